/*
 * Keeps a fixed table of site pages, each with a numeric id, a page path and a parent id, and
 * indexes it both by path and by id in two static maps that are filled once when the class loads.
 * Titles are not stored here: they are read from a resource bundle under the key "title_" plus the
 * page id. The lookup methods translate between paths, ids and titles, and getNavigation walks
 * from a page up through its parent ids to build a breadcrumb string. A negative parent id means
 * the parent comes from the request parameter "_title_upid".
 */
package zenridor.comm;

import com.fenbenia.dqm.DRequestItface;
import com.fenbenia.dqm.DResponseItface;

import java.util.HashMap;
import java.util.ResourceBundle;

import zenridor.web.Frame;

/**
 * Заголовки страниц сайта, их адреса и навигация
 *
 */
public class Title
{

    private final int id;
    /**
     * Parent page id in the navigation chain. The index page, id 0, is its own parent, so it ends
     * every chain that reaches it, and -1 makes getNavigation read the parent from the request.
     */
    private final int upid;
    private final String url;
    /**
     * Filled only in the static block. Entries 19 to 25 all have a null path, and HashMap keeps
     * one null key, so only id 25 stays reachable by path while all of them remain reachable by
     * id.
     */
    private static HashMap<String, Title> urlMap = new HashMap<String, Title>();
    private static HashMap<Integer, Title> idMap = new HashMap<Integer, Title>();

    static
    {
        Title t[] =
        {
            new Title(0, "/index.htm", 0),
            new Title(1, "/about/index.htm", 0),
            new Title(2, "/account/index.htm", 0),
            new Title(3, "/account/register.htm", 2),
            new Title(4, "/account/forgetpsw.htm", 2),
            new Title(5, "/account/forgetpsw2.htm", 2),
            new Title(6, "/account/forgetpsw3.htm", 2),
            new Title(7, "/exlink/index.htm", 0),
            new Title(8, "/exlink/exlinkadd.htm", 7),
            new Title(9, "/help/index.htm", 0),
            new Title(10, "/contact/index.htm", 0),
            new Title(11, "/userpanel/index.htm", 0),
            new Title(12, "/userpanel/userinfo.htm", 0),
            new Title(13, "/userpanel/userpsw.htm", 0),
            new Title(14, "/userpanel/inbox.htm", 0),
            new Title(15, "/userpanel/outbox.htm", 0),
            new Title(16, "/userpanel/sendmsg.htm", 0),
            new Title(17, "/userpanel/linkinfo.htm", 0),
            new Title(18, "/userpanel/readmsgr.htm", 14),
            new Title(19, null, 11),
            new Title(20, null, 11),
            new Title(21, null, 11),
            new Title(22, null, 11),
            new Title(23, null, 11),
            new Title(24, null, 11),
            new Title(25, null, 11),
            new Title(26, "/bug/index.htm", 0),
            new Title(27, "/support/index.htm", 0),
            new Title(28, "/protocol/index.htm", 0),
            new Title(29, "/download/index.htm", 0),
            new Title(30, "/account/account_view.htm", 0),
            new Title(31, "/account/search_account_pop.htm", 0),
            new Title(32, "/chat/index.htm", 0),
            new Title(33, "/ubb_img/ubb_img_pop.htm", 0),
            new Title(34, "/ubb_img/ubb_code_pop.htm", 0),
            new Title(35, "/forum/topicadd.htm", -1),
            new Title(36, "/forum/view.htm", -1),
            new Title(37, "/forum/topicreply.htm", -1),
            new Title(38, "/forum/index.htm", 0),
            new Title(39, "/forum/java.htm", 38),
            new Title(40, "/forum/other.htm", 38),
            new Title(41, "/forum/preview.htm", 0),
            new Title(42, "/forum/myblog.htm", 38),
        };
        for (int i = 0; i < t.length; i++)
        {
            urlMap.put(t[i].url, t[i]);
            idMap.put(t[i].id, t[i]);
        }
        System.out.println("title init");
    }

    /**
     * Returns the localized title and the path for an id as a two-element array. An id absent from
     * idMap throws NullPointerException, and ids 19 to 25 give a null path.
     */
    public static String[] getTitleAndUrl(ResourceBundle bundle, int pageid)
    {
        String[] rt = new String[2];
        rt[0] = bundle.getString("title_" + pageid);
        rt[1] = idMap.get(pageid).url;
        return rt;
    }

    public static String getUrl(int pageid)
    {
        return idMap.get(pageid).url;
    }

    /**
     * An unregistered path makes urlMap.get return null, so reading id throws
     * NullPointerException. getNavigation is the only lookup here that checks for that case first.
     */
    public static int getPageId(String thisFileName)
    {
        return urlMap.get(thisFileName).id;
    }

    public static String getTitle(ResourceBundle bundle, int pageid)
    {
        return bundle.getString("title_" + pageid);
    }

    public static String getTitle(ResourceBundle bundle, String thisFileName)
    {
        return bundle.getString("title_" + urlMap.get(thisFileName).id);
    }

    /**
     * Builds the current title preceded by one Frame.h_text_link fragment per ancestor, joined by
     * &nbsp;&gt;&gt;&nbsp;. For /account/register.htm (id 3, parent 2) it starts with title_3,
     * steps to id 2 and prepends its fragment, then steps to id 0 and prepends the index fragment.
     * It stops there because page 0 is its own parent. A path not in the table gives an empty
     * string.
     */
    public static String getNavigation(ResourceBundle bundle, String thisFileName, DResponseItface response, DRequestItface request)
    {
        StringBuilder rt = new StringBuilder();
        Title title;
        if ((title = urlMap.get(thisFileName)) == null)
        {
            return "";
        }

        rt.append(bundle.getString("title_" + title.id));

        int re_title_upid = title.upid;

        // Отрицательный upid: родительская страница передаётся в параметре запроса
        if (re_title_upid < 0)
        {
            try
            {
                // Integer.parseInt throws NumberFormatException for null as well as for
                // non-numeric text, so a missing parameter also falls back to the index page 0.
                re_title_upid = Integer.parseInt(request.getParameter("_title_upid"));
            }
            catch (NumberFormatException ex)
            {
                re_title_upid = 0;
            }
        }

        // Stops once the page just reached is its own parent, which in the table holds only for id
        // 0. If the request names the current page's own id, no ancestors are added.
        while (title.id != re_title_upid)
        {
            title = idMap.get(re_title_upid);
            // An unknown or negative parent id ends the navigation there.
            if (title == null) break;
            re_title_upid = title.upid;
            String tempStr = Frame.h_text_link("idContent" + title.id, response, title.url, bundle.getString("title_" + title.id), null);
            // Each ancestor is inserted at the front, so the outermost page ends up first.
            rt.insert(0, tempStr + "&nbsp;&gt;&gt;&nbsp;");
        }

        return rt.toString();
    }

    /**
     * Instances created outside the static block are never put into either map, so the lookups
     * cannot find them.
     */
    public Title(int iid, String iurl, int iupid)
    {
        id = iid;
        url = iurl;
        upid = iupid;
    }
}
