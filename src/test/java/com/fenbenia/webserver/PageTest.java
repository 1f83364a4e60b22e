/*
 * Writes dynamic pages into a temporary web folder and fetches them over real HTTP from one server
 * process started once for the class, so each test checks how pages are compiled and run. The
 * config is the shipped one with the web path set to web, maxPostLen cut to 1 so bodies of 2000
 * bytes are refused, and compression off unless a page asks for it. All tests share that server,
 * its sessions and its compiled classes, which is why every test writes pages under its own names.
 * The helpers write pages, pull the session cookie, undo chunked bodies and send POSTs.
 */
package com.fenbenia.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Dynamic pages, written by the tests and compiled by the running server.
 */
public class PageTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static TestServer server;
	private static File web;

	@BeforeClass
	public static void start() throws Exception {
		File root = tmp.newFolder("pages");
		web = new File(root, "web");
		// WEB-INF/lib is where the page class path picks up jars, so
		// hostLibraryJarsAreOnThePagesClassPath can import ComparisonFailure from the copy placed
		// there.
		new File(web, "WEB-INF/lib").mkdirs();
		// a jar that the server's own class path lacks
		Files.copy(new File(org.junit.ComparisonFailure.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath(),
				new File(web, "WEB-INF/lib/junit.jar").toPath());
		// freePort closes its probe socket before the server binds, so the port is free only as
		// long as nothing else grabs it in between.
		int port = TestServer.freePort();
		server = new TestServer(root, port, TestServer.shippedConfig(port)
				.replace("<webPath>webapp</webPath>", "<webPath>web</webPath>")
				.replace("<maxPostLen>2048</maxPostLen>", "<maxPostLen>1</maxPostLen>")
				.replace("<needCompress>true</needCompress>", "<needCompress>false</needCompress>"));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static void page(String path, String content) throws Exception {
		File f = new File(web, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Keeps only the name=value pair before the first semicolon so it can be sent back as a Cookie
	 * header; a response without Set-Cookie gives null from header and fails here.
	 */
	private static String cookie(String response) {
		String setCookie = TestServer.header(response, "Set-Cookie");
		return setCookie.substring(0, setCookie.indexOf(';'));
	}

	/**
	 * Decodes a chunked body: each chunk is a hex size line, CRLF and that many characters, CRLFs
	 * between chunks are skipped, and size 0 ends the loop. For "3\r\nabc\r\n0\r\n\r\n" it appends
	 * abc, skips the CRLF, then stops at 0. It counts characters, which match bytes only for
	 * single-byte content such as the digits used here.
	 */
	private static String unchunk(String body) {
		StringBuilder result = new StringBuilder();
		int pos = 0;
		while (true) {
			while (body.startsWith("\r\n", pos)) pos += 2;
			int lineEnd = body.indexOf("\r\n", pos);
			int size = Integer.parseInt(body.substring(pos, lineEnd), 16);
			if (size == 0) return result.toString();
			result.append(body, lineEnd + 2, lineEnd + 2 + size);
			pos = lineEnd + 2 + size;
		}
	}

	/**
	 * Connection: close makes the server end the connection, so send can read up to the end of the
	 * stream; every line in headers must end in CRLF, since only the blank line is added here.
	 */
	private static String post(String path, String headers, String body) throws Exception {
		return server.send("POST " + path + " HTTP/1.1\r\nHost: x\r\nConnection: close\r\n" + headers + "\r\n" + body);
	}

	@Test
	public void expressionsMembersAndPageDirectives() throws Exception {
		page("p/expr.htm", "<%@ page buffer=\"true\" contentType=\"text/plain\" import=\"java.util.*\" %>"
				+ "<%! int twice(int x) { return 2 * x; } %>n=<%= request.getParameter(\"n\") %>,<%= twice(new ArrayList<String>().size() + 3) %>");
		// n comes from the query and twice(0 + 3) gives 6; with buffer="true" the whole output is
		// sent with a Content-Length, here 5 for "n=7,6".
		String response = server.get("/p/expr.htm?n=7");
		assertEquals("text/plain", TestServer.header(response, "Content-Type"));
		assertEquals("n=7,6", TestServer.body(response));
		assertEquals("5", TestServer.header(response, "Content-Length"));
	}

	@Test
	public void hostLibraryJarsAreOnThePagesClassPath() throws Exception {
		page("lib.htm", "<%@ page buffer=\"true\" import=\"org.junit.ComparisonFailure\" %><%= new ComparisonFailure(\"\", \"a\", \"b\").getExpected() %>");
		assertEquals("a", TestServer.body(server.get("/lib.htm")));
	}

	@Test
	public void includeAndRecompileWhenTheIncludedFileChanges() throws Exception {
		page("inc/main.htm", "<%@ page buffer=\"true\" %>[<%@ include file=\"part.txt\" %>]");
		page("inc/part.txt", "one");
		// The first fetch compiles main.htm with the included text built in.
		assertEquals("[one]", TestServer.body(server.get("/inc/main.htm")));
		page("inc/part.txt", "two<%= 1 + 1 %>");
		// The include's timestamp is pushed five seconds ahead so the change is seen even if the
		// rewrite falls in the same clock tick as the first compile; the new text also holds an
		// expression, which must be compiled, giving [two2].
		new File(web, "inc/part.txt").setLastModified(System.currentTimeMillis() + 5000);
		assertEquals("[two2]", TestServer.body(server.get("/inc/main.htm")));
		// A page that includes itself and a two-step cycle through loop.txt must both fail with
		// 500, and the body must name the include path that closes the loop.
		page("inc/self.htm", "<%@ include file=\"./self.htm\" %>");
		page("inc/loop.htm", "<%@ include file=\"loop.txt\" %>");
		page("inc/loop.txt", "<%@ include file=\"../inc/loop.txt\" %>");
		for (String circular : new String[] {"self.htm", "loop.htm"}) {
			String response = server.get("/inc/" + circular);
			assertTrue(response, response.startsWith("HTTP/1.1 500") && TestServer.body(response).contains(circular.equals("self.htm") ? "./self.htm" : "../inc/loop.txt"));
		}
	}

	@Test
	public void beansAndSessions() throws Exception {
		page("bean.htm", "<%@ page buffer=\"true\" %><%@ bean id=\"s\" scope=\"session\" class=\"java.util.ArrayList\" %>"
				+ "<%@ bean id=\"a\" scope=\"application\" class=\"java.util.ArrayList\" %><%@ bean id=\"p\" class=\"java.util.ArrayList\" %>"
				+ "<% s.add(1); a.add(1); p.add(1); %><%= s.size() %>,<%= a.size() %>,<%= p.size() %>");
		// The session bean lives as long as the cookie or the DQMSESSIONID query carries the
		// session, the application bean is shared by every request, and the bean with no scope is
		// new each time. Traced: 1,1,1; with the cookie 2,2,1; with the id in the query 3,3,1;
		// with neither a new session starts at 1 while the application list reaches 4.
		String first = server.get("/bean.htm");
		assertEquals("1,1,1", TestServer.body(first));
		assertEquals("2,2,1", TestServer.body(server.get("/bean.htm", "Cookie: " + cookie(first))));
		// The cookie value after DQMSESSIONID= is the session id that the query form accepts.
		String sessionId = cookie(first).substring("DQMSESSIONID=".length());
		assertEquals("3,3,1", TestServer.body(server.get("/bean.htm?DQMSESSIONID=" + sessionId)));
		assertEquals("1,4,1", TestServer.body(server.get("/bean.htm")));
		page("link.htm", "<%@ page buffer=\"true\" %><%= response.encodeURL(\"/a\") %>");
		// When the session id arrived in the query, encodeURL adds it to the link as a query
		// parameter.
		assertEquals("/a?DQMSESSIONID=" + sessionId, TestServer.body(server.get("/link.htm?DQMSESSIONID=" + sessionId)));
	}

	@Test
	public void postedFormsUploadsAndBodies() throws Exception {
		// If a "file" part was uploaded, the page saves it beside itself and prints its file name
		// and the title part; otherwise it prints the a and b parameters.
		page("form.htm", "<%@ page buffer=\"true\" %><% DMpFormData.FormDataEntry f = request.getFormDataEntry(\"file\");"
				+ " if (f != null) { f.saveToFile(request.getNowFolder() + \"/saved.txt\", false);"
				+ " out.print(f.getFileName() + \":\" + request.getFormDataEntry(\"title\").getValue()); }"
				+ " else out.print(request.getParameter(\"a\") + \",\" + request.getParameter(\"b\")); %>");
		// The same fields arrive as a urlencoded body of 9 bytes, and on the next line as a
		// chunked body split in the middle of a field, where a=2 and &b=z are joined before
		// parsing.
		assertEquals("1,x y", TestServer.body(post("/form.htm", "Content-Length: 9\r\nContent-Type: application/x-www-form-urlencoded\r\n", "a=1&b=x+y")));
		assertEquals("2,z", TestServer.body(post("/form.htm", "Transfer-Encoding: chunked\r\n", "3\r\na=2\r\n4\r\n&b=z\r\n0\r\n\r\n")));
		String multipart = "--XyZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nhello\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"up.txt\"\r\nContent-Type: text/plain\r\n\r\nfile body\r\n--XyZ--\r\n";
		// Content-Length is taken from multipart.length(), which equals the byte count only
		// because the text is ASCII.
		String response = post("/form.htm", "Expect: 100-continue\r\nContent-Type: multipart/form-data; boundary=XyZ\r\nContent-Length: "
				+ multipart.length() + "\r\n", multipart);
		// With Expect: 100-continue the interim 100 Continue comes first in the same stream,
		// followed by the final answer, whose body ends the stream.
		assertTrue(response.startsWith("HTTP/1.1 100 Continue"));
		assertTrue(response.endsWith("up.txt:hello"));
		assertEquals("file body", new String(Files.readAllBytes(new File(web, "saved.txt").toPath()), StandardCharsets.UTF_8));
		// A part name without quotes is refused with 400.
		String unquoted = "--XyZ\r\nContent-Disposition: form-data; name=t\r\n\r\nhello\r\n--XyZ--\r\n";
		assertTrue(post("/form.htm", "Content-Type: multipart/form-data; boundary=XyZ\r\nContent-Length: " + unquoted.length() + "\r\n", unquoted)
				.startsWith("HTTP/1.1 400"));
		// No length and no chunking gives 411; a declared length over the limit gives 413 even
		// with no body sent.
		assertTrue(post("/form.htm", "", "").startsWith("HTTP/1.1 411"));
		assertTrue(post("/form.htm", "Content-Length: 2000\r\n", "").startsWith("HTTP/1.1 413"));
		// 0x800 is 2048 bytes in a single chunk, over the limit, so the chunked path is also
		// refused with 413.
		assertTrue(post("/form.htm", "Transfer-Encoding: chunked\r\n", "800\r\n" + "a".repeat(2048) + "\r\n0\r\n\r\n").startsWith("HTTP/1.1 413"));
		// A chunk size that is not hex gives 415.
		assertTrue(post("/form.htm", "Transfer-Encoding: chunked\r\n", "zz\r\n\r\n").startsWith("HTTP/1.1 415"));
	}

	@Test
	public void responseMethods() throws Exception {
		// The cookie is set before the redirect, and return must follow sendRedirect; encodeURL
		// joins the session id with & because the URL already has a query.
		page("resp/redirect.htm", "<%@ page buffer=\"true\" %><% response.addCookie(new DCookie(\"k\", \"v\"));"
				+ " response.sendRedirect(response.encodeURL(\"/a?b=1\")); return; %>");
		String response = server.get("/resp/redirect.htm");
		assertTrue(response.startsWith("HTTP/1.1 302"));
		assertTrue(TestServer.header(response, "Location").startsWith("/a?b=1&DQMSESSIONID="));
		assertTrue(response.contains("Set-Cookie: k=v; path=/\r\n"));
		page("resp/data.bin", "0123456789");
		page("resp/file.htm", "<%@ page buffer=\"true\" %><% response.outBinFile(new File(request.getNowFolder(), \"data.bin\"), \"d.bin\"); return; %>");
		// Bytes 2 to 4 of the ten-byte file give 206 with "234", and the second argument of
		// outBinFile becomes the attachment file name.
		response = server.get("/resp/file.htm", "Range: bytes=2-4");
		assertTrue(response.startsWith("HTTP/1.1 206"));
		assertEquals("attachment;filename=d.bin", TestServer.header(response, "Content-Disposition"));
		assertEquals("234", TestServer.body(response));
		// With session="false" no session cookie is sent; includeFile resolves data.bin from the
		// page's own folder and writes it into the output after the extra header.
		page("resp/header.htm", "<%@ page buffer=\"true\" session=\"false\" %><% response.setHeader(\"X-Test\", \"yes\"); response.includeFile(\"data.bin\"); %>");
		response = server.get("/resp/header.htm");
		assertEquals("yes", TestServer.header(response, "X-Test"));
		assertEquals(null, TestServer.header(response, "Set-Cookie"));
		assertEquals("0123456789", TestServer.body(response));
		page("resp/bad.htm", "<% response.sendRedirect(\"/\"); %>");
		assertTrue(TestServer.body(server.get("/resp/bad.htm")).contains("/resp/bad.htm:1"));
	}

	@Test
	public void commandCountsAndClears() throws Exception {
		// A clear request drops every session and compiled page instance; the next request makes
		// one of each again, so it reads 1,1, and the extension is reported with its dot.
		page("cmd.htm", "<%@ page buffer=\"true\" %><% if (request.getParameter(\"clear\") != null) { command.clearAllSession(); command.clearAllDhtmlInstance(); } %>"
				+ "<%= command.getSessionCount() %>,<%= command.getDhtmlInstanceCount() %>,<%= command.getDhtmlExtName() %>");
		// The first request makes sure a session and an instance exist before the counts are read
		// from the second.
		server.get("/cmd.htm");
		String counts = TestServer.body(server.get("/cmd.htm"));
		assertTrue(counts, counts.matches("[1-9][0-9]*,[1-9][0-9]*,\\.htm"));
		server.get("/cmd.htm?clear=1");
		assertEquals("1,1,.htm", TestServer.body(server.get("/cmd.htm")));
	}

	@Test
	public void compileAndRuntimeErrorsNameThePageLine() throws Exception {
		// Lines are counted from CRLFs in the page, so the bad statement on the second line is
		// reported as :2.
		page("err/syntax.htm", "<html>\r\n<% int x = ; %>\r\n</html>");
		String response = server.get("/err/syntax.htm");
		assertTrue(response.startsWith("HTTP/1.1 500"));
		assertTrue(TestServer.body(response).contains("/err/syntax.htm:2"));
		page("err/throw.htm", "<%@ page buffer=\"true\" %>a\r\nb\r\n<% if (true) throw new IllegalStateException(\"boom\" + request.getParameter(\"m\")); %>");
		response = server.get("/err/throw.htm?m=%3Ci%3E");
		assertTrue(response.startsWith("HTTP/1.1 500"));
		assertTrue(TestServer.body(response).contains("boom&lt;i&gt;"));
		assertFalse(TestServer.body(response).contains("<i>"));
		assertTrue(TestServer.body(response).contains("/err/throw.htm:3"));
		// A failing static initializer and a failing getStaticPageId (parsing "b") must both give
		// 500 naming the page.
		page("err/static.htm", "<%! static int x = Integer.parseInt(\"a\"); %>");
		page("err/id.htm", "<%! public String getStaticPageId(DRequestItface r, DSessionItface s, DApplicationItface a) {"
				+ " return String.valueOf(Integer.parseInt(r.getParameter(\"n\"))); } %>x");
		for (String failing : new String[] {"static", "id"}) {
			response = server.get("/err/" + failing + ".htm?n=b");
			assertTrue(response, response.startsWith("HTTP/1.1 500") && TestServer.body(response).contains("/err/" + failing + ".htm"));
		}
		// With a number for n the id page compiles and runs, ending in its literal x.
		assertTrue(TestServer.body(server.get("/err/id.htm?n=1")).endsWith("x"));
	}

	@Test
	public void compressedAndChunkedOutput() throws Exception {
		// compress="true" applies only when the request offers gzip; the answer is read as raw
		// bytes and the head decoded as ISO-8859-1, so character offsets equal byte offsets when
		// slicing out the gzip body.
		page("gz.htm", "<%@ page buffer=\"true\" compress=\"true\" %><%= \"zip\".repeat(100) %>");
		byte[] response = server.sendBytes("GET /gz.htm HTTP/1.1\r\nHost: x\r\nConnection: close\r\nAccept-Encoding: gzip, deflate\r\n\r\n".getBytes());
		String head = new String(response, StandardCharsets.ISO_8859_1);
		assertEquals("gzip", TestServer.header(head, "Content-Encoding"));
		int bodyStart = head.indexOf("\r\n\r\n") + 4;
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(response, bodyStart, response.length - bodyStart));
		assertEquals("zip".repeat(100), new String(TestServer.readAll(gzip), StandardCharsets.UTF_8));
		// Without Accept-Encoding the same page is sent uncompressed.
		assertEquals(null, TestServer.header(server.get("/gz.htm"), "Content-Encoding"));
		// An unbuffered page of 3000 digits goes out chunked for an HTTP/1.1 request.
		page("chunk.htm", "<% for (int i = 0; i < 3000; i++) out.print(i % 10); %>");
		String chunked = server.get("/chunk.htm");
		assertEquals("chunked", TestServer.header(chunked, "Transfer-Encoding"));
		assertEquals(3000, unchunk(TestServer.body(chunked)).length());
		// An HTTP/1.0 request gets the same digits unchunked, sent until the connection closes.
		String plain = server.send("GET /chunk.htm HTTP/1.0\r\n\r\n");
		assertEquals(null, TestServer.header(plain, "Transfer-Encoding"));
		assertEquals(3000, TestServer.body(plain).length());
	}

	@Test
	public void staticPageCache() throws Exception {
		// getStaticPageId returns a fixed id, so the second fetch repeats the first body even
		// though System.nanoTime would differ.
		page("static.htm", "<%! public String getStaticPageId(DRequestItface r, DSessionItface s, DApplicationItface a) { return \"stamp\"; } %>"
				+ "<%= System.nanoTime() %>");
		String first = TestServer.body(server.get("/static.htm"));
		assertEquals(first, TestServer.body(server.get("/static.htm")));
		// The cached output is stored under WEB-INF/static_page, which must then hold exactly
		// three entries.
		assertTrue(new File(web, "WEB-INF/static_page").list().length == 3);
	}

	@Test
	public void rebuildCompilesEveryPage() throws Exception {
		// Starting and stopping a server in a fresh root lays out classes, conf and the web folder
		// that Rebuild works on.
		File root = tmp.newFolder("rebuild");
		new File(root, "webapp/sub").mkdirs();
		Files.write(new File(root, "webapp/sub/a.htm").toPath(), "a<%= 1 %>".getBytes());
		Files.write(new File(root, "webapp/b.htm").toPath(), "b".getBytes());
		int port = TestServer.freePort();
		TestServer layout = new TestServer(root, port, TestServer.shippedConfig(port));
		layout.stop();
		String classPath = new File(root, "classes") + File.pathSeparator
				+ new String(Files.readAllBytes(new File(TestServer.base, "target/classpath.txt").toPath())).trim();
		Process rebuild = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath,
				"com.fenbenia.tools.Rebuild").directory(root).redirectErrorStream(true).start();
		OutputStream in = rebuild.getOutputStream();
		// The two answers are written to Rebuild's standard input, which is then closed so it
		// cannot wait for more; its output is read to the end before waitFor so a full pipe cannot
		// stall it.
		new PrintStream(in, true).print("0\nn\n");
		in.close();
		String output = new String(TestServer.readAll(rebuild.getInputStream()), StandardCharsets.UTF_8);
		// Each page gets a class under WEB-INF/work that mirrors its folder, with the dot turned
		// into an underscore, as in sub/a.htm to sub/a_htm.class.
		rebuild.waitFor();
		assertTrue(output, new File(root, "webapp/WEB-INF/work/com/fenbenia/workfile/sub/a_htm.class").exists());
		assertTrue(new File(root, "webapp/WEB-INF/work/com/fenbenia/workfile/b_htm.class").exists());
		assertFalse(output.contains("Exception"));
	}
}
