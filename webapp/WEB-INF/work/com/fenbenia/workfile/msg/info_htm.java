package com.fenbenia.workfile.msg;
/*dhtmlLine=1-->../WEB-INF/inc/site.inc:1*/
import java.util.*;
import zenridor.bean.*;
import zenridor.comm.*;
import zenridor.role.*;
import zenridor.table.*;
import zenridor.web.*;
import com.fenbenia.dqm.*;
import java.io.*;
public final class info_htm extends AbstractDqm {
public String getContentType() {return "text/html; charset=UTF-8";}
public boolean getBuffer() {return true;}
public boolean needReCompile() {
  return ((new File("/work/main/webapp/WEB-INF/inc/site.inc").lastModified() != 1797056686668L)) || ((new File("/work/main/webapp/WEB-INF/inc/msg.inc").lastModified() != 1797056686668L));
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
out.print("");
/*includefile[begin]=1-->../WEB-INF/inc/msg.inc*/
out.print("<html><head><title>");
/*dhtmlLine=1*/
out.print( Frame.get_content(WebEvent.get(session, 0)) );
out.print("</title></head><body>\r\n");
out.print("<h3>");
/*dhtmlLine=2*/
out.print( Frame.get_content(WebEvent.get(session, 0)) );
out.print("</h3>\r\n");
out.print("<div id=\"content\">");
/*dhtmlLine=3*/
out.print( WebEvent.get(session, 1) == null ? "" : WebEvent.get(session, 1) );
out.print("</div>\r\n");
/*dhtmlLine=4*/
 if (WebEvent.get(session, 2) != null) { 
out.print("<p><a id=\"back\" href=\"");
/*dhtmlLine=4*/
out.print( WebEvent.get(session, 2) );
out.print("\">");
/*dhtmlLine=4*/
out.print( bundle.getString("msg_back_" + WebEvent.getUrlName(session)) );
out.print("</a></p>");
/*dhtmlLine=4*/
 } 
out.print("\r\n");
out.print("</body></html>");
/*dhtmlLine=5*/
out.print("");
/*includefile[end]=1-->../WEB-INF/inc/msg.inc*/

}

}
