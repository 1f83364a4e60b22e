/*
 * Passes a message to a dialog page: privateSend stores the code, text, back URL and back-link
 * name as session attributes and then redirects. The dialog page reads them back with get and
 * getUrlName. WebErr and WebInfo choose the target page. With a null session, nothing is stored
 * and no redirect happens.
 */
package zenridor.comm;

import com.fenbenia.dqm.DResponseItface;
import com.fenbenia.dqm.DSessionItface;

import java.io.IOException;

/**
 * Передача сообщений в окно диалога через сессию
 *
 */
public class WebEvent
{

    static void privateSend(DSessionItface session, String code, String content, String backurl, int urlname, DResponseItface rs, String rdUrl) throws IOException
    {
        if (session != null)
        {
            session.setAttribute("event_code", code);
            session.setAttribute("event_content", content);

            // A null back URL removes the attribute, so an earlier message's URL is not shown
            // again. javascript: URLs are stored unchanged; others go through encodeURL.
            if (backurl == null)
            {
                session.removeAttribute("event_backurl");
            }
            else if (backurl.startsWith("javascript:"))
            {
                session.setAttribute("event_backurl", backurl);
            }
            else
            {
                session.setAttribute("event_backurl", rs.encodeURL(backurl));
            }

            // The int is autoboxed to Integer, which getUrlName casts back.
            session.setAttribute("event_backurlname", urlname);

            rs.sendRedirect(rs.encodeURL(rdUrl));
        }
    }

    /**
     * Получить информацию об окне диалога
     * @param id 0:Код информации 1:Содержание информации 2:Возвращаемый адрес страницы
     */
    public static String get(DSessionItface session, int id)
    {
        if (session == null)
        {
            return null;
        }


        switch (id)
        {
            case 0:
                return (String) session.getAttribute("event_code");
            case 1:
                return (String) session.getAttribute("event_content");
            case 2:
                return (String) session.getAttribute("event_backurl");
            default:
                return null;
        }
    }

    public static int getUrlName(DSessionItface session)
    {
        try
        {
            // A null session, a missing attribute (null unboxing) or a non-Integer value throws
            // here, and the catch turns each of these into -1.
            return (Integer) session.getAttribute("event_backurlname");
        }
        catch (Exception ex)
        {
            return -1;
        }
    }
}
