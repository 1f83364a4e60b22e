package zenridor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbenia.dqm.DMpFormData;
import com.fenbenia.dqm.DRequest;
import com.fenbenia.dqm.DSession;
import com.fenbenia.fc.MD5Util;
import com.fenbenia.fc.MyURLDecoder;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zenridor.SiteServer;
import zenridor.bean.ExlinkBean;
import zenridor.bean.ForgetPswBean;
import zenridor.bean.ForumBean;
import zenridor.bean.KgverBean;
import zenridor.bean.MessageBean;
import zenridor.bean.RoleBean;
import zenridor.bean.UploadfileBean;
import zenridor.bean.UserBean;
import zenridor.bean.VisitStatBean;
import zenridor.database.HbmConn;
import zenridor.region.Cn;
import zenridor.table.TExlink;
import zenridor.table.TForumcontent;
import zenridor.table.TForumsubject;
import zenridor.table.TMessage;
import zenridor.table.TUploadfile;
import zenridor.table.TUser;
import zenridor.table.TVisitip;
import zenridor.web.ProcessFieldValue;

/**
 * The site's data jobs through the beans that build their criteria, on a fresh database in the
 * tests' working folder.
 */
public class DaoTest {
	private static ServerSocket listener;
	private static Socket client;
	private static DRequest request;

	@BeforeClass
	public static void freshDatabase() throws Exception {
		SiteServer.freshDatabase();
		listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		client = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
		request = new DRequest(new MyURLDecoder());
		request.init(false, client, new HashMap<String, String>(), null, null, null, null, 0, null, null);
	}

	@AfterClass
	public static void close() throws Exception {
		HbmConn.closeCurrentThreadSession();
		client.close();
		listener.close();
	}

	/**
	 * A new browser request: like the site's pages, it starts on a new Hibernate session.
	 */
	private static DSession session(String checkvalue) {
		HbmConn.closeCurrentThreadSession();
		DSession session = new DSession(0, "s", System.currentTimeMillis(), 60000);
		session.setAttribute("version", new Cn());
		session.setAttribute("checkvalue", checkvalue);
		return session;
	}

	private static void set(Object bean, String field, String... value) throws Exception {
		ProcessFieldValue.setFieldValue(bean, field, value);
	}

	private static TUser register(String email, String password) throws Exception {
		UserBean bean = new UserBean();
		TUser tuser = bean.getTuser();
		tuser.setEmail(email);
		tuser.setUserpassword(password);
		tuser.setForgetquestion("pet?");
		tuser.setForgetanswer("cat");
		tuser.setTruename("Name of " + email);
		bean.setCheckvalue("1234");
		assertEquals(0, bean.saveAction(session("1234")));
		return tuser;
	}

	private static UserBean login(String emailOrUid, boolean byEmail, String password) throws Exception {
		UserBean bean = new UserBean();
		set(bean, "email_or_uid_input", emailOrUid);
		set(bean, "email_or_uid", String.valueOf(byEmail));
		bean.getTuser().setUserpassword(password);
		bean.setCheckvalue("1");
		assertTrue(bean.loginAction(session("1"), null) >= -1);
		return bean;
	}

	@Test
	public void accounts() throws Exception {
		TUser tuser = register("ann@example.com", "secret");
		assertEquals(Long.valueOf(1), tuser.getRole().getId());
		assertEquals(MD5Util.MD5Encode("secret"), tuser.getUserpassword());
		UserBean duplicate = new UserBean();
		duplicate.getTuser().setEmail("ann@example.com");
		duplicate.getTuser().setForgetquestion("q");
		duplicate.getTuser().setForgetanswer("a");
		duplicate.getTuser().setUserpassword("x");
		duplicate.setCheckvalue("1");
		assertEquals(-6, duplicate.saveAction(session("1")));
		assertEquals(-3, new UserBean().saveAction(session("1")));

		UserBean loggedIn = login("ann@example.com", true, "secret");
		assertEquals("member", loggedIn.getTuser().getRole().getRolename());
		assertNotNull(loggedIn.getTuser().getLastlogintime());
		assertEquals(Long.valueOf(10), Long.valueOf(loggedIn.getTuser().getUsersetting().getRowofpageInt()));
		assertNotNull(login(tuser.getId().toString(), false, "secret").getTuser().getId());
		assertNull(login("ann@example.com", true, "wrong").getTuser());

		UserBean byId = new UserBean();
		byId.getTuser().setId(tuser.getId());
		assertEquals(1, byId.getTUserById());
		byId.getTuser().setAddress("Harbour Road");
		assertEquals(2, byId.updateAction());

		session(null);
		UserBean change = new UserBean();
		change.setTuser(byId.getTuser());
		change.setOldpassword("wrong");
		change.getTuser().setUserpassword("new");
		assertEquals(-99, change.changePasswordAction());
		session(null);
		change.setOldpassword("secret");
		change.getTuser().setUserpassword("new");
		assertEquals(2, change.changePasswordAction());
		assertNotNull(login("ann@example.com", true, "new").getTuser());

		ForgetPswBean forget = new ForgetPswBean();
		set(forget, "email_or_uid_input", "ann@example.com");
		forget.setCheckvalue("9");
		assertEquals(1, forget.forgetPsw1Action(session("9")));
		forget.setUserForgetanswer("dog");
		assertEquals(-99, forget.forgetPsw2Action());
		forget.setUserForgetanswer("cat");
		assertEquals(2, forget.forgetPsw2Action());
		assertNotNull(login("ann@example.com", true, forget.getNewPsw()).getTuser());
	}

