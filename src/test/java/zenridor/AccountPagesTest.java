/*
 * Drives the account pages over HTTP against the single server that SiteServer starts for the JVM.
 * Each test uses its own Browser, so cookies and sessions stay apart. The register and login
 * helpers load the form page, then fetch a check code, then post, so the code belongs to the
 * session that page opened; member chains both for the other test classes. Each test uses its own
 * email because every test class in the run shares one database.
 */
package zenridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import zenridor.SiteServer.Browser;
import zenridor.SiteServer.Response;

/**
 * Accounts, the user panel and the shared page frame, driven as a browser would.
 */
public class AccountPagesTest {
	/**
	 * Runs once per class; SiteServer.start returns at once if another test class has already
	 * started the server.
	 */
	@BeforeClass
	public static void start() throws Exception {
		SiteServer.start();
	}

	static Response register(Browser browser, String email, String password) throws Exception {
		browser.get("/account/register.htm");
		// The birthday and address are posted as blank fields, and the redirect after the post is
		// followed so the result page text can be checked.
		return browser.follow(browser.post("/account/servlet/adduser.htm", "tuser.email", email, "tuser.userpassword", password,
				"tuser.forgetquestion", "Pet?", "tuser.forgetanswer", "cat", "tuser.truename", "Ann", "birthday", "",
				"tuser.address", "", "checkvalue", browser.checkCode()));
	}

	static Response login(Browser browser, String email, String password, String keep) throws Exception {
		browser.get("/account/index.htm");
		// A cookieLoginTime of -1 logs in for the session only, while the positive value used in
		// keptLoginComesBackInANewBrowser leaves a cookielogin cookie in the browser.
		return browser.follow(browser.post("/account/servlet/login.htm", "email_or_uid", "true", "email_or_uid_input", email,
				"tuser.userpassword", password, "cookieLoginTime", keep, "checkvalue", browser.checkCode()));
	}

	/**
	 * Every member made here has the password pw, which updateDetailsChangePasswordAndFindUsers
	 * sends as the old password.
	 */
	static Browser member(String email) throws Exception {
		Browser browser = new Browser();
		register(browser, email, "pw");
		login(browser, email, "pw", "-1");
		return browser;
	}

	@Test
	public void registerLoginPanelAndLogout() throws Exception {
		Browser browser = new Browser();
		Response done = register(browser, "ann@site.test", "secret");
		assertTrue(done.body(), done.body().contains("Done."));
		// Before login the panel answers with a redirect to the error page, checked through its
		// location header without following it.
		assertTrue(browser.get("/userpanel/index.htm").headers.get("location").startsWith("/msg/error.htm"));
		Response home = login(browser, "ann@site.test", "secret", "-1");
		assertEquals(200, home.status);
		Response panel = browser.get("/userpanel/index.htm");
		assertTrue(panel.body().contains("ann@site.test"));
		assertTrue(panel.body().contains("Change password"));
		// After logout the next panel request leads to a No permission page that links back to the
		// login page.
		browser.follow(browser.get("/account/servlet/logout.htm"));
		Response refused = browser.follow(browser.get("/userpanel/index.htm"));
		assertTrue(refused.body().contains("No permission"));
		assertTrue(refused.body().contains("/account/index.htm"));
	}

	@Test
	public void wrongCheckCodeAndWrongPasswordAreRefused() throws Exception {
		Browser browser = new Browser();
		browser.get("/account/register.htm");
		// Loading the image stores a code in this browser's session, so the post below is refused
		// because x does not match it.
		browser.checkCode();
		Response refused = browser.follow(browser.post("/account/servlet/adduser.htm", "tuser.email", "bob@site.test",
				"tuser.userpassword", "pw", "tuser.forgetquestion", "q", "tuser.forgetanswer", "a", "checkvalue", "x"));
		assertTrue(refused.body(), refused.body().contains("The check code is wrong."));
		register(browser, "bob@site.test", "pw");
		Response wrong = login(browser, "bob@site.test", "nope", "-1");
		assertTrue(wrong.body().contains("do not match"));
		// Registering the same email a second time is refused.
		assertTrue(register(browser, "bob@site.test", "pw").body().contains("already in use"));
	}

