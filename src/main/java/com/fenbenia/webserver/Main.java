/*
 * Serves HTTP connections on its own thread: run waits for a socket from handoffBox, workRun reads
 * requests off that socket one after another, and processOne parses each head, picks the virtual
 * host, checks the password area and answers by request type. Dynamic pages go through runDhtml,
 * which reads the body, gets the page instance from getDqm (compiling and loading it when needed),
 * sets up cookies, session and compression and runs the page. The head lists, streams, buffers and
 * request and response objects belong to one worker and are reset for each request, so a worker
 * handles one socket at a time.
 */
package com.fenbenia.webserver;

import com.fenbenia.StartServer;
import com.fenbenia.compile.CompileReader;
import com.fenbenia.compile.CreateJava;
import com.fenbenia.compile.FileName;
import com.fenbenia.denum.RequestType;
import com.fenbenia.denum.StateCompress;
import com.fenbenia.denum.SupportCompress;
import com.fenbenia.dqm.DApplication;
import com.fenbenia.dqm.DCommand;
import com.fenbenia.dqm.DMpFormData;
import com.fenbenia.dqm.DRequest;
import com.fenbenia.dqm.DResponse;
import com.fenbenia.dqm.DSession;
import com.fenbenia.dqm.DecodeChunkedData;
import com.fenbenia.dqm.DqmError;
import com.fenbenia.dqm.DqmItface;
import com.fenbenia.dqm.MyOut;
import com.fenbenia.fc.ByteReader;
import com.fenbenia.fc.MyURLDecoder;
import com.fenbenia.fc.ProcessDate;
import com.fenbenia.fc.SingleObjectFIFO;
import com.fenbenia.log.LogUnit;
import com.fenbenia.systemfile.CreateErr;
import com.fenbenia.systemfile.MyException;
import com.fenbenia.systemfile.WebSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocket;

/**
 * The HTTP worker. A core worker lives for ever and waits in StartServer.idleWorkers whenever it
 * is idle; an extra worker starts on its first socket and ends when it has waited idle for
 * WebSystem.getHttpThreadTimeOut() ms, giving its name back to StartServer.httpThreadsNamePool.
 */
public class Main extends Thread implements Comparable<Main> {
	/**
	 * A core worker starts with no socket, so run goes straight to waiting in idleWorkers.
	 */
	public Main(String name) {
		super(name);
		isCore = true;
		setPriority(WebSystem.getThreadPriority());
		setDaemon(true);
		start();
	}

	/**
	 * An extra worker serves the socket it was created for before it first queues itself as idle.
	 */
	public Main(String name, Socket socket) {
		super(name);
		isCore = false;
		inSocket = socket;
		isSSL = socket instanceof SSLSocket;
		setPriority(WebSystem.getThreadPriority());
		setDaemon(true);
		start();
	}

	public void run() {
		try {
			if (inSocket != null) workRun();
			while (true) {
				StartServer.idleWorkers.put(this);
				try {
					// A core worker passes 0 and an extra worker passes its idle timeout.
					inSocket = handoffBox.take(isCore ? 0L : WebSystem.getHttpThreadTimeOut());
				} catch (InterruptedException timeOut) {
					// Still queued: nobody chose this worker, so it ends. Otherwise a socket is on
					// its way.
					if (StartServer.idleWorkers.remove(this)) break;
					// remove returned false, so a dispatcher already took this worker out of
					// idleWorkers and will hand it a socket; it must wait for that socket rather
					// than quit, or the socket would be lost.
					inSocket = handoffBox.take(0L);
				}
				workRun();
			}
		} catch (Exception e) {
			System.out.println("(Code:E010x0001)" + e);
		} finally {
			// Whether the loop ended by timeout or by an exception, the worker must not stay
			// listed as idle; a core worker that stopped is replaced by a new core worker with the
			// same name.
			StartServer.idleWorkers.remove(this);
			if (isCore) new Main(getName());
			else StartServer.httpThreadsNamePool.offer(getName());
		}
	}

