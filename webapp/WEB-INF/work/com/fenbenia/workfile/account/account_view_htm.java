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
public final class account_view_htm extends AbstractDqm {
public String getContentType() {return "text/html; charset=UTF-8";}
public boolean getBuffer() {return true;}
public boolean needReCompile() {
  return ((new File("/work/main/webapp/WEB-INF/inc/site.inc").lastModified() != 1797056686668L));
}
public long getCompileTime() {return 1797056686668l;}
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
Frame frame = Frame.processSinglePageFrame(bean, out, session, request, enc, "tuser.id");
/*dhtmlLine=3*/
int actionId = bean.getTUserById();
/*dhtmlLine=4*/
if (actionId < 0) {
/*dhtmlLine=5*/
	new ExeEvent(session, response, Title.getTitle(bundle, 30), "/index.htm", bean).action(actionId);
/*dhtmlLine=6*/
	return;
/*dhtmlLine=7*/
}
/*dhtmlLine=8*/
boolean showInfo = bean.getTuser().getUsersetting() != null && Boolean.TRUE.equals(bean.getTuser().getUsersetting().getShowinfo()); 
out.print("<html><head><title>");
/*dhtmlLine=8*/
out.print( Title.getTitle(bundle, nowUrl) );
out.print("</title></head><body>\r\n");
out.print("<p>");
/*dhtmlLine=9*/
out.print( Title.getNavigation(bundle, nowUrl, response, request) );
out.print("</p>\r\n");
out.print("\r\n");
out.print("<table>\r\n");
out.print("<tr><td>Id</td><td>");
/*dhtmlLine=12*/
 frame.h_output_text("tuser.id"); 
out.print("</td></tr>\r\n");
out.print("<tr><td>E-mail</td><td>");
/*dhtmlLine=13*/
 frame.h_output_text("tuser.email"); 
out.print("</td></tr>\r\n");
/*dhtmlLine=14*/
 if (showInfo) { 
out.print("<tr><td>Name</td><td>");
/*dhtmlLine=14*/
 frame.h_output_text("tuser.truename"); 
out.print("</td></tr>\r\n");
out.print("<tr><td>Birthday</td><td>");
/*dhtmlLine=15*/
 frame.h_output_text("birthday"); 
out.print("</td></tr>\r\n");
out.print("<tr><td>Address</td><td>");
/*dhtmlLine=16*/
 frame.h_output_text("tuser.address"); 
out.print("</td></tr>");
/*dhtmlLine=16*/
 } 
out.print("\r\n");
out.print("</table></body></html>");

}

}
