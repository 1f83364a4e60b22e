/*
 * Drives the forum, chat, pop-up pickers, download page and visit counter over HTTP. Logged-in
 * users come from AccountPagesTest.member, and forum forms are sent as multipart through
 * MessageLinkPagesTest.postMultipart. The topic helper previews, posts a topic in forum 1 and
 * reads its id back from the forum list, and fileUrl pulls an attachment link out of a topic page.
 * Tests compare a member with an anonymous Browser to check password and role protection, and they
 * read visit numbers from the span with id visits.
 */
package zenridor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import zenridor.SiteServer.Browser;
import zenridor.SiteServer.Response;
import zenridor.dao.DAOFactory;
import zenridor.dao.VisitStatDao_if;
import zenridor.database.HbmConn;
import zenridor.table.TVisitip;

/**
 * The forum, chat, downloads and visit counts, driven as a browser would.
 */
public class ForumChatPagesTest {
	@BeforeClass
	public static void start() throws Exception {
		SiteServer.start();
	}

	/**
	 * protection must hold at least four strings, two name and value pairs, because protection[0]
	 * to protection[3] are read without a length check.
	 */
	private static String topic(Browser browser, String title, byte[] file, String... protection) throws Exception {
		browser.get("/forum/topicadd.htm?_title_upid=39&forumid=1");
		// a preview in between leaves the form to be sent
		Response preview = MessageLinkPagesTest.postMultipart(browser, "/forum/preview.htm", null, "tforumsubject.content", "[b]bold[/b] <i>",
				"enableUbbCode", "true");
		// The preview turns [b] into <b> but escapes the raw <i>, and the space between them comes
		// out as &nbsp;.
		assertTrue(preview.body(), preview.body().contains("<b>bold</b>&nbsp;&lt;i&gt;"));
		// A null file makes postMultipart send no attachment part.
		String[] fields = {"forumid", "1", "_title_upid", "39", "forumSubjectPageId", "1", "tforumsubject.title", title,
				"tforumsubject.content", "Hello\nforum", protection[0], protection[1], protection[2], protection[3]};
		assertTrue(MessageLinkPagesTest.postMultipart(browser, "/forum/servlet/addtopic.htm", file, fields).body().contains("Done."));
		String list = browser.get("/forum/java.htm").body();
		int at = list.indexOf(title);
		// indexOf finds the first place the title appears, so titles must not repeat. The id
		// follows the last tforumsubject.id= before that place; adding 17, the marker's length,
		// skips to the digits, which end at the next &.
		int idStart = list.lastIndexOf("tforumsubject.id=", at) + 17;
		return list.substring(idStart, list.indexOf('&', idStart));
	}

	private static String fileUrl(String view) {
		// The link is returned relative to /forum/; if the page holds no such link, replaceAll
		// leaves the whole page in the result.
		return "/forum/" + view.replaceAll("(?s).*(servlet/getfile\\.htm\\?id=[0-9]+&forumSubjectFile=true).*", "$1");
	}

