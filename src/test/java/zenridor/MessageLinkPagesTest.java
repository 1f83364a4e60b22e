/*
 * Drives messages, the contact form and links over HTTP. postMultipart builds multipart bodies for
 * forms with uploads and is reused by ForumChatPagesTest. member stores each member's email as a
 * cookie so that userId can find the account id through the user search pop-up. Tests check that
 * each side sees only its own copies, that attachments come back byte for byte, and that a member
 * deletes only their own links.
 */
package zenridor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

import zenridor.SiteServer.Browser;
import zenridor.SiteServer.Response;

/**
 * Messages between users, the contact form and links, driven as a browser would.
 */
public class MessageLinkPagesTest {
	@BeforeClass
	public static void start() throws Exception {
		SiteServer.start();
	}

	/**
	 * fields alternate name and value, and every part uses the fixed boundary BoUnD, so a value
	 * must not contain --BoUnD.
	 */
	static Response postMultipart(Browser browser, String path, byte[] file, String... fields) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2) {
			body.write(("--BoUnD\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		if (file != null) {
			// The file is always sent as the field attachment with the filename notes.bin, which
			// the content-disposition check on download expects.
			body.write("--BoUnD\r\nContent-Disposition: form-data; name=\"attachment\"; filename=\"notes.bin\"\r\nContent-Type: application/octet-stream\r\n\r\n".getBytes());
			body.write(file);
			body.write("\r\n".getBytes());
		}
		// The closing boundary ends with -- to mark the end of the body, and the response is
		// passed through follow for one redirect.
		body.write("--BoUnD--\r\n".getBytes());
		return browser.follow(browser.request("POST", path, "multipart/form-data; boundary=BoUnD", body.toByteArray()));
	}

	private static String userId(Browser browser) throws Exception {
		// The email cookie is set by member below; like every cookie, it is also sent to the
		// server with each request.
		String page = browser.get("/account/search_account_pop.htm?tuser.email=" + browser.cookies.get("email")).body();
		return page.replaceAll("(?s).*tuser\\.id=([0-9]+).*", "$1");
	}

	private static Browser member(String email) throws Exception {
		Browser browser = AccountPagesTest.member(email);
		// Stored only so that userId can read it back.
		browser.cookies.put("email", email);
		return browser;
	}

	private static String firstId(String page, String name) {
		// The greedy leading .* makes this return the digits of the last matching input on the
		// page; with no match, the page comes back unchanged.
		return page.replaceAll("(?s).*name=\"" + name + "\" value=\"([0-9]+)\".*", "$1");
	}

	@Test
	public void messageWithAttachmentBetweenTwoMembers() throws Exception {
		Browser sender = member("sender@msg.site"), receiver = member("receiver@msg.site"), third = member("third@msg.site");
		byte[] file = new byte[3000];
		// Byte i holds i*7 cut to eight bits, so the 3000 bytes cover every byte value and a
		// truncated or shifted download fails the comparison.
		for (int i = 0; i < file.length; i++) file[i] = (byte) (i * 7);
		sender.get("/userpanel/sendmsg.htm");
		Response sent = postMultipart(sender, "/userpanel/servlet/addmsg.htm", file, "receiverUid", userId(receiver),
				"tmessage.subject", "Hello there", "tmessage.content", "Body <b>text</b>");
		assertTrue(sent.body(), sent.body().contains("Done."));

		String inbox = receiver.get("/userpanel/inbox.htm").body();
		// A <td>*</td> cell marks the message as unread.
		assertTrue(inbox.contains("Hello there") && inbox.contains("<td>*</td>"));
		String outbox = sender.get("/userpanel/outbox.htm").body();
		assertTrue(outbox.contains("Hello there"));
		// The id is taken from a delete checkbox in the inbox listing.
		String messageId = firstId(inbox, "delTMessageids");
		String read = receiver.get("/userpanel/readmsgr.htm?tmessage.id=" + messageId).body();
		// Message content is shown escaped, not rendered as HTML.
		assertTrue(read.contains("Body &lt;b&gt;text&lt;/b&gt;"));
		assertTrue(sender.get("/userpanel/readmsgs.htm?tmessage.id=" + messageId).body().contains("Body &lt;b&gt;text&lt;/b&gt;"));
		// Reading the message clears its unread mark.
		assertFalse(receiver.get("/userpanel/inbox.htm").body().contains("<td>*</td>"));
		// A third member gets Nothing was found for a message that is not theirs.
		assertTrue(third.follow(third.get("/userpanel/readmsgr.htm?tmessage.id=" + messageId)).body().contains("Nothing was found"));

		String fileId = read.replaceAll("(?s).*uploadFileId=([0-9]+).*", "$1");
		// readSendMessage=false reads the attachment as the receiver and true as the sender, while
		// the third member is redirected.
		Response download = receiver.get("/userpanel/servlet/getfile.htm?readSendMessage=false&uploadFileId=" + fileId);
		assertEquals("attachment;filename=notes.bin", download.headers.get("content-disposition"));
		assertArrayEquals(file, download.bytes);
		assertArrayEquals(file, sender.get("/userpanel/servlet/getfile.htm?readSendMessage=true&uploadFileId=" + fileId).bytes);
		assertEquals(302, third.get("/userpanel/servlet/getfile.htm?readSendMessage=false&uploadFileId=" + fileId).status);

		// Deleting from the receiver's side removes the message from the inbox only; the sender's
		// outbox still lists it.
		Response deleted = receiver.follow(receiver.post("/userpanel/servlet/delmsg.htm", "readSendMessage", "false", "delTMessageids", messageId));
		assertTrue(deleted.body().contains("Deleted."));
		assertFalse(receiver.get("/userpanel/inbox.htm").body().contains("Hello there"));
		assertTrue(sender.get("/userpanel/outbox.htm").body().contains("Hello there"));
	}

	@Test
	public void contactFormNeedsTheCheckCode() throws Exception {
		Browser owner = member("owner@contact.site");
		Browser visitor = new Browser();
		visitor.get("/contact/index.htm");
		// Fetching the image stores a code in the visitor's session, so 0000x is refused for not
		// matching it.
		visitor.checkCode();
		Response refused = postMultipart(visitor, "/contact/servlet/addmsg.htm", null, "receiverUid", userId(owner),
				"tmessage.subject", "Question", "tmessage.sendermail", "guest@example.com", "checkvalue", "0000x");
		assertTrue(refused.body().contains("The check code is wrong."));
		// The contact page is loaded again before the retry.
		visitor.get("/contact/index.htm");
		Response sent = postMultipart(visitor, "/contact/servlet/addmsg.htm", null, "receiverUid", userId(owner),
				"tmessage.subject", "Question", "tmessage.sendermail", "guest@example.com", "checkvalue", visitor.checkCode());
		assertTrue(sent.body().contains("Done."));
		// The owner's inbox shows the guest's sender address.
		assertTrue(owner.get("/userpanel/inbox.htm").body().contains("guest@example.com"));
	}

	@Test
	public void addListAndDeleteLinks() throws Exception {
		Browser owner = member("owner@link.site"), other = member("other@link.site");
		for (Browser browser : new Browser[] {owner, other}) {
			browser.get("/exlink/exlinkadd.htm");
			String name = browser == owner ? "Owner site" : "Other site";
			Response added = browser.follow(browser.post("/exlink/servlet/addlink.htm", "texlink.name", name,
					"texlink.url", "http://example.com/" + name.charAt(0), "texlink.img", "", "checkvalue", browser.checkCode()));
			assertTrue(added.body().contains("Done."));
		}
		owner.get("/exlink/exlinkadd.htm");
		// The value no url is refused as not a valid URL.
		Response bad = owner.follow(owner.post("/exlink/servlet/addlink.htm", "texlink.name", "Bad", "texlink.url", "no url",
				"checkvalue", owner.checkCode()));
		assertTrue(bad.body().contains("not a valid URL"));
		String all = new Browser().get("/exlink/index.htm").body();
		assertTrue(all.contains("Owner site") && all.contains("Other site"));
		Browser visitor = new Browser();
		// An anonymous visitor is sent from the add form to a No permission page.
		assertTrue(visitor.follow(visitor.get("/exlink/exlinkadd.htm")).body().contains("No permission"));

		String own = owner.get("/userpanel/linkinfo.htm").body();
		// The panel lists only the member's own links.
		assertFalse(own.contains("Other site"));
		String otherId = firstId(other.get("/userpanel/linkinfo.htm").body(), "delTExlinkids");
		// The owner posts both ids under delTExlinkids, but only the owner's link is removed and
		// the other member's link stays in the public list.
		owner.follow(owner.post("/userpanel/servlet/dellink.htm", "delTExlinkids", firstId(own, "delTExlinkids"), "delTExlinkids", otherId));
		all = new Browser().get("/exlink/index.htm").body();
		assertFalse(all.contains("Owner site"));
		assertTrue(all.contains("Other site"));
	}
}
