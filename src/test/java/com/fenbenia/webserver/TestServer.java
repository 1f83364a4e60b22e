package com.fenbenia.webserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Runs the real server in its own process on 127.0.0.1, from a copy of target/classes beside a
 * conf/ of the test's own, so each test class can have its own webconfig.xml.
 */
public class TestServer {
	/** The repository; the tests run in target/test-work. */
	public static final File base = new File(System.getProperty("basedir", "."));
	public final File root;
	public final int port;
	private final Process process;

	/**
	 * The shipped webconfig.xml with a free port; edit its text before start().
	 */
	public static String shippedConfig(int port) throws IOException {
		// Only the exact text port="8080" is replaced. If the shipped file writes the port any
		// other way, the config comes back with its own port.
		return new String(Files.readAllBytes(new File(base, "src/main/conf/webconfig.xml").toPath()), StandardCharsets.UTF_8)
				.replace("port=\"8080\"", "port=\"" + port + "\"");
	}

	/**
	 * The probe socket is closed on return, so the number is free only until something else binds
	 * it.
	 */
	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Starts the server in root, which holds webconfig's relative paths, and waits for its port.
	 */
	public TestServer(File root, int port, String webconfig) throws Exception {
		this.root = root;
		this.port = port;
		copy(new File(base, "target/classes").toPath(), new File(root, "classes").toPath());
		// The test's webconfig.xml is written after this copy, because the copy would otherwise
		// overwrite it with the shipped one.
		copy(new File(base, "target/conf").toPath(), new File(root, "conf").toPath());
		Files.write(new File(root, "conf/webconfig.xml").toPath(), webconfig.getBytes(StandardCharsets.UTF_8));
		// The copied classes come first on the class path. classpath.txt is trimmed so a trailing
		// newline does not end up in the last entry.
		String classPath = new File(root, "classes").getPath() + File.pathSeparator
				+ new String(Files.readAllBytes(new File(base, "target/classpath.txt").toPath()), StandardCharsets.UTF_8).trim();
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", classPath, "com.fenbenia.StartServer");
		pb.directory(root).redirectErrorStream(true).redirectOutput(new File(root, "server.log"));
		process = pb.start();
		// Polls every 100 ms for up to 60 s. If the process exits first, it fails at once with the
		// server log as the message.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// A connection that opens means the server has bound its port.
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				if (!process.isAlive() || System.currentTimeMillis() > end) throw new IllegalStateException(log());
				Thread.sleep(100);
			}
		}
	}

	public String log() throws IOException {
		return new String(Files.readAllBytes(new File(root, "server.log").toPath()), StandardCharsets.UTF_8);
	}

	public void stop() throws InterruptedException {
		process.destroy();
		// Waiting for the exit releases the port and server.log before the caller goes on.
		process.waitFor();
	}

	public static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				// Resolving by string lets from and to lie on different file systems.
				Path target = to.resolve(from.relativize(p).toString());
				// Files.walk returns a directory before its contents, so parents exist before
				// their files are copied.
				if (Files.isDirectory(p)) Files.createDirectories(target);
				else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * Sends raw request bytes and reads the whole answer until the server closes.
	 */
	public String send(String request) throws IOException {
		// ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets.
		return new String(sendBytes(request.getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1);
	}

	public byte[] sendBytes(byte[] request) throws IOException {
		try (Socket s = new Socket("127.0.0.1", port)) {
			// A server that never closes ends in a SocketTimeoutException after 20 s instead of a
			// hang.
			s.setSoTimeout(20000);
			OutputStream out = s.getOutputStream();
			out.write(request);
			out.flush();
			return readAll(s.getInputStream());
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) all.write(buf, 0, n);
		return all.toByteArray();
	}

	/**
	 * A GET with Connection: close and the given extra header lines.
	 */
	public String get(String path, String... headers) throws IOException {
		StringBuilder request = new StringBuilder("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n");
		for (String h : headers) request.append(h).append("\r\n");
		return send(request.append("\r\n").toString());
	}

	public static String header(String response, String name) {
		// Names match case-insensitively and the first matching line wins. A response with no
		// blank line throws here.
		for (String line : response.substring(0, response.indexOf("\r\n\r\n")).split("\r\n")) {
			if (line.toLowerCase().startsWith(name.toLowerCase() + ":")) return line.substring(name.length() + 1).trim();
		}
		return null;
	}

	public static String body(String response) {
		return response.substring(response.indexOf("\r\n\r\n") + 4);
	}
}
