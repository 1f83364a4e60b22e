/*
 * Tests UserBean registration and paged user search directly, without HTTP, on the database that
 * SiteServer.freshDatabase prepares. Each registration runs on a newly made DSession after the
 * thread's Hibernate session is closed.
 */
package zenridor.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenbenia.dqm.DSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zenridor.SiteServer;
import zenridor.bean.UserBean;
import zenridor.database.HbmConn;
import zenridor.region.Cn;
import zenridor.table.TUser;

/**
 * The user search through the bean that builds its criteria, on a fresh database in the tests'
 * working folder.
 */
public class DaoTest {
	@BeforeClass
	public static void freshDatabase() throws Exception {
		SiteServer.freshDatabase();
	}

	@AfterClass
	public static void close() throws Exception {
		HbmConn.closeCurrentThreadSession();
	}

	/**
	 * A new browser request: like the site's pages, it starts on a new Hibernate session.
	 */
	private static DSession session(String checkvalue) {
		// Closing the thread's session first makes each call read and write on a new Hibernate
		// session.
		HbmConn.closeCurrentThreadSession();
		DSession session = new DSession(0, "s", System.currentTimeMillis(), 60000);
		session.setAttribute("version", new Cn());
		// The session's checkvalue must equal the bean's, here 1234, for saveAction to return 0.
		session.setAttribute("checkvalue", checkvalue);
		return session;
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

	@Test
	public void searchUsersByPage() throws Exception {
		// Twelve matching users at 10 rows per page give 2 pages, with 10 users on page 1 and 2
		// users on page 2.
		for (int i = 0; i < 12; i++) register("page" + i + "@search.test", "p");
		UserBean search = new UserBean();
		// A part of the email that all twelve share is enough to match them.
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
		// A search by true name finds none of these accounts, reported either as a negative result
		// or as a zero count.
		assertTrue(hidden.getPageDataActionBySearchUser(null) < 0 || hidden.getUserCount() == 0);
	}
}
