/*
 * Runs daemon worker threads that answer each handed-over connection with a 503 response, or with
 * a 414 when the request head grows too large. Each worker registers itself as idle in
 * StartServer.idleErrWorkers and waits for processRequest to pass it a socket. It then reads the
 * header lines, replies, closes the connection and registers again. A worker whose loop ends by an
 * exception removes itself and starts a same-named replacement.
 */
package com.fenbenia.webserver;

import com.fenbenia.StartServer;
import com.fenbenia.fc.ByteReader;
import com.fenbenia.fc.SingleObjectFIFO;
import com.fenbenia.log.LogUnit;
import com.fenbenia.systemfile.WebSystem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

public class ServerUnavailable extends Thread {
	public ServerUnavailable(String name) {
		super(name);

		handoffBox = new SingleObjectFIFO<Socket>();

		setPriority(WebSystem.getThreadPriority());
		setDaemon(true);

		// The thread starts itself here, so creating an instance is enough to add a worker.
		start();
	}

	public void run() {
		try {
			while (true) {
				StartServer.idleErrWorkers.put(this);

				inSocket = handoffBox.take(0L);

				workRun();
			}
		} catch (Exception e) {

		} finally {
			StartServer.idleErrWorkers.remove(this);
			new ServerUnavailable(getName());
		}
	}

	public void processRequest(Socket sock) throws InterruptedException {
		handoffBox.put(sock);
	}

	public void workRun() {
		try {
			// These fields are reused for every connection this worker serves, so the per-request
			// state is reset first.
			headLength = 0;
			needOutBody = true;

			out = new BufferedOutputStream(inSocket.getOutputStream(),
					WebSystem.getBufferSize());
			read_all_http = new ByteReader(new BufferedInputStream(inSocket
					.getInputStream()), 1024);

			all_http_head.clear();
			while (true) {
				tempLine = read_all_http.readLine(WebSystem.getUrlEnc());

				if (tempLine == null) {
					return;
				}

				// A blank line before any header only adds 2 to the count, so leading empty lines
				// still move toward the size limit.
				if (tempLine.equals("")) {
					if (all_http_head.size() != 0) {
						logUnit.logStartInfo(Thread.currentThread().getName(),
								inSocket.getInetAddress().toString(), all_http_head
										.get(0));

						if (all_http_head.get(0).startsWith("HEAD")) {
							needOutBody = false;
						}

						HttpHead500.HttpHead503(out, tempBuf, needOutBody, logUnit);
						return;
					}

					headLength += 2;
				} else {
					// Line length is counted in characters, without the line break, so the 12 *
					// 1024 limit below trips only once the total reaches 12289.
					headLength += tempLine.length();
					all_http_head.add(tempLine);
				}

				if (headLength > (12 * 1024)) {
					// 当http头信息超过12K
					logUnit.logStartInfo(Thread.currentThread().getName(),
							inSocket.getInetAddress().toString(), all_http_head
									.get(0));
					HttpHead400.HttpHead414(out, tempBuf, logUnit);

					break;
				}
			}

		} catch (Exception e) {
			System.out.println("(Code:E011x0001)" + e);
			e.printStackTrace();
		} finally {
			try { // finally只要所在的try块代码执行完毕后肯定可以执行
				inSocket.close();
				out.close();
			} catch (IOException e) {
				System.out.println("(Code:E011x0002)" + e);
				e.printStackTrace();
			}
		}
	}

	private SingleObjectFIFO<Socket> handoffBox;
	private Socket inSocket;

	private ArrayList<String> all_http_head = new ArrayList<String>();
	private BufferedOutputStream out;// Socket流
	private int headLength;
	private byte[] tempBuf = new byte[WebSystem.getBufferSize()];
	private boolean needOutBody;
	private String tempLine;
	private ByteReader read_all_http;
	private LogUnit logUnit = new LogUnit();
}