	@Test
	public void passwordAndRoleProtectedAttachmentsRepliesAndVisits() throws Exception {
		Browser member = AccountPagesTest.member("poster@forum.site");
		byte[] file = "attached bytes".getBytes();
		// With visitFileByRoleOrPsw false, the attachment is guarded by the access password pw1.
		String topicId = topic(member, "Password topic", file, "visitFileByRoleOrPsw", "false", "accesspsw", "pw1");
		String view = member.get("/forum/view.htm?_title_upid=39&tforumsubject.id=" + topicId).body();
		assertTrue(view.contains("This attachment needs a password"));
		// The author's own first view counts as visit 1.
		assertEquals("1", view.replaceAll("(?s).*<span id=\"visits\">([0-9]+)</span>.*", "$1"));
		Browser visitor = new Browser();
		String url = fileUrl(view);
		// Without the password the anonymous visitor ends on a permission message, while the same
		// link with &password=pw1 returns the exact bytes.
		assertTrue(visitor.follow(visitor.get(url)).body().contains("You have no permission"));
		assertArrayEquals(file, visitor.get(url + "&password=pw1").bytes);

		// With visitFileByRoleOrPsw true, the topic is limited to role 1, which the logged-in
		// member passes and the anonymous visitor does not.
		String roleTopic = topic(member, "Role topic", file, "visitFileByRoleOrPsw", "true", "accessroleId", "1");
		String roleUrl = fileUrl(member.get("/forum/view.htm?_title_upid=39&tforumsubject.id=" + roleTopic).body());
		assertTrue(visitor.get("/forum/view.htm?_title_upid=39&tforumsubject.id=" + roleTopic).body().contains("No permission"));
		assertEquals(302, visitor.get(roleUrl).status);
		assertArrayEquals(file, member.get(roleUrl).bytes);

		visitor.get("/forum/topicreply.htm?_title_upid=39&tforumsubject.id=" + topicId);
		// The value none does not match the session's code, so the reply is refused.
		Response refused = MessageLinkPagesTest.postMultipart(visitor, "/forum/servlet/replytopic.htm", null, "tforumsubject.id", topicId,
				"_title_upid", "39", "tforumcontent.content", "visitor says hi", "checkvalue", "none");
		assertTrue(refused.body().contains("The check code is wrong."));
		// The reply form quotes the topic, with its newline shown as <br>.
		assertTrue(visitor.get("/forum/topicreply.htm?_title_upid=39&tforumsubject.id=" + topicId).body().contains("Hello<br>forum"));
		String replyPreview = MessageLinkPagesTest.postMultipart(visitor, "/forum/preview.htm", null, "tforumcontent.content", "visitor says hi").body();
		// The reply preview shows only the new text, not the quoted topic.
		assertTrue(replyPreview, replyPreview.contains("visitor&nbsp;says&nbsp;hi") && !replyPreview.contains("Hello"));
		Response replied = MessageLinkPagesTest.postMultipart(visitor, "/forum/servlet/replytopic.htm", null, "tforumsubject.id", topicId,
				"_title_upid", "39", "tforumcontent.content", "visitor says hi", "checkvalue", visitor.checkCode());
		assertTrue(replied.body().contains("Done."));
		view = visitor.get("/forum/view.htm?_title_upid=39&tforumsubject.id=" + topicId).body();
		assertTrue(view.contains("visitor&nbsp;says&nbsp;hi") && view.contains("Hello<br>forum"));
		// The visitor's view is the second counted visit, so the reply form requests above did not
		// add to the count.
		assertEquals("2", view.replaceAll("(?s).*<span id=\"visits\">([0-9]+)</span>.*", "$1"));
		assertTrue(member.get("/forum/java.htm").body().contains("<td class=\"replies\">1</td>"));
		// The list at /forum/other.htm does not show this topic.
		assertFalse(member.get("/forum/other.htm").body().contains("Password topic"));
	}

	@Test
	public void laterPagesKeepTheTopic() throws Exception {
		Browser member = AccountPagesTest.member("reader@forum.site");
		// Role protection is on with an empty accessroleId, and this topic has no attachment.
		String topicId = topic(member, "Long topic", null, "visitFileByRoleOrPsw", "true", "accessroleId", "");
		for (int i = 1; i <= 11; i++) {
			// Each reply is posted after loading the reply form, and no check code is sent for the
			// logged-in member.
			member.get("/forum/topicreply.htm?_title_upid=39&tforumsubject.id=" + topicId + "&forumSubjectPageId=1&forumContentPageId=1");
			MessageLinkPagesTest.postMultipart(member, "/forum/servlet/replytopic.htm", null, "tforumsubject.id", topicId, "_title_upid", "39",
					"forumSubjectPageId", "1", "forumContentPageId", "1", "tforumcontent.content", "reply " + i, "visitFileByRoleOrPsw", "true");
		}
		// pageId=2 asks for the second page of the topic's posts.
		String second = member.get("/forum/view.htm?_title_upid=39&forumSubjectPageId=1&pageId=2&tforumsubject.id=" + topicId).body();
		// The page shows a visit count of 0, a post marked #11 and the text of reply 11.
		assertTrue(second, second.contains("<span id=\"visits\">0</span>") && second.contains("#11</span>") && second.contains("reply&nbsp;11"));
		// The page keeps a link back to the first page of the forum list.
		assertTrue(second.contains("/forum/java.htm?pageId=1"));
		// The list's last-reply cell starts with the replier's email, followed by a value
		// beginning with 20.
		assertTrue(member.get("/forum/java.htm").body().contains("<td class=\"lastreply\">reader@forum.site 20"));
	}

