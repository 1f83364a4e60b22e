package com.fenbenia.workfile.account;
/*dhtmlLine=1-->../WEB-INF/inc/site.inc:1*/
import java.util.*;
import zenridor.bean.*;
import zenridor.comm.*;
import zenridor.role.*;
import zenridor.table.*;
import zenridor.web.*;
import com.fenbenia.dqm.*;
import java.io.*;
public final class search_account_pop_htm extends AbstractDqm {
public String getContentType() {return "text/html; charset=UTF-8";}
public boolean getBuffer() {return true;}
public boolean needReCompile() {
  return ((new File("/work/main/webapp/WEB-INF/inc/site.inc").lastModified() != 1797056686668L));
}
public long getCompileTime() {return 1797056686669l;}
public void runit(final AbstractMyOut out, final DRequestItface request, final DResponseItface response, final DSessionItface session, final DApplicationItface application, final DCommand command) throws IOException {
/*dhtmlLine=1*/
out.print("");
/*includefile[begin]=1-->../WEB-INF/inc/site.inc*/
/*dhtmlLine=1*/

/*dhtmlLine=2*/

/*dhtmlLine=3*/
zenridor.database.HbmConn.closeCurrentThreadSession();
/*dhtmlLine=4*/
if (session.getAttribute("version") == null) {
/*dhtmlLine=5*/
	String language = request.getHeader("Accept-Language");
/*dhtmlLine=6*/
	session.setAttribute("version", language != null && language.toLowerCase().startsWith("en") ? (Object) new zenridor.region.Us() : new zenridor.region.Cn());
/*dhtmlLine=7*/
}
/*dhtmlLine=8*/
String cookieLogin = request.getCookieValue("cookielogin");
/*dhtmlLine=9*/
if (session.getAttribute("tuser") == null && cookieLogin != null && cookieLogin.length() > 0)
/*dhtmlLine=10*/
	new UserBean().cookieLoginAction(session, response, cookieLogin);
/*dhtmlLine=11*/
TUser loginUser = (TUser) session.getAttribute("tuser");
/*dhtmlLine=12*/
ResourceBundle bundle = CommBean.getBundle(session);
/*dhtmlLine=13*/
String enc = CommBean.getCharsetName(session);
/*dhtmlLine=14*/
String nowUrl = request.getNowUrlFolder() + request.getNowFile().getName();
/*dhtmlLine=15*/
if (!WebRole.passPermission(loginUser == null ? 0 : loginUser.getRole().getId().intValue(), nowUrl)) {
/*dhtmlLine=16*/
	session.setAttribute("befortLoginUrl", nowUrl);
/*dhtmlLine=17*/
	WebErr.send(session, nowUrl, bundle.getString("comm_no_permission"), "/account/index.htm", 2, response);
/*dhtmlLine=18*/
	return;
/*dhtmlLine=19*/
}
/*dhtmlLine=20*/

/*dhtmlLine=20*/
out.print("");
/*includefile[end]=1-->../WEB-INF/inc/site.inc*/
/*dhtmlLine=1*/
 UserBean bean = new UserBean();
/*dhtmlLine=2*/
Frame frame = Frame.processSinglePageFrame(bean, out, session, request, enc, "tuser.email", "tuser.truename", "pageId");
/*dhtmlLine=3*/
boolean search = bean.getTuser().getEmail() != null || bean.getTuser().getTruename() != null;
/*dhtmlLine=4*/
int actionId = search ? bean.getPageDataActionBySearchUser(loginUser) : -1; 
out.print("<html><head><title>");
/*dhtmlLine=4*/
out.print( Title.getTitle(bundle, nowUrl) );
out.print("</title></head><body>\r\n");
out.print("<p>");
/*dhtmlLine=5*/
out.print( Title.getNavigation(bundle, nowUrl, response, request) );
out.print("</p>\r\n");
out.print("\r\n");
out.print("<form method=\"get\" action=\"");
/*dhtmlLine=7*/
out.print( response.encodeURL("/account/search_account_pop.htm") );
out.print("\">\r\n");
out.print("E-mail ");
/*dhtmlLine=8*/
 frame.h_input_text("tuser.email", "text", 20); 
out.print(" Name ");
/*dhtmlLine=8*/
 frame.h_input_text("tuser.truename", "text", 20); 
out.print("\r\n");
out.print("<input type=\"submit\" value=\"Search\"></form>\r\n");
/*dhtmlLine=10*/
 if (actionId == 1) { 
out.print("<ul>");
/*dhtmlLine=10*/
 for (Object o : bean.getUserList()) { TUser user = (TUser) o; 
out.print("\r\n");
out.print("<li>");
/*dhtmlLine=11*/
out.print( Frame.getAccountViewLinkUrl(response, user.getId(), Frame.get_content(user.getEmail())) );
out.print("</li>");
/*dhtmlLine=11*/
 } 
out.print("</ul>\r\n");
/*dhtmlLine=12*/
 frame.h_multipage_link("pageLink", response, "/account/search_account_pop.htm?tuser.email=" + java.net.URLEncoder.encode(frame.get_ori_text("tuser.email"), "UTF-8") + "&tuser.truename=" + java.net.URLEncoder.encode(frame.get_ori_text("tuser.truename"), "UTF-8") + "&pageId=", bean.getPageId(), bean.getPageCount()); 
out.print("\r\n");
/*dhtmlLine=13*/
 } else if (search) { 
out.print("<p id=\"none\">-</p>");
/*dhtmlLine=13*/
 } 
out.print("\r\n");
out.print("</body></html>");

}

}
