/*
 * Checks the server's answers for everything except dynamic pages against one process started for
 * the class from the shipped config, edited by plain text replacement. The edits turn on request
 * logs with a buffer of 1, HTTPS on a second port with a keystore made by keytool, a user app
 * whose class is FileOutputStream so starting it creates a file, the web path web, 3 persistent
 * connections per socket, file listing, a password area on /secret and a virtual host serving
 * vweb. Each test sends raw requests and reads headers and body from the text. The last two tests
 * start their own servers to check a refused config and a full connection pool.
 */
package com.fenbenia.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server answering HTTP for everything that is not a dynamic page.
 */
public class ServerTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static TestServer server;
	private static int sslPort;

	@BeforeClass
	public static void start() throws Exception {
		File root = tmp.newFolder("server");
		write(root, "web/hello.txt", "hello world");
		write(root, "web/folder/index.htm.txt", "not a default file");
		write(root, "web/docs/index.htm", "default page");
		write(root, "web/secret/s.txt", "secret");
		write(root, "web/WEB-INF/hidden.txt", "hidden");
		write(root, "vweb/v.txt", "virtual");
		int port = TestServer.freePort();
		sslPort = TestServer.freePort();
		// keytool makes a self-signed RSA key in a PKCS12 store inside root, where the HTTPS entry
		// below finds it by relative name.
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-keystore", new File(root, "keystore.p12").getPath(), "-storetype", "PKCS12",
				"-storepass", "changeit", "-keypass", "changeit", "-alias", "server", "-dname", "CN=localhost",
				"-keyalg", "RSA").inheritIO().start();
		// Waiting for exit code 0 makes sure the keystore exists before the server starts.
		assertEquals(0, keytool.waitFor());
		// Each replace must match the shipped text exactly, or the edit does nothing and the
		// server starts with the shipped value.
		String config = TestServer.shippedConfig(port)
				.replace("<saveLogs enable=\"false\" bufSize=\"8\"", "<saveLogs enable=\"true\" bufSize=\"1\"")
				.replace("<HTTPS enable=\"false\"/>", "<HTTPS enable=\"true\" port=\"" + sslPort
						+ "\" keystoreFile=\"keystore.p12\" keystoreType=\"PKCS12\" keystorePass=\"changeit\" keyPass=\"changeit\"/>")
				.replace("<userApps>", "<userApps><userApp enable=\"true\"><className>java.io.FileOutputStream</className>"
						+ "<parameter>userapp.started</parameter></userApp>")
				.replace("<webPath>webapp</webPath>", "<webPath>web</webPath>")
				.replace(">100</maxPersistentConnectionsNumber>", ">3</maxPersistentConnectionsNumber>")
				.replace("<listFile>false</listFile>", "<listFile>true</listFile>")
				.replace("<needPassword enable=\"false\"/>", "<needPassword enable=\"true\"><className>default</className>"
						+ "<parameter>Secret area</parameter><parameter>admin</parameter><parameter>pw</parameter>"
						+ "<parameter>/secret</parameter></needPassword>")
				.replace("</webconfig>", "<vHost><hostName>vhost.test|other.test</hostName><webPath>vweb</webPath>"
						+ "<defaultHttpFile>index.htm</defaultHttpFile><dhtmlExtName>htm</dhtmlExtName><maxPostLen>64</maxPostLen>"
						+ "<session timeOut=\"30\" allowedMaxNumber=\"100\"/><listFile>false</listFile>"
						+ "<needPassword enable=\"false\"/><needCompress>false</needCompress><autoCompile>true</autoCompile></vHost></webconfig>");
		server = new TestServer(root, port, config);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static void write(File root, String path, String content) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void staticFileWithValidators() throws Exception {
		// The validators taken from this answer are sent back below.
		String response = server.get("/hello.txt");
		assertTrue(response, response.startsWith("HTTP/1.1 200 OK"));
		assertEquals("text/plain", TestServer.header(response, "Content-Type"));
		assertEquals("hello world", TestServer.body(response));
		String eTag = TestServer.header(response, "ETag");
		String lastModified = TestServer.header(response, "Last-Modified");
		// A matching ETag or Last-Modified gives 304, while an If-Match that does not match gives
		// 412.
		assertTrue(server.get("/hello.txt", "If-None-Match: " + eTag).startsWith("HTTP/1.1 304"));
		assertTrue(server.get("/hello.txt", "If-Modified-Since: " + lastModified).startsWith("HTTP/1.1 304"));
		assertTrue(server.get("/hello.txt", "If-Match: \"other\"").startsWith("HTTP/1.1 412"));
		// HEAD reports the eleven-byte length of "hello world" but sends no body.
		response = server.send("HEAD /hello.txt HTTP/1.1\r\nHost: x\r\nConnection: close\r\n\r\n");
		assertEquals("11", TestServer.header(response, "Content-Length"));
		assertEquals("", TestServer.body(response));
	}

	@Test
	public void ranges() throws Exception {
		// Range ends are inclusive, so bytes 0-3 is four bytes out of 11.
		String response = server.get("/hello.txt", "Range: bytes=0-3");
		assertTrue(response, response.startsWith("HTTP/1.1 206"));
		assertEquals("bytes 0-3/11", TestServer.header(response, "Content-Range"));
		assertEquals("hell", TestServer.body(response));
		// A suffix range takes the last four bytes.
		assertEquals("orld", TestServer.body(server.get("/hello.txt", "Range: bytes=-4")));
		// Two ranges come back as multipart/x-byteranges, each part ending in CRLF, with a
		// Content-Length that must equal the body read.
		response = server.get("/hello.txt", "Range: bytes=0-1,6-");
		assertTrue(TestServer.header(response, "Content-Type").startsWith("multipart/x-byteranges"));
		String body = TestServer.body(response);
		assertEquals(Integer.parseInt(TestServer.header(response, "Content-Length")), body.length());
		assertTrue(body.contains("\r\n\r\nhe\r\n") && body.contains("\r\n\r\nworld\r\n"));
		// A range wholly past the eleven-byte end gives 416.
		assertTrue(server.get("/hello.txt", "Range: bytes=20-30").startsWith("HTTP/1.1 416"));
		// If-Range with an ETag that does not match drops the Range and sends the whole file with
		// 200.
		assertTrue(server.get("/hello.txt", "Range: bytes=0-3", "If-Range: \"old\"").startsWith("HTTP/1.1 200"));
	}

	@Test
	public void folders() throws Exception {
		// A folder without its trailing slash is redirected to the absolute URL with the slash
		// added.
		String response = server.get("/docs");
		assertTrue(response.startsWith("HTTP/1.1 302"));
		assertEquals("http://127.0.0.1:" + server.port + "/docs/", TestServer.header(response, "Location"));
		assertTrue(TestServer.body(server.get("/docs/")).contains("default page"));
		// folder holds index.htm.txt but no index.htm, so with listing on it is listed rather than
		// served as a default file.
		response = server.get("/folder/");
		assertTrue(response.startsWith("HTTP/1.1 200"));
		assertTrue(TestServer.body(response).contains("index.htm.txt"));
		// The virtual host has listing off and no index file at its root, so its folder gives 403.
		assertTrue(server.send("GET / HTTP/1.1\r\nHost: vhost.test\r\n\r\n").startsWith("HTTP/1.1 403"));
	}

	@Test
	public void virtualHostByHostHeader() throws Exception {
		// The port in the Host header is dropped before matching, and the second name in the vhost
		// list selects vweb.
		String request = "GET /v.txt HTTP/1.1\r\nHost: other.test:%d\r\nConnection: close\r\n\r\n";
		assertEquals("virtual", TestServer.body(server.send(String.format(request, server.port))));
		// v.txt lives only in vweb, so the default host gives 404 for it.
		assertTrue(server.get("/v.txt").startsWith("HTTP/1.1 404"));
	}

	@Test
	public void passwordArea() throws Exception {
		// Without credentials the area answers 401 and names its realm.
		String response = server.get("/secret/s.txt");
		assertTrue(response.startsWith("HTTP/1.1 401"));
		assertEquals("Basic realm=\"Secret area\"", TestServer.header(response, "WWW-Authenticate"));
		String wrong = Base64.getEncoder().encodeToString("admin:no".getBytes());
		assertTrue(server.get("/secret/s.txt", "Authorization: Basic " + wrong).startsWith("HTTP/1.1 401"));
		// The path is normalised before the area check, so climbing back into /secret through ..
		// and // still asks for a password.
		assertTrue(server.get("/nothing/..//./secret/s.txt").startsWith("HTTP/1.1 401"));
		String right = Base64.getEncoder().encodeToString("admin:pw".getBytes());
		assertEquals("secret", TestServer.body(server.get("/secret/s.txt", "Authorization: Basic " + right)));
		// Paths outside /secret need no credentials.
		assertTrue(server.get("/hello.txt").startsWith("HTTP/1.1 200"));
	}

	@Test
	public void refusals() throws Exception {
		// Hidden WEB-INF files, paths that climb above the web folder, plain or escaped, and paths
		// holding an escaped NUL all give 403.
		assertTrue(server.get("/nothing.txt").startsWith("HTTP/1.1 404"));
		assertTrue(server.get("/WEB-INF/hidden.txt").startsWith("HTTP/1.1 403"));
		assertTrue(server.get("/../server.log").startsWith("HTTP/1.1 403"));
		assertTrue(server.get("/%2e%2e/server.log").startsWith("HTTP/1.1 403"));
		assertTrue(server.get("/a%00.txt").startsWith("HTTP/1.1 403"));
		// A static file takes no POST, so 405 lists the methods allowed there.
		String response = server.send("POST /hello.txt HTTP/1.1\r\nHost: x\r\nContent-Length: 0\r\n\r\n");
		assertTrue(response.startsWith("HTTP/1.1 405"));
		assertEquals("OPTIONS, TRACE, GET, HEAD", TestServer.header(response, "Allow"));
		// An unknown method gives 501, a request line without a version 400, and HTTP/0.9 505.
		assertTrue(server.send("BREW /hello.txt HTTP/1.1\r\nHost: x\r\n\r\n").startsWith("HTTP/1.1 501"));
		assertTrue(server.send("GET /hello.txt\r\n\r\n").startsWith("HTTP/1.1 400"));
		assertTrue(server.send("GET /hello.txt HTTP/0.9\r\n\r\n").startsWith("HTTP/1.1 505"));
		// Two hundred header lines of about 92 bytes make a head of about 18 KB, which gives 414.
		StringBuilder longHead = new StringBuilder("GET /hello.txt HTTP/1.1\r\n");
		for (int i = 0; i < 200; i++) longHead.append("X-Long-").append(i).append(": ").append("a".repeat(80)).append("\r\n");
		assertTrue(server.send(longHead.append("\r\n").toString()).startsWith("HTTP/1.1 414"));
	}

	@Test
	public void optionsAndTrace() throws Exception {
		// OPTIONS * lists POST as well, unlike the 405 for a static file above.
		String response = server.send("OPTIONS * HTTP/1.1\r\nHost: x\r\nConnection: close\r\n\r\n");
		assertEquals("OPTIONS, TRACE, GET, HEAD, POST", TestServer.header(response, "Allow"));
		response = server.send("TRACE /a HTTP/1.1\r\nHost: x\r\nConnection: close\r\n\r\n");
		assertEquals("message/http", TestServer.header(response, "Content-Type"));
		// TRACE echoes the request as the server received it, as a message/http body.
		assertEquals("TRACE /a HTTP/1.1\r\nHost: x\r\nConnection: close\r\n\r\n", TestServer.body(response));
	}

	@Test
	public void persistentConnections() throws Exception {
		// Two pipelined HTTP/1.1 requests on one socket both get answers; the second asks for
		// close so the read ends.
		String two = "GET /hello.txt HTTP/1.1\r\nHost: x\r\n\r\nGET /hello.txt HTTP/1.1\r\nHost: x\r\nConnection: close\r\n\r\n";
		assertEquals(2, server.send(two).split("HTTP/1.1 200 OK").length - 1);
		// HTTP/1.0 without keep-alive closes after the first answer, so the second request goes
		// unanswered.
		String oneDotZero = "GET /hello.txt HTTP/1.0\r\n\r\nGET /hello.txt HTTP/1.0\r\n\r\n";
		assertEquals(1, server.send(oneDotZero).split("HTTP/1.1 200 OK").length - 1);
		// keep-alive on HTTP/1.0 keeps the socket open for one more request and is echoed in the
		// answer; the second request lacks it, so the server then closes.
		String keepAlive = "GET /hello.txt HTTP/1.0\r\nConnection: keep-alive\r\n\r\nGET /hello.txt HTTP/1.0\r\n\r\n";
		String response = server.send(keepAlive);
		assertEquals(2, response.split("HTTP/1.1 200 OK").length - 1);
		assertTrue(response.contains("Connection: keep-alive"));
		// With the persistent limit set to 3, only three of four pipelined requests on one socket
		// are answered.
		assertEquals(3, server.send("GET /hello.txt HTTP/1.1\r\nHost: x\r\n\r\n".repeat(4)).split("HTTP/1.1 200 OK").length - 1);
	}

	@Test
	public void https() throws Exception {
		// The trust manager accepts any server certificate, so the self-signed key from start()
		// passes the handshake.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] {new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {}
			public void checkServerTrusted(X509Certificate[] chain, String authType) {}
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		}}, null);
		try (SSLSocket s = (SSLSocket) context.getSocketFactory().createSocket("127.0.0.1", sslPort)) {
			s.setSoTimeout(20000);
			OutputStream out = s.getOutputStream();
			out.write("GET /docs HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n".getBytes());
			out.flush();
			String response = new String(TestServer.readAll(s.getInputStream()), StandardCharsets.ISO_8859_1);
			assertEquals("https://127.0.0.1:" + sslPort + "/docs/", TestServer.header(response, "Location"));
		}
	}

	@Test
	public void startRunsUserAppsAndLogsRequests() throws Exception {
		assertTrue(new File(server.root, "userapp.started").exists());
		// The user app ran at start and created userapp.started in root, its working folder;
		// thirty requests are then made before logs/0.log is read.
		for (int i = 0; i < 30; i++) server.get("/hello.txt");
		String log = new String(Files.readAllBytes(new File(server.root, "logs/0.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("|GET /hello.txt HTTP/1.1|200|11|"));
		// A logged line holds the request line, status 200 and length 11 between bars, and the
		// console log quotes the port.
		assertTrue(server.log().contains("\"" + server.port + "\""));
	}

	@Test
	public void invalidWebconfigStopsTheStart() throws Exception {
		File root = tmp.newFolder("invalid");
		int port = TestServer.freePort();
		try {
			new TestServer(root, port, TestServer.shippedConfig(port).replace("bufferSize>", "bufferSze>"));
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("webconfig.xml error: line 9"));
		}
	}

	@Test
	public void busyServerAnswers503() throws Exception {
		File root = tmp.newFolder("busy");
		new File(root, "webapp").mkdir();
		int port = TestServer.freePort();
		// One core and one maximum connection leave a single slot for the socket held below.
		TestServer busy = new TestServer(root, port, TestServer.shippedConfig(port)
				.replace("<coreConnectionNumber>10<", "<coreConnectionNumber>1<")
				.replace(">50</maxConnectionNumber>", ">1</maxConnectionNumber>"));
		// The pauses give the server time to accept and take up the held socket, which sends an
		// unfinished request line, before the second request arrives and gets 503.
		Thread.sleep(500);
		try (Socket holder = new Socket("127.0.0.1", port)) {
			holder.getOutputStream().write("GET / HTTP/1.1\r\n".getBytes());
			Thread.sleep(300);
			String response = busy.get("/");
			assertTrue(response, response.startsWith("HTTP/1.1 503"));
		} finally {
			busy.stop();
		}
		// Refusing a connection this way must not log any exception.
		assertFalse(busy.log().contains("Exception"));
	}
}