	@Test
	public void popUpPickers() throws Exception {
		Browser member = AccountPagesTest.member("picker@pop.site");
		assertTrue(member.get("/userpanel/sendmsg.htm").body().contains("/account/search_account_pop.htm"));
		String found = member.get("/account/search_account_pop.htm?tuser.email=picker@pop.site").body();
		// The user search pop-up writes the chosen id into the receiverUid field of sendForm and
		// offers a chooseUser call for each account it finds.
		assertTrue(found, found.contains("forms['sendForm'].elements['receiverUid'].value = id") && found.matches("(?s).*chooseUser\\('[0-9]+'\\).*"));
		String form = member.get("/forum/topicadd.htm?_title_upid=39&forumid=1").body();
		assertTrue(form.contains("/ubb_img/ubb_img_pop.htm?popSetContainerName=forumForm&popSetHtmObjName0=tforumsubject.content"));
		// popSetContainerName and popSetHtmObjName0 name the form and the field that picked images
		// are written into.
		String images = member.get("/ubb_img/ubb_img_pop.htm?popSetContainerName=forumForm&popSetHtmObjName0=tforumsubject.content").body();
		assertTrue(images.contains("forms['forumForm'].elements['tforumsubject.content']") && images.contains("insertUbb(':)')"));
		assertEquals("image/gif", member.get("/ubb_img/smile.gif").headers.get("content-type"));
		// The field name sent ends in an apostrophe, yet the page must still contain the element
		// reference with the plain name.
		String codes = member.get("/ubb_img/ubb_code_pop.htm?popSetContainerName=chatForm&popSetHtmObjName0=chatClass.chatMessage'").body();
		assertTrue(codes.contains("forms['chatForm'].elements['chatClass.chatMessage']") && codes.contains("insertUbb('[b][/b]')"));
	}

	@Test
	public void chatLinesInOrder() throws Exception {
		Browser member = AccountPagesTest.member("talker@chat.site");
		Browser visitor = new Browser();
		member.get("/chat/index.htm");
		member.post("/chat/servlet/speak.htm", "chatClass.chatMessage", "first line");
		visitor.get("/chat/index.htm");
		visitor.post("/chat/servlet/speak.htm", "chatClass.chatMessage", "second <line>");
		visitor.get("/chat/index.htm");
		// The $1 and the backslash must come out literally inside the converted bold text.
		visitor.post("/chat/servlet/speak.htm", "chatClass.chatMessage", "[b]$1 at C:\\x[/b]", "enableUbbCode", "true");
		String lines = visitor.get("/chat/chatmessages.htm").body();
		assertTrue(lines, lines.contains("<b>$1 at C:\\x</b>"));
		int first = lines.indexOf("first line"), second = lines.indexOf("second &lt;line&gt;");
		// first > 0 and second > first require both lines to be present in the order they were
		// spoken.
		assertTrue(lines, first > 0 && second > first);
		// Speakers' addresses are listed with their last part replaced by *.
		assertTrue(lines, lines.contains("127.0.0.*"));
	}

	@Test
	public void downloadsAndVisits() throws Exception {
		// The download page must list the web server entry.
		assertTrue(new Browser().get("/download/index.htm").body().contains("fenbenia web server 0.2.8"));
		TVisitip today = new TVisitip();
		today.setIp("127.0.0.1");
		// Only the address and the visit date are set, and this object is what getTVisitip is
		// given to find today's row.
		today.setVisitdate(new java.sql.Date(System.currentTimeMillis()));
		VisitStatDao_if visits = (VisitStatDao_if) DAOFactory.getDao(VisitStatDao_if.class);
		// A home page request comes before the first read, so today's row has been visited at
		// least once.
		new Browser().get("/index.htm");
		// Closing this thread's Hibernate session makes the next read go to the database instead
		// of reusing objects already loaded.
		HbmConn.closeCurrentThreadSession();
		long before = visits.getTVisitip(today).getVisitno();
		Response home = new Browser().get("/index.htm");
		assertTrue(home.body().contains("/forum/index.htm"));
		HbmConn.closeCurrentThreadSession();
		// One more home page request from a new browser adds exactly one to today's count.
		assertEquals(before + 1, visits.getTVisitip(today).getVisitno().longValue());
	}
}