	@Test
	public void keptLoginComesBackInANewBrowser() throws Exception {
		Browser browser = new Browser();
		register(browser, "kim@site.test", "pw");
		login(browser, "kim@site.test", "pw", "2592000");
		Browser later = new Browser();
		// Only cookielogin is copied, without the session cookie, so the panel is reached through
		// the kept login alone.
		later.cookies.put("cookielogin", browser.cookies.get("cookielogin"));
		assertTrue(later.get("/userpanel/index.htm").body().contains("kim@site.test"));
		Browser forged = new Browser();
		forged.cookies.put("cookielogin", "forged_1");
		// An unknown cookielogin value gets a redirect, and the server's Set-Cookie with an empty
		// value and expires makes Browser.request drop the cookie.
		assertEquals(302, forged.get("/userpanel/index.htm").status);
		assertTrue(!forged.cookies.containsKey("cookielogin"));
	}

	@Test
	public void forgottenPassword() throws Exception {
		Browser browser = new Browser();
		register(browser, "dan@site.test", "old");
		browser.get("/account/forgetpsw.htm");
		Response question = browser.post("/account/forgetpsw2.htm", "email_or_uid", "true", "email_or_uid_input", "dan@site.test",
				"checkvalue", browser.checkCode());
		assertTrue(question.body().contains("Pet?"));
		Response wrong = browser.follow(browser.post("/account/forgetpsw3.htm", "userForgetanswer", "dog"));
		assertTrue(wrong.body().contains("The answer or the old password is wrong."));
		// The flow starts again from its first page before the right answer is tried.
		browser.get("/account/forgetpsw.htm");
		browser.post("/account/forgetpsw2.htm", "email_or_uid", "true", "email_or_uid_input", "dan@site.test", "checkvalue", browser.checkCode());
		String page = browser.post("/account/forgetpsw3.htm", "userForgetanswer", "cat").body();
		// 17 is the length of the opening tag <b id="password">, so the substring starts at the
		// new password and ends at the first </b> on the page.
		String password = page.substring(page.indexOf("<b id=\"password\">") + 17, page.indexOf("</b>"));
		// A fresh browser shows that the generated password works without the old session.
		assertEquals(200, login(new Browser(), "dan@site.test", password, "-1").status);
	}

	@Test
	public void updateDetailsChangePasswordAndFindUsers() throws Exception {
		Browser browser = member("eve@site.test");
		browser.get("/userpanel/userinfo.htm");
		Response saved = browser.follow(browser.post("/userpanel/servlet/updateui.htm", "tuser.email", "eve@site.test",
				"tuser.truename", "Eve Adams", "tuser.sex", "false", "birthday", "1990-02-03", "tuser.address", "Hill St",
				"tuser.forgetquestion", "q", "tuser.forgetanswer", "a", "tuser.usersetting.showinfo", "true",
				"tuser.usersetting.rowofpage", "5"));
		assertTrue(saved.body().contains("Your changes have been saved."));
		// Part of the true name is enough to find the account in the pop-up search.
		Response found = browser.get("/account/search_account_pop.htm?tuser.truename=Adams");
		assertTrue(found.body().contains("eve@site.test"));
		// The greedy leading .* takes the digits after the last tuser.id= on the page; with no
		// match, the whole page comes back unchanged.
		String id = found.body().replaceAll("(?s).*tuser\\.id=([0-9]+).*", "$1");
		// The profile is opened by a browser that is not logged in.
		Response view = new Browser().get("/account/account_view.htm?tuser.id=" + id);
		assertTrue(view.body().contains("Eve Adams") && view.body().contains("1990-02-03"));

		browser.get("/userpanel/userpsw.htm");
		Response wrong = browser.follow(browser.post("/userpanel/servlet/updatepsw.htm", "oldpassword", "bad", "tuser.userpassword", "new"));
		assertTrue(wrong.body().contains("The answer or the old password is wrong."));
		browser.get("/userpanel/userpsw.htm");
		Response changed = browser.follow(browser.post("/userpanel/servlet/updatepsw.htm", "oldpassword", "pw", "tuser.userpassword", "new"));
		assertTrue(changed.body().contains("Your changes have been saved."));
		assertEquals(200, login(new Browser(), "eve@site.test", "new", "-1").status);
	}
}