	public void processRequest(Socket sock, boolean iisSSL) throws InterruptedException {
		// isSSL is set before the socket goes into handoffBox, so it describes the socket that the
		// worker takes out.
		isSSL = iisSSL;
		handoffBox.put(sock);
	}

	/**
	 * Core workers come first, so the extra workers stay idle and time out.
	 */
	public int compareTo(Main other) {
		// Two workers of the same kind compare as equal; a core worker sorts before an extra one
		// (-1), and an extra one sorts after a core one (1).
		return (isCore == other.isCore) ? 0 : (isCore ? -1 : 1);
	}

	private void workRun() {
		try {
			// Streams are made afresh for each connection; myOut writes through the same buffered
			// output.
			out = new BufferedOutputStream(inSocket.getOutputStream(), WebSystem.getBufferSize());
			read_all_http = new ByteReader(new BufferedInputStream(inSocket.getInputStream()), 1024);
			myOut.initOutputStream(out);
			// requestNo counts requests on this connection from 1; processOne compares it with
			// WebSystem.maxPCNumber, and the loop ends as soon as processOne says the connection
			// must close.
			for (int requestNo = 1; processOne(requestNo); requestNo++);
		} catch (Exception e) {
			// A client that closes or times out ends its connection here.
		} finally {
			try {
				// The flush pushes out whatever is left of the last answer before the socket is
				// closed.
				out.flush();
			} catch (Exception e) {}
			try {
				inSocket.close();
			} catch (IOException e) {}
			inSocket = null;
		}
	}