	@Test
	public void searchUsersByPage() throws Exception {
		for (int i = 0; i < 12; i++) register("page" + i + "@search.test", "p");
		UserBean search = new UserBean();
		search.getTuser().setEmail("@search.test");
		assertEquals(1, search.getPageDataActionBySearchUser(null));
		assertEquals(Long.valueOf(12), search.getUserCount());
		assertEquals(Integer.valueOf(2), search.getPageCount());
		assertEquals(10, search.getUserList().size());
		search.setPageId(2);
		search.getPageDataActionBySearchUser(null);
		assertEquals(2, search.getUserList().size());
		UserBean hidden = new UserBean();
		hidden.getTuser().setTruename("Name of page1@search.test");
		assertTrue(hidden.getPageDataActionBySearchUser(null) < 0 || hidden.getUserCount() == 0);
	}

	@Test
	public void messagesAndAttachments() throws Exception {
		TUser sender = register("send@msg.test", "p");
		TUser receiver = register("receive@msg.test", "p");
		long[] ids = new long[2];
		for (int i = 0; i < 2; i++) {
			MessageBean send = new MessageBean();
			send.getTmessage().setSender(new TUser(sender.getId()));
			send.getTmessage().setReceiver(new TUser(receiver.getId()));
			send.getTmessage().setSubject("subject " + i);
			send.getTmessage().setContent("content");
			send.setFormDataEntry(new DMpFormData.FormDataEntry[0]);
			if (i == 1) {
				TUploadfile file = new TUploadfile();
				file.setAfilename("a.txt");
				file.setAfilesavename("saved-a");
				file.setMessage(send.getTmessage());
				send.getTmessage().getUploadfileSet().add(file);
			}
			assertEquals(0, send.saveAction(session(null), false));
			ids[i] = send.getTmessage().getId();
		}
		MessageBean inbox = new MessageBean();
		inbox.getTmessage().setReceiver(new TUser(receiver.getId()));
		assertEquals(1, inbox.getPageDataActionOptionalReceiverOrSender(null));
		assertEquals(2, inbox.getMessageList().size());
		assertEquals(Long.valueOf(ids[1]), ((TMessage) inbox.getMessageList().get(0)).getId());

		MessageBean read = new MessageBean();
		read.getTmessage().setId(ids[1]);
		read.getTmessage().setReceiver(new TUser(receiver.getId()));
		assertEquals(1, read.getTMessageByIdOptionalReceiveridOrSenderid());
		assertEquals(1, read.getTmessage().getUploadfileSet().size());
		read.getTmessage().setIsread(true);
		assertEquals(2, read.updateAction());

		TUploadfile file = (TUploadfile) read.getTmessage().getUploadfileSet().iterator().next();
		UploadfileBean download = new UploadfileBean();
		download.setUploadFileId(file.getId());
		download.getTmessage().setSender(new TUser(sender.getId()));
		assertEquals(1, download.getTMessageByUploadFileIdOptionalReceiveridOrSenderid());
		UploadfileBean stranger = new UploadfileBean();
		stranger.setUploadFileId(file.getId());
		stranger.getTmessage().setReceiver(new TUser(sender.getId()));
		assertEquals(-1, stranger.getTMessageByUploadFileIdOptionalReceiveridOrSenderid());

		MessageBean delete = new MessageBean();
		delete.getTmessage().setReceiver(new TUser(receiver.getId()));
		delete.setDelTMessageids(new Long[] {ids[0], ids[1]});
		assertEquals(2, delete.updateDelTMessagesFlagByReceiverOrSender());
		HbmConn.closeCurrentThreadSession();
		MessageBean inboxAfter = new MessageBean();
		inboxAfter.getTmessage().setReceiver(new TUser(receiver.getId()));
		assertEquals(-1, inboxAfter.getPageDataActionOptionalReceiverOrSender(null));
		MessageBean outbox = new MessageBean();
		outbox.getTmessage().setSender(new TUser(sender.getId()));
		assertEquals(1, outbox.getPageDataActionOptionalReceiverOrSender(null));
		assertEquals(2, outbox.getMessageList().size());
		assertTrue(((TMessage) outbox.getMessageList().get(0)).getIsread());
	}

