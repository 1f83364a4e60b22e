/*
 * Starts the site once per JVM from a fresh working copy and gives tests a small HTTP client.
 * freshDatabase copies the properties file into the working folder and removes data. start calls
 * it, copies webapp and conf, writes a webconfig.xml with a free port, then runs the server's
 * main. Both methods are synchronized and guarded by flags, so every test class can call them but
 * only the first call does the work. Browser speaks raw HTTP/1.1, keeps cookies from Set-Cookie
 * headers and reads check codes from the server's session table in this JVM.
 */
package zenridor;

import com.fenbenia.StartServer;
import com.fenbenia.dqm.DSession;
import com.fenbenia.systemfile.WebSystem;
import com.fenbenia.webserver.TestServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The site as it ships (webapp/, conf, fenbenia_web.properties), served by the server in this
 * JVM from the tests' working folder, and a browser that keeps its cookies.
 */
public class SiteServer {
	/**
	 * This is the project folder, taken from the basedir system property, or the working folder
	 * when that property is unset.
	 */
	private static final File base = new File(System.getProperty("basedir", "."));
	private static boolean databaseReady, started;

	/**
	 * A new database for this run, made before anything in this JVM opens it.
	 */
	public static synchronized void freshDatabase() throws IOException {
		if (databaseReady) return;
		// The properties file is copied into the working folder, replacing any copy left by an
		// earlier run.
		Files.copy(new File(base, "fenbenia_web.properties").toPath(), new File("fenbenia_web.properties").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		delete(new File("data").toPath());
		databaseReady = true;
	}

	public static synchronized void start() throws Exception {
		if (started) return;
		// The database is reset before the server starts, so the server never opens old data.
		freshDatabase();
		delete(new File("webapp").toPath());
		TestServer.copy(new File(base, "webapp").toPath(), new File("webapp").toPath());
		// WebSystem finds com/fenbenia first under target/test-classes, so conf/ is looked for
		// beside it.
		TestServer.copy(new File(base, "target/conf").toPath(), new File(base, "target/test-conf").toPath());
		Files.write(new File(base, "target/test-conf/webconfig.xml").toPath(),
				TestServer.shippedConfig(TestServer.freePort()).getBytes(StandardCharsets.UTF_8));
		StartServer.main(new String[0]);
		started = true;
	}

	private static void delete(Path path) throws IOException {
		if (!Files.exists(path)) return;
		try (Stream<Path> paths = Files.walk(path)) {
			// Reverse order visits children before their folder, so each folder is empty when it
			// is deleted; failed File.delete calls are ignored.
			paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	public static class Response {
		public int status;
		/**
		 * Header names are lower-cased, and a header seen twice keeps only its last value.
		 */
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public byte[] bytes;

		public String body() {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	public static class Browser {
		public final Map<String, String> cookies = new LinkedHashMap<String, String>();

		public Response get(String path) throws IOException {
			return request("GET", path, null, null);
		}

		/**
		 * Posts name, value, name, value ... as a form.
		 */
		public Response post(String path, String... fields) throws IOException {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				if (i > 0) form.append('&');
				// Names and values are URL-encoded in UTF-8; an odd number of fields throws
				// ArrayIndexOutOfBoundsException.
				form.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			return request("POST", path, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
		}

		public Response request(String method, String path, String contentType, byte[] body) throws IOException {
			try (Socket s = new Socket("127.0.0.1", WebSystem.getPort())) {
				// A read fails after 30 seconds without data.
				s.setSoTimeout(30000);
				// Connection: close lets readAll take the whole response up to the end of the
				// stream.
				StringBuilder head = new StringBuilder(method + " " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n");
				head.append("Accept-Language: en\r\n");
				if (!cookies.isEmpty()) {
					head.append("Cookie: ");
					// All cookies go in one header, in the order they were first set, each
					// followed by "; ".
					for (Map.Entry<String, String> c : cookies.entrySet()) head.append(c.getKey()).append('=').append(c.getValue()).append("; ");
					head.append("\r\n");
				}
				if (body != null) head.append("Content-Type: " + contentType + "\r\nContent-Length: " + body.length + "\r\n");
				OutputStream out = s.getOutputStream();
				out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
				if (body != null) out.write(body);
				out.flush();
				byte[] all = TestServer.readAll(s.getInputStream());
				// ISO-8859-1 maps each byte to one char, so headEnd found in the text is also the
				// byte offset of the blank line in all.
				String text = new String(all, StandardCharsets.ISO_8859_1);
				int headEnd = text.indexOf("\r\n\r\n");
				Response response = new Response();
				String[] lines = text.substring(0, headEnd).split("\r\n");
				// The status is the second word of the status line, for example 302 in HTTP/1.1
				// 302 Found.
				response.status = Integer.parseInt(lines[0].split(" ")[1]);
				for (int i = 1; i < lines.length; i++) {
					int colon = lines[i].indexOf(':');
					String name = lines[i].substring(0, colon).toLowerCase(), value = lines[i].substring(colon + 1).trim();
					response.headers.put(name, value);
					if (name.equals("set-cookie")) {
						String pair = value.split(";")[0];
						int equal = pair.indexOf('=');
						// A Set-Cookie carrying expires and an empty value removes the cookie; any
						// other Set-Cookie stores or replaces it.
						if (value.contains("expires=") && pair.length() == equal + 1) cookies.remove(pair.substring(0, equal));
						else cookies.put(pair.substring(0, equal), pair.substring(equal + 1));
					}
				}
				response.bytes = java.util.Arrays.copyOfRange(all, headEnd + 4, all.length);
				return response;
			}
		}

		/**
		 * Follows a redirect to the page it names.
		 */
		public Response follow(Response response) throws IOException {
			// Only a single 302 is followed, and any other status is returned as it is.
			return response.status == 302 ? get(response.headers.get("location")) : response;
		}

		/**
		 * Loads the check image and reads its digits from the server's session table.
		 */
		public String checkCode() throws IOException {
			Response image = get("/checkimg/get_check_value.htm");
			if (!"image/png".equals(image.headers.get("content-type"))) throw new IllegalStateException(image.body());
			// The session is looked up by this browser's DQMSESSIONID cookie in table 0 of the
			// running server, so the image request above must have set that cookie.
			DSession session = WebSystem.getSessionTable(0).sessionTable.get(cookies.get("DQMSESSIONID"));
			return (String) session.getAttribute("checkvalue");
		}
	}
}
