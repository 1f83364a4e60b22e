/*
 * Static permission tables for two roles. Role 0 may open public, account, chat and forum pages.
 * Role 1 gets a copy of role 0's pages plus the external-link add pages and the user panel.
 * passPermission checks a page path against a role's set. pass compares a logged-in role's level
 * letter with the level required by a TRole.
 */
package zenridor.role;

import java.util.HashSet;

import zenridor.table.TRole;

public class WebRole{
    private static final String[] comm_web_access={"/index.htm","/about/index.htm","/about_server/index.htm","/bug/index.htm","/contact/index.htm","/contact/servlet/addmsg.htm","/download/index.htm","/download/content.htm","/help/index.htm","/msg/error.htm","/msg/info.htm","/protocol/index.htm","/support/index.htm","/exlink/index.htm","/js_datetime/calendarvb.htm","/ubb_img/ubb_img_pop.htm","/ubb_img/ubb_code_pop.htm"};
    private static final String[] comm_op_forum={"/forum/topicadd.htm","/forum/servlet/addtopic.htm","/forum/view.htm","/forum/servlet/replytopic.htm","/forum/topicreply.htm","/forum/preview.htm","/forum/servlet/getfile.htm","/forum/index.htm","/forum/java.htm","/forum/other.htm","/forum/myblog.htm"};
    private static final String[] comm_op_account={"/account/index.htm","/account/register.htm","/account/forgetpsw.htm","/account/forgetpsw2.htm","/account/forgetpsw3.htm","/account/servlet/adduser.htm","/account/servlet/login.htm","/account/servlet/logout.htm","/account/account_view.htm","/account/search_account_pop.htm"};
    private static final String[] add_exlink={"/exlink/exlinkadd.htm","/exlink/servlet/addlink.htm"};
    private static final String[] comm_op_userpanel={"/userpanel/index.htm","/userpanel/userinfo.htm","/userpanel/servlet/updateui.htm","/userpanel/userpsw.htm","/userpanel/servlet/updatepsw.htm","/userpanel/linkinfo.htm","/userpanel/servlet/dellink.htm","/userpanel/inbox.htm","/userpanel/outbox.htm","/userpanel/readmsgr.htm","/userpanel/readmsgs.htm","/userpanel/servlet/getfile.htm","/userpanel/sendmsg.htm","/userpanel/servlet/addmsg.htm","/userpanel/servlet/delmsg.htm"};
    private static final String[] comm_op_chat={"/chat/index.htm","/chat/servlet/speak.htm","/chat/chatmessages.htm"};

    //WebRole use a level to limit authority. the level id in static constant char[].
    private static char[] roleLevel={'a','b'};
    /**
     * The array index is the role id. roleLevel must have the same length, because pass indexes
     * both arrays with role ids.
     */
    private static HashSet[] roleSet=new HashSet[2]; //【注意】roleSet和roleId对应
    static{
        roleSet[0]=new HashSet();
        addPermission(roleSet[0],comm_web_access);
        addPermission(roleSet[0],comm_op_account);
        addPermission(roleSet[0],comm_op_chat);
        addPermission(roleSet[0],comm_op_forum);

        // The copy constructor makes role 1 a superset of role 0 in its own set, so the additions
        // below do not leak into role 0.
        roleSet[1]=new HashSet(roleSet[0]);
        addPermission(roleSet[1],add_exlink);
        addPermission(roleSet[1],comm_op_userpanel);
        System.out.println("webRole init");
    }
    private static void addPermission(HashSet roleSet,String[] permission){
        for(int i=0;i<permission.length;i++) roleSet.add(permission[i]);
    }
    public static boolean passPermission(int roleId,String pageUrl){
        // Ids above 1 are denied. A negative id throws ArrayIndexOutOfBoundsException. The match
        // is on the exact string, so a path with a query string such as "/forum/view.htm?id=3" is
        // not found.
        if(roleId>roleSet.length-1) return false;
        return roleSet[roleId].contains(pageUrl);
    }
    /**
     * A null required role means no restriction. Otherwise the level letters are compared: login
     * role 1 ('b') passes a role-0 requirement ('a'), while login role 0 fails a role-1
     * requirement because 'a' < 'b'.
     */
    public static boolean pass(TRole setRole, int loginRoleId){
        if(setRole==null) return true;
        int setRoleId=setRole.getId().intValue();
        if(roleLevel[loginRoleId]>=roleLevel[setRoleId]) return true;
        return false;
    }
}