	/**
	 * Answers one request; true when the connection stays open for the next one.
	 */
	private boolean processOne(int requestNo) throws Exception {
		// The head list and table are reused from the previous request on the same connection.
		all_http_head.clear();
		all_http_head_table.clear();
		int headLength = 0;
		String tempLine;
		// Blank lines before the request line are skipped but each counts 2 toward the limit; a
		// blank line after at least one head line ends the head. Other lines count their
		// characters without the line end.
		while (true) {
			tempLine = read_all_http.readLine(WebSystem.getUrlEnc());
			// null means the client closed the connection before a complete head.
			if (tempLine == null) return false;
			if (tempLine.equals("")) {
				if (all_http_head.size() != 0) break;
				headLength += 2;
			} else {
				headLength += tempLine.length();
				all_http_head.add(tempLine);
			}
			// A head over 12 * 1024 = 12288 characters gets 414 and the connection closes; the log
			// line uses "" when only blank lines were read.
			if (headLength > (12 * 1024)) {
				logUnit.logStartInfo(getName(), inSocket.getInetAddress().toString(),
						all_http_head.isEmpty() ? "" : all_http_head.get(0));
				HttpHead400.HttpHead414(out, tempBuf, logUnit);
				return false;
			}
		}
		logUnit.logStartInfo(getName(), inSocket.getInetAddress().toString(), all_http_head.get(0));

		// request line: method uri version
		StringTokenizer tok = new StringTokenizer(all_http_head.get(0), " ");
		// The request line must have exactly three space-separated parts, e.g. "GET /a.html?x=1
		// HTTP/1.1".
		if (tok.countTokens() != 3) {
			HttpHead400.HttpHead400(out, tempBuf, logUnit);
			return false;
		}
		String method = tok.nextToken();
		String uri = tok.nextToken();
		String version = tok.nextToken();
		int[] requestHttpVer = new int[2];
		try {
			if (!version.startsWith("HTTP/")) throw new NumberFormatException(version);
			// "HTTP/1.1" gives "1.1" and then {1, 1}; "HTTP/2" has no second part, so verNo[1]
			// throws and the catch answers 400.
			String[] verNo = version.substring(5).split("\\.");
			requestHttpVer[0] = Integer.parseInt(verNo[0]);
			requestHttpVer[1] = Integer.parseInt(verNo[1]);
		} catch (Exception e) {
			HttpHead400.HttpHead400(out, tempBuf, logUnit);
			return false;
		}
		if (!HttpVer.isSupport(requestHttpVer, baseHttpVer)) {
			HttpHead500.HttpHead505(out, logUnit);
			return false;
		}
		// isHttp1d1_ol decides the default for keep-alive and is passed to every answer.
		boolean isHttp1d1_ol = HttpVer.isSupport(requestHttpVer, http1d1Ver);
		for (int i = 1; i < all_http_head.size(); i++) {
			tempLine = all_http_head.get(i);
			int colon = tempLine.indexOf(':');
			// A head line with no colon, or with the colon first, makes the whole request 400.
			if (colon < 1) {
				HttpHead400.HttpHead400(out, tempBuf, logUnit);
				return false;
			}
			String name = tempLine.substring(0, colon).trim().toLowerCase();
			String value = tempLine.substring(colon + 1).trim();
			String before = all_http_head_table.get(name);
			// Names are lower-cased and repeats are joined: "Cookie: a=1" and "Cookie: b=2" become
			// "a=1, b=2", which the cookie parser in runDhtml splits on ',' as well as ';'.
			all_http_head_table.put(name, before == null ? value : before + ", " + value);
		}
		String connection = all_http_head_table.get("connection");
		connection = (connection == null) ? "" : connection.toLowerCase();
		// HTTP/1.1 keeps the connection unless Connection contains "close"; older versions keep it
		// only when Connection contains "keep-alive". With maxPCNumber 100, the 100th request
		// closes the connection.
		boolean needConn = (isHttp1d1_ol ? connection.indexOf("close") == -1 : connection.indexOf("keep-alive") != -1)
				&& requestNo < WebSystem.maxPCNumber;
		// A HEAD request gets the same head lines as GET but no body.
		boolean needOutBody = !method.equals("HEAD");

		// virtual host by the Host header, without its port
		String oriHost = all_http_head_table.get("host");
		// With no Host header the local address is used. The port is cut only after the last ']':
		// "site:8080" gives "site", "[::1]:80" gives "[::1]", and "[::1]" stays as it is.
		if (oriHost == null || oriHost.length() == 0) oriHost = inSocket.getLocalAddress().getHostAddress();
		else if (oriHost.lastIndexOf(':') > oriHost.lastIndexOf(']')) oriHost = oriHost.substring(0, oriHost.lastIndexOf(':'));
		// Host 0 is the default host; a match in group k gives k + 1, and the outer loop stops at
		// the first group that matches.
		int requestHostNumber = 0;
		String[][] vHostName = WebSystem.getVHostName();
		for (int k = 0; k < vHostName.length && requestHostNumber == 0; k++) {
			for (int i = 0; i < vHostName[k].length; i++) {
				if (vHostName[k][i].equalsIgnoreCase(oriHost)) requestHostNumber = k + 1;
			}
		}

		// path and query
		if (uri.regionMatches(true, 0, "http://", 0, 7) || uri.regionMatches(true, 0, "https://", 0, 8)) {
			int pathStart = uri.indexOf('/', uri.indexOf("//") + 2);
			uri = (pathStart == -1) ? "/" : uri.substring(pathStart);
		}
		String http_get_data = null;
		String rawPath = uri;
		// The query is split at the first '?' and kept undecoded; only the path is URL-decoded.
		int queryStart = uri.indexOf('?');
		if (queryStart != -1) {
			rawPath = uri.substring(0, queryStart);
			http_get_data = uri.substring(queryStart + 1);
		}
		String requestPath = myURLDecoder.decode(rawPath, false, WebSystem.getUrlEnc());
		// A decoded path must start with '/'; the one exception is "*" with OPTIONS.
		if (!requestPath.startsWith("/") && !(requestPath.equals("*") && method.equals("OPTIONS"))) {
			HttpHead400.HttpHead400(out, tempBuf, logUnit);
			return false;
		}
		File rootFolder = new File(WebSystem.getWebPath(requestHostNumber));
		File f_http_file = getHttpFile(rootFolder, requestPath);

		// password area
		String authUser = null;
		// A Basic credential is split at the first ':', so a password may contain ':'. Bad Base64
		// is ignored and leaves user and psw as "", so checkPSW decides for an empty login.
		if (WebSystem.getNeedPassword(requestHostNumber)) {
			String user = "", psw = "";
			String authorization = all_http_head_table.get("authorization");
			if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
				try {
					String userPsw = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), WebSystem.getUrlEnc());
					int colon = userPsw.indexOf(':');
					if (colon != -1) {
						user = userPsw.substring(0, colon);
						psw = userPsw.substring(colon + 1);
					}
				} catch (IllegalArgumentException e) {}
			}
			CheckServerPSW checkServerPSW = WebSystem.getCheckServerPSW(requestHostNumber);
			// the path of the file that is served, however the request spelled it
			String checkPath = (f_http_file == null) ? requestPath
					: f_http_file.getPath().substring(rootFolder.getPath().length()).replace(File.separatorChar, '/');
			// checkPath is the served file's path relative to the root with '/' separators, so
			// "/a/../b.html" and "/b.html" are checked alike. The canonical path loses a trailing
			// '/', which is added back when the request had one.
			if (f_http_file != null && requestPath.endsWith("/") && !checkPath.endsWith("/")) checkPath += "/";
			if (!checkServerPSW.checkPSW(user, psw, checkPath, http_get_data)) {
				HttpHead400.HttpHead401(out, checkServerPSW.getPswTitle(), tempBuf, needOutBody, logUnit);
				return false;
			}
			authUser = user;
			logUnit.setRemoteUser(user);
		}

		RequestType requestType = Request.getMyState(method, f_http_file, requestHostNumber);
		// head_type is resolved into the type of the file, as cmd_get gives it.
		if (requestType == RequestType.head_type) requestType = HttpFileType.cmd_get(f_http_file, requestHostNumber);
		if (requestType == RequestType.list_type) {
			// A folder asked for without a trailing '/' is answered with a 302 whose target
			// ListFile.reDirectory builds; the connection follows needConn.
			if (!rawPath.endsWith("/")) {
				HttpHead300.HttpHead302(out, ListFile.reDirectory(rawPath, oriHost, isSSL), isHttp1d1_ol, needConn, needOutBody, logUnit);
				return needConn;
			}
			// When the folder holds the host's default file, that file is served in place of a
			// listing.
			File defaultFile = new File(f_http_file, WebSystem.getDefaultHttpFile(requestHostNumber));
			if (defaultFile.isFile()) {
				f_http_file = defaultFile;
				requestType = HttpFileType.cmd_get(f_http_file, requestHostNumber);
			}
		}
		// Each error answer returns false, so the connection closes after it.
		switch (requestType) {
		case webinf_type:
			HttpHead400.HttpHead403(out, 1, tempBuf, needOutBody, logUnit);
			return false;
		case err_file_not_found:
			HttpHead400.HttpHead404(out, tempBuf, needOutBody, logUnit);
			return false;
		case list_type:
			if (!WebSystem.getListFile(requestHostNumber)) {
				HttpHead400.HttpHead403(out, 2, tempBuf, needOutBody, logUnit);
				return false;
			}
			// The listing is built in myOut's buffer uncompressed, so the head is written after
			// the content is complete; the body is sent only when it is not HEAD.
			myOut.initUseBuffer(SupportCompress.no, false, "text/html");
			new ListFile(myOut, oriHost, f_http_file, rootFolder);
			HttpHead.HttpHead200(myOut, !isHttp1d1_ol && needConn, logUnit);
			myOut.outHttpHead();
			if (needOutBody) myOut.allFlushBuffered();
			return needConn;
		case get_type:
			outBinFile.outBinFile(out, f_http_file, null, isHttp1d1_ol, needConn, needOutBody, tempBuf, null, SupportCompress.no);
			return needConn;
		case class_type:
		case post_type:
			return runDhtml(requestType, f_http_file, requestHostNumber, http_get_data, authUser, isHttp1d1_ol, needConn, needOutBody);
		case method_not_allowed_type:
			HttpHead400.HttpHead405(out, AllowMethod.getAllowMethod(new String[] {"POST"}), tempBuf, logUnit);
			return false;
		case options_type:
			HttpHead200.Options(out, isHttp1d1_ol, needConn, AllowMethod.getAllowMethod(new String[0]), logUnit);
			return needConn;
		case trace_type:
			StringBuilder content = new StringBuilder();
			for (int i = 0; i < all_http_head.size(); i++) content.append(all_http_head.get(i)).append("\r\n");
			// TRACE echoes the received head lines, each ending in CRLF, plus a blank line,
			// encoded in the URL encoding.
			HttpHead200.Trace(out, isHttp1d1_ol, needConn, content.append("\r\n").toString().getBytes(WebSystem.getUrlEnc()), logUnit);
			return needConn;
		default:
			HttpHead500.HttpHead501(out, tempBuf, logUnit);
			return false;
		}
	}

	/**
	 * The file of a decoded path, or null when the path leaves the web root, enters its WEB-INF
	 * or is refused by the file system. The web root is canonical already (WebSystem.processPath).
	 */
	private static File getHttpFile(File rootFolder, String requestPath) {
		// The root is already canonical, so a plain string prefix test on canonical paths is
		// enough.
		String root = rootFolder.getPath();
		File f_http_file;
		try {
			// Canonical form resolves ".." and links, so "/../x" lands outside the root and fails
			// the next test.
			f_http_file = new File(root + requestPath.replace('/', File.separatorChar)).getCanonicalFile();
		} catch (IOException e) {
			return null;
		}
		String path = f_http_file.getPath();
		// The separator in the prefix matters: root "/web" accepts "/web/a" but not "/webx/a".
		if (!path.equals(root) && !path.startsWith(root + File.separatorChar)) return null;
		String webinf = root + File.separatorChar + "WEB-INF";
		// The WEB-INF test ignores case, so "/web-inf/lib" is refused as well as "/WEB-INF/lib".
		if (path.equalsIgnoreCase(webinf) || path.regionMatches(true, 0, webinf + File.separatorChar, 0, webinf.length() + 1)) return null;
		return f_http_file;
	}

	/**
	 * Runs a dynamic page: reads the posted body, compiles and loads the page when needed, then
	 * answers with its output or with its error.
	 */
	private boolean runDhtml(RequestType requestType, File f_http_file, int requestHostNumber, String http_get_data,
			String authUser, boolean isHttp1d1_ol, boolean needConn, boolean needOutBody) throws Exception {
		byte[] postContent = null;
		DMpFormData dMpFormData = null;
		if (requestType == RequestType.post_type) {
			// The interim 100 answer goes out before the body is read, for a client that waits for
			// it before sending.
			if ("100-continue".equalsIgnoreCase(all_http_head_table.get("expect"))) HttpHead100.HttpHead100(out);
			int maxPostLen = WebSystem.getMaxPostLen(requestHostNumber);
			String transferEncoding = all_http_head_table.get("transfer-encoding");
			byte[] body;
			// A chunked body is decoded up to maxPostLen; on failure, error 413 gets a 413 answer
			// and any other error a 415.
			if (transferEncoding != null && transferEncoding.toLowerCase().indexOf("chunked") != -1) {
				DecodeChunkedData decodeChunkedData = new DecodeChunkedData();
				if ((body = decodeChunkedData.decodeChunkedDataToBytes(read_all_http, maxPostLen)) == null) {
					if (decodeChunkedData.getError() == 413) HttpHead400.HttpHead413(out, tempBuf, logUnit);
					else HttpHead400.HttpHead415(out, tempBuf, logUnit);
					return false;
				}
			} else {
				String contentLength = all_http_head_table.get("content-length");
				if (contentLength == null) {
					HttpHead400.HttpHead411(out, tempBuf, logUnit);
					return false;
				}
				long length;
				try {
					length = Long.parseLong(contentLength.trim());
				} catch (NumberFormatException e) {
					length = -1;
				}
				// A Content-Length that is not a number becomes -1 and so gets 400, like a
				// negative one.
				if (length < 0) {
					HttpHead400.HttpHead400(out, tempBuf, logUnit);
					return false;
				}
				// The limit is checked before the allocation, so the cast to int below stays in
				// range because maxPostLen is an int.
				if (length > maxPostLen) {
					HttpHead400.HttpHead413(out, tempBuf, logUnit);
					return false;
				}
				body = new byte[(int) length];
				for (int i = 0, b; i < body.length; i++) {
					// A body shorter than its Content-Length closes the connection without an
					// answer.
					if ((b = read_all_http.read()) == -1) return false;
					body[i] = (byte) b;
				}
			}
			String contentType = all_http_head_table.get("content-type");
			int boundaryStart = (contentType == null) ? -1 : contentType.indexOf("boundary=");
			if (boundaryStart != -1 && contentType.toLowerCase().startsWith("multipart/form-data")) {
				// 'multipart/form-data; boundary="ab"; x=1' gives "ab" after the cut at ';', the
				// trim and the quote removal, and the parts are split on "--ab".
				String boundary = contentType.substring(boundaryStart + 9);
				if (boundary.indexOf(';') != -1) boundary = boundary.substring(0, boundary.indexOf(';'));
				boundary = boundary.trim();
				if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) boundary = boundary.substring(1, boundary.length() - 1);
				try {
					dMpFormData = new DMpFormData("--" + boundary, body, f_http_file);
				} catch (Exception e) {
					HttpHead400.HttpHead400(out, tempBuf, logUnit);
					return false;
				}
			} else {
				// A body that is not multipart reaches the page as raw bytes in postContent.
				postContent = body;
			}
		}

		File classFile = FileName.getFile(requestHostNumber, f_http_file, ".class");
		DqmItface dqm;
		try {
			// A page that fails to compile or load gets an error page, and the connection closes.
			dqm = getDqm(f_http_file, classFile, requestHostNumber);
		} catch (Throwable e) {
			myOut.initUseBuffer(SupportCompress.no, false, "text/html");
			DqmError.error(needOutBody, myOut, e instanceof MyException ? (MyException) e
					: CreateErr.CreateDqmRunTimeError(e, f_http_file, classFile, requestHostNumber), logUnit);
			return false;
		}

		// cookies and session
		HashMap<String, String> cookiesTable = new HashMap<String, String>();
		// Pieces without '=' or starting with '=' are dropped, and a later cookie of the same name
		// replaces an earlier one.
		String cookie = all_http_head_table.get("cookie");
		if (cookie != null) {
			StringTokenizer cookieTok = new StringTokenizer(cookie, ";,");
			while (cookieTok.hasMoreTokens()) {
				String oneCookie = cookieTok.nextToken();
				int equal = oneCookie.indexOf('=');
				if (equal > 0) cookiesTable.put(oneCookie.substring(0, equal).trim(), oneCookie.substring(equal + 1).trim());
			}
		}
		String sessionID = cookiesTable.get("DQMSESSIONID");
		// With no session cookie, the id may come from the query; the last DQMSESSIONID= parameter
		// wins.
		if (sessionID == null && http_get_data != null) {
			StringTokenizer queryTok = new StringTokenizer(http_get_data, "&");
			while (queryTok.hasMoreTokens()) {
				String parameter = queryTok.nextToken();
				if (parameter.startsWith("DQMSESSIONID=")) sessionID = parameter.substring(13);
			}
		}
		DSession dSession = null;
		// A session is looked up only for a page that asks for one.
		if (dqm.getSession()) dSession = WebSystem.getSessionTable(requestHostNumber).getSession(sessionID);

		// compression
		SupportCompress supportCompress = SupportCompress.no;
		String acceptEncoding = all_http_head_table.get("accept-encoding");
		if (acceptEncoding != null) {
			acceptEncoding = acceptEncoding.toLowerCase();
			// gzip is chosen over deflate when the client names both.
			if (acceptEncoding.indexOf("gzip") != -1) supportCompress = SupportCompress.gzip;
			else if (acceptEncoding.indexOf("deflate") != -1) supportCompress = SupportCompress.deflate;
		}
		// A page set to enableCompress always compresses; a page on defaultCompress follows the
		// host's setting.
		boolean enableCompress = dqm.getCompress() == StateCompress.enableCompress
				|| (dqm.getCompress() == StateCompress.defaultCompress && WebSystem.getNeedCompress(requestHostNumber));

		DApplication dApplication = WebSystem.getApplication(requestHostNumber);
		DCommand dCommand = WebSystem.getCommand(requestHostNumber);
		dCommand.init(authUser);
		dRequest.init(isSSL, inSocket, all_http_head_table, all_http_head, cookiesTable, http_get_data, f_http_file,
				requestHostNumber, postContent, dMpFormData);
		dResponse.init(isHttp1d1_ol, needConn, needOutBody, f_http_file);
		try {
			// Output starts uncompressed and buffered so that a static page can be captured whole
			// from the buffer.
			myOut.initUseBuffer(SupportCompress.no, false, dqm.getContentType());
			String staticPageId = dqm.getStaticPageId(dRequest, dSession, dApplication);
			if (staticPageId != null) {
				StaticPage.Entry entry;
				WebSystem.staticPageTableLock.readLock().lock();
				try {
					// The static page cache is read under the read lock; on a miss the page runs,
					// its output is stored as a file and the entry is put in under the write lock.
					entry = WebSystem.getStaticPageTable(requestHostNumber).get(staticPageId);
				} finally {
					WebSystem.staticPageTableLock.readLock().unlock();
				}
				if (entry == null) {
					dqm.runit(myOut, dRequest, dResponse, dSession, dApplication, dCommand);
					entry = StaticPage.Create(myOut.contentType, FileName.getStaticPageFile(requestHostNumber, staticPageId), myOut.getBufContent());
					WebSystem.staticPageTableLock.writeLock().lock();
					try {
						WebSystem.getStaticPageTable(requestHostNumber).put(staticPageId, entry);
					} finally {
						WebSystem.staticPageTableLock.writeLock().unlock();
					}
				}
				if (!enableCompress) supportCompress = SupportCompress.no;
				// The stored copy is chosen by the encoding's name, e.g. entry name plus ".gzip",
				// or ".no" when it is not compressed.
				outBinFile.outBinFile(out, new File(entry.getStaticPageFileName() + '.' + supportCompress.name()), entry.getContentType(),
						isHttp1d1_ol, needConn, needOutBody, tempBuf, null, supportCompress);
				return needConn;
			}
			// Only now does the output take the page's buffer and compression settings, for a page
			// that is not static.
			if (dqm.getBuffer()) myOut.initUseBuffer(supportCompress, enableCompress, dqm.getContentType());
			else myOut.initNoBuffer(supportCompress, enableCompress, isHttp1d1_ol, dqm.getContentType());
			if (dSession != null) dResponse.setSessionID(dSession.getId());
			if (dSession != null && dSession.isNew()) myOut.setSessionID(dSession.getId());
			// cmd_get_dhtml returning true closes the connection whatever needConn says.
			return !Response.cmd_get_dhtml(dqm, dResponse, dSession, dApplication, dCommand) && needConn;
		} catch (Throwable e) {
			DqmError.error(needOutBody, myOut, CreateErr.CreateDqmRunTimeError(e, f_http_file, classFile, requestHostNumber), logUnit);
			return false;
		}
	}

	/**
	 * The page's instance from the host's dqmTable; compiled when its class is missing, or with
	 * autoCompile when the page or a file it includes changed, and loaded through a new DqmLoader.
	 * One worker at a time compiles and loads one file.
	 */
	private static DqmItface getDqm(File f_http_file, File classFile, int requestHostNumber) throws Exception {
		// compileTable holds the files being prepared; add fails while another worker has the same
		// file, so this worker waits and tries again after each notifyAll. Different files go on
		// in parallel.
		synchronized (WebSystem.compileTable) {
			while (!WebSystem.compileTable.add(f_http_file)) WebSystem.compileTable.wait();
		}
		try {
			DqmItface dqm;
			WebSystem.dqmTableLock.readLock().lock();
			try {
				dqm = WebSystem.getDqmTable(requestHostNumber).get(f_http_file);
			} finally {
				WebSystem.dqmTableLock.readLock().unlock();
			}
			boolean compiled = false;
			// A missing class file means compiling, and any cached instance is dropped, since it
			// no longer matches the class file.
			if (!classFile.exists()) {
				compile(f_http_file, requestHostNumber);
				compiled = true;
				dqm = null;
			}
			if (dqm == null) dqm = load(f_http_file, requestHostNumber);
			// autoCompile recompiles when the file's lastModified differs from the compile time
			// recorded in the instance, or when the instance reports needReCompile.
			if (!compiled && WebSystem.getAutoCompile(requestHostNumber)
					&& (f_http_file.lastModified() != dqm.getCompileTime() || dqm.needReCompile())) {
				compile(f_http_file, requestHostNumber);
				dqm = load(f_http_file, requestHostNumber);
			}
			WebSystem.dqmTableLock.writeLock().lock();
			try {
				WebSystem.getDqmTable(requestHostNumber).put(f_http_file, dqm);
			} finally {
				WebSystem.dqmTableLock.writeLock().unlock();
			}
			return dqm;
		} finally {
			synchronized (WebSystem.compileTable) {
				// notifyAll wakes every waiter, since they may be waiting for different files.
				WebSystem.compileTable.remove(f_http_file);
				WebSystem.compileTable.notifyAll();
			}
		}
	}

	private static void compile(File f_http_file, int requestHostNumber) throws Exception {
		// The stream is closed in finally even when CreateJava throws.
		InputStream b_file_in = new BufferedInputStream(new FileInputStream(f_http_file));
		try {
			new CreateJava(requestHostNumber, f_http_file, new CompileReader(b_file_in));
		} finally {
			b_file_in.close();
		}
	}

	private static DqmItface load(File f_http_file, int requestHostNumber) throws Exception {
		// The class name is the page's package plus its file name with dots made underscores:
		// "index.dhtml" becomes "index_dhtml".
		String className = FileName.getPackage(requestHostNumber, f_http_file) + '.' + f_http_file.getName().replace('.', '_');
		// A class loader defines a class name only once, so each load uses a new DqmLoader, which
		// lets a recompiled class replace the old one.
		return (DqmItface) new DqmLoader(requestHostNumber).loadClass(className).getDeclaredConstructor().newInstance();
	}

	/**
	 * 1.0 is the lowest version accepted; 1.1 turns on HTTP/1.1 behaviour.
	 */
	private static final int[] baseHttpVer = {1, 0}, http1d1Ver = {1, 1};

	private final boolean isCore;
	/**
	 * The single slot through which processRequest hands a socket to this thread.
	 */
	private final SingleObjectFIFO<Socket> handoffBox = new SingleObjectFIFO<Socket>();
	private Socket inSocket;
	private boolean isSSL;

	private BufferedOutputStream out;
	private ByteReader read_all_http;
	private final ArrayList<String> all_http_head = new ArrayList<String>();
	private final HashMap<String, String> all_http_head_table = new HashMap<String, String>();
	/**
	 * The objects below belong to this worker alone and are reused for every request it serves;
	 * dRequest and dResponse are set up again with init for each page.
	 */
	private final byte[] tempBuf = new byte[WebSystem.getBufferSize()];
	private final LogUnit logUnit = new LogUnit();
	private final ProcessDate pDate = new ProcessDate();
	private final MyURLDecoder myURLDecoder = new MyURLDecoder();
	private final OutBinFile outBinFile = new OutBinFile(all_http_head_table, pDate, logUnit);
	private final MyOut myOut = new MyOut();
	private final DRequest dRequest = new DRequest(myURLDecoder);
	private final DResponse dResponse = new DResponse(myOut, dRequest, pDate, outBinFile);
}