	@Test
	public void links() throws Exception {
		TUser owner = register("owner@link.test", "p");
		TUser other = register("other@link.test", "p");
		Long[] ids = new Long[2];
		TUser[] users = {owner, other};
		for (int i = 0; i < 2; i++) {
			ExlinkBean add = new ExlinkBean();
			add.getTexlink().setUser(new TUser(users[i].getId()));
			add.getTexlink().setName("site " + i);
			add.getTexlink().setUrl("http://example.com/" + i);
			add.setCheckvalue("5");
			assertEquals(0, add.saveAction(session("5")));
			ids[i] = add.getTexlink().getId();
		}
		ExlinkBean bad = new ExlinkBean();
		bad.getTexlink().setUser(new TUser(owner.getId()));
		bad.getTexlink().setName("bad");
		bad.getTexlink().setUrl("not a url");
		bad.setCheckvalue("5");
		assertEquals(-9, bad.saveAction(session("5")));

		ExlinkBean own = new ExlinkBean();
		own.getTexlink().setUser(new TUser(owner.getId()));
		assertEquals(1, own.getPageDataActionOptionalUid(null));
		assertEquals(1, own.getExlinkList().size());
		ExlinkBean delete = new ExlinkBean();
		delete.getTexlink().setUser(new TUser(owner.getId()));
		delete.setDelTExlinkids(ids);
		assertEquals(3, delete.delAction());
		ExlinkBean all = new ExlinkBean();
		assertEquals(1, all.getPageDataActionOptionalUid(null));
		assertEquals(Long.valueOf(1), all.getExlinkCount());
		assertEquals("site 1", ((TExlink) all.getExlinkList().get(0)).getName());
	}

	@Test
	public void forumTopicsRepliesAndVisits() throws Exception {
		TUser author = register("author@forum.test", "p");
		ForumBean topic = new ForumBean();
		topic.setForumid(1L);
		topic.getTforumsubject().setRegauthor(author);
		topic.getTforumsubject().setTitle("first <topic>");
		topic.getTforumsubject().setContent("line1\nline2");
		topic.setFormDataEntry(new DMpFormData.FormDataEntry[0]);
		assertEquals(0, topic.saveTForumsubjectAction(session(null), request));
		Long subjectId = topic.getTforumsubject().getId();

		for (int i = 0; i < 2; i++) {
			ForumBean reply = new ForumBean();
			reply.getTforumsubject().setId(subjectId);
			reply.getTforumcontent().setContent("reply " + i);
			if (i == 1) reply.getTforumcontent().setRegauthor(author);
			reply.setFormDataEntry(new DMpFormData.FormDataEntry[0]);
			reply.setCheckvalue("7");
			assertEquals(0, reply.saveTForumcontentAction(session("7"), request));
		}
		HbmConn.closeCurrentThreadSession();
		ForumBean list = new ForumBean();
		list.setForumid(1L);
		assertEquals(1, list.getTForumsubjectPageDataActionOptionalForumid(null));
		TForumsubject listed = (TForumsubject) list.getForumsubjectList().get(0);
		assertEquals("first <topic>", listed.getTitle());
		assertEquals("line1<br>line2", listed.getContent());
		ForumBean.ForumReplyInfo info = list.getTForumcontentMaxNoAndCount(listed);
		assertEquals(2, info.getReplyCount());
		TForumcontent last = info.getTForumcontent();
		assertEquals(author.getId(), last.getRegauthor().getId());
		ForumBean other = new ForumBean();
		other.setForumid(2L);
		assertEquals(-1, other.getTForumsubjectPageDataActionOptionalForumid(null));

		for (int visit = 1; visit <= 2; visit++) {
			HbmConn.closeCurrentThreadSession();
			ForumBean view = new ForumBean();
			view.getTforumsubject().setId(subjectId);
			assertEquals(1, view.getTForumcontentPageDataActionOptionalForumSubjectid(null));
			assertEquals(3, view.getForumcontentList().size());
			assertEquals(Long.valueOf(visit), view.getTforumsubject().getVisitno());
		}
	}

	@Test
	public void rolesDownloadsAndVisits() throws Exception {
		RoleBean roles = new RoleBean();
		assertEquals(1, roles.getAllTRoles());
		assertEquals(2, roles.getRoleList().size());
		KgverBean downloads = new KgverBean();
		assertEquals(1, downloads.getAllTKgvers());
		assertFalse(downloads.getKgverList().isEmpty());

		VisitStatBean.visitStat(request);
		VisitStatBean.visitStat(request);
		TVisitip probe = new TVisitip();
		probe.setIp("127.0.0.1");
		probe.setVisitdate(new java.sql.Date(System.currentTimeMillis()));
		HbmConn.closeCurrentThreadSession();
		assertEquals(Long.valueOf(2), ((VisitStatDao_if) DAOFactory.getDao(VisitStatDao_if.class)).getTVisitip(probe).getVisitno());
	}
}
