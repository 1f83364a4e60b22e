/*
 * Starts the web server: the constructor loads the configuration, checks each virtual host's web
 * directory, starts daemon helper threads and fills the worker pools, and main then opens the SSL
 * and/or plain HTTP listeners. Each listener thread accepts sockets in an endless loop and passes
 * them to processRequest. processRequest picks from the shared static pools in a fixed order: an
 * idle worker, then a new worker under a spare name, then a server-unavailable worker, then
 * closing the socket. main must construct StartServer before it uses lg or the pools, because the
 * constructor fills them.
 */
package com.fenbenia;

import com.fenbenia.region.Version;
import com.fenbenia.systemfile.WebSystem;
import com.fenbenia.webserver.ClearDhtmlInstance;
import com.fenbenia.webserver.ClearTimeoutSession;
import com.fenbenia.webserver.Connector;
import com.fenbenia.webserver.Main;
import com.fenbenia.webserver.ServerUnavailable;
import com.fenbenia.webserver.ThreadCalGMTDate;

import java.io.File;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class StartServer {
	
	/**
	 * Pool sizes read from the configuration in the constructor; main prints them after the
	 * listeners start.
	 */
	private static int coreConnection, maxConnection, maxServerUnavailable;
	
	/**
	 * Message tables from WebSystem; they are set only in the constructor, so main reads them only
	 * after construction.
	 */
	private static Version lg;

	public StartServer() throws Exception {
		WebSystem.initWebconfig();
		System.getProperties().put("file.encoding", WebSystem.getDataEnc());
		lg = WebSystem.getLg();
		//verify webApp:
		for (int ii = 0; ii <= WebSystem.getVHostNumber(); ii++) {
			// Host indices 0 through getVHostNumber() are checked inclusively; the first web path
			// that is not a directory prints an error and stops the JVM with status 0.
			File webAppFile = new File(WebSystem.getWebPath(ii));
			if (webAppFile.isDirectory())
				System.out.println(lg.I_StartServer[1] + "\""
						+ webAppFile.getAbsolutePath() + "\"");
			else {
				System.err.println("\"" + webAppFile.getAbsolutePath() + "\""
						+ lg.E_StartServer[0]);
				System.exit(0);
			}
		}
		//create & run threads:
		ThreadCalGMTDate threadCalGMTDate = new ThreadCalGMTDate();
		// Helper threads run as daemons two priority steps below the configured level, so they
		// never keep the JVM alive; a configured level below 3 makes setPriority throw
		// IllegalArgumentException.
		threadCalGMTDate.setPriority(WebSystem.getThreadPriority() - 2);
		threadCalGMTDate.setDaemon(true);
		threadCalGMTDate.start();

		Thread clearTimeoutSession = new Thread(new ClearTimeoutSession(),
				"clearTimeoutSession");
		clearTimeoutSession.setPriority(WebSystem.getThreadPriority() - 2);
		clearTimeoutSession.setDaemon(true);
		clearTimeoutSession.start();

		if (WebSystem.getNeedClearDhtmlInstance() == true) {
			Thread clearDhtmlInstance = new Thread(new ClearDhtmlInstance(),
					"clearDhtmlInstance");
			clearDhtmlInstance
					.setPriority(WebSystem.getThreadPriority() - 2);
			clearDhtmlInstance.setDaemon(true);
			clearDhtmlInstance.start();
		}

		//create SUWorker pool:
		maxServerUnavailable = WebSystem.getMaxServerUnavailableNumber();
		// The queue holds up to maxServerUnavailable entries; the workers constructed in the loop
		// below are not stored by this class.
		idleErrWorkers = new ArrayBlockingQueue<ServerUnavailable>(
				maxServerUnavailable);
		for (int i = 0; i < maxServerUnavailable; i++) {
			new ServerUnavailable("serverUnavailableThread-" + i);
		}
		//create HTTPWorker pool:
		maxConnection = WebSystem.getMaxConnectionNumber();
		coreConnection = WebSystem.getCoreConnectionNumber();
		// The capacity is only an initial size, since PriorityBlockingQueue is unbounded; poll
		// returns the least Main by its ordering.
		idleWorkers = new PriorityBlockingQueue<Main>(maxConnection);
		for (int i = 0; i < coreConnection; i++) {
			new Main("coreHttpThread-" + (i + 1));
		}
		// Names cover the gap between core and maximum: core 10, max 50 gives commHttpThread-1 to
		// commHttpThread-40; when max is not above core, capacity 1 avoids ArrayBlockingQueue's
		// rejection of 0 and the queue stays empty.
		if ((maxConnection - coreConnection) > 0) {
			httpThreadsNamePool = new ArrayBlockingQueue<String>(maxConnection
					- coreConnection);
		} else {
			httpThreadsNamePool = new ArrayBlockingQueue<String>(1);
		}
		for (int i = 0; i < (maxConnection - coreConnection); i++) {
			httpThreadsNamePool.put("commHttpThread-" + (i + 1));
		}
	}

	public static void main(String[] args) {
		try {
			// The listener-starting thread runs two steps above the configured priority; a level
			// above 8 makes setPriority throw.
			Thread.currentThread().setPriority(WebSystem.getThreadPriority()+2);
			StartServer startServer = new StartServer();
			
			// With SSL disabled and plain HTTP off there is nothing to listen on, so the process
			// exits.
			if (!WebSystem.getSSLData().getSSLEnable()
					&& WebSystem.enableHttp == false) {
				System.err.println(lg.E_StartServer[3]);
				System.exit(0);
			}
			
			// start SSL listen thread:
			if (WebSystem.getSSLData().getSSLEnable()) {
				ServerSocket tempSkt=null;
				// Only a BindException is handled here, printing the SSL port and exiting; other
				// failures reach the outer catch.
				try{ tempSkt = new Connector().getSSLServer(); }catch(BindException e){System.err.println(lg.E_StartServer[1]+"("+WebSystem.getSSLData().getSSLPort()+")");System.exit(0);}
				final ServerSocket sslSkt = tempSkt;
				new Thread("listenHttpsThread") {
					public void run() {
						// Any exception from accept or dispatch is printed and the loop keeps
						// going; this thread is not a daemon, so it keeps the process alive after
						// main returns.
						while (true) {
							try {
								startServer.processRequest(sslSkt.accept(),true);
							} catch (Exception e) {
								e.printStackTrace();
								System.out.println("(Code:E002x0002)"+e);
							}
						}
					}
				}.start();
				System.out.println(lg.I_StartServer[0] + "\""
						+ WebSystem.getSSLData().getSSLPort() + "\"(SSL)");
			}
			// start HTTP listen thread:
			if (WebSystem.enableHttp) {
				ServerSocket tempSkt=null;
				// maxConnection also serves as the accept backlog.
				try{ tempSkt = new ServerSocket(WebSystem.getPort(), maxConnection); }catch(BindException e){System.err.println(lg.E_StartServer[2]+"("+WebSystem.getPort()+")");System.exit(0);}
				final ServerSocket normalSkt = tempSkt;
				new Thread("listenHttpThread") {
					public void run() {
						while (true) {
							try {
								startServer.processRequest(normalSkt.accept(),false);
							} catch (Exception e) {
								e.printStackTrace();
								System.out.println("(Code:E002x0003)"+e);
							}
						}
					}
				}.start();
				System.out.println(lg.I_StartServer[0] + "\""
						+ WebSystem.getPort() + "\"");
			}
			System.out.println(lg.I_StartServer[5] + "\""
					+ coreConnection + "\"");
			System.out.println(lg.I_StartServer[2] + "\"" + maxConnection
					+ "\"");
			System.out.println(lg.I_StartServer[3] + "\""
					+ maxServerUnavailable + "\"");
			if (WebSystem.getNeedSaveLogs() == true) {
				System.out
						.println(lg.I_StartServer[4].toString() + lg.enable);
			} else {
				System.out.println(lg.I_StartServer[4].toString()
						+ lg.disable);
			}
			
		} catch (Exception exception) {
			exception.printStackTrace();
			System.out.println("(Code:E002x0001)"+exception);
			System.exit(0);
		}
	}
	
	public static ArrayBlockingQueue<String> httpThreadsNamePool;
	
	public static PriorityBlockingQueue<Main> idleWorkers;
	
	public static ArrayBlockingQueue<ServerUnavailable> idleErrWorkers;
	
	/**
	 * Hands an accepted connection to an idle worker, a newly named worker,
	 * a server-unavailable worker, or closes it when none is left.
	 * 
	 * @param incoming the accepted socket
	 * @param isSSL whether it was accepted on the SSL listener
	 * @throws Exception 
	 */
	final void processRequest(Socket incoming,boolean isSSL) throws Exception {
		// The timeout is set before any branch, so every handler, the server-unavailable worker
		// included, gets it.
		incoming.setSoTimeout(WebSystem.getConnectionTimeout());
		Main worker;
		// Order of choice, for example with the idle queue empty, 40 names left and 5 error
		// workers: a new Main takes the next name; once names run out, error workers answer; after
		// those, sockets are closed.
		if ((worker = idleWorkers.poll()) == null) {
			String tempThreadName;
			if ((tempThreadName = httpThreadsNamePool.poll()) != null) {
				new Main(tempThreadName, incoming);
				return;
			}
			ServerUnavailable SUWorker;
			if ((SUWorker = idleErrWorkers.poll()) != null) {
				SUWorker.processRequest(incoming);
			} else {
				// No handler is left at all, so the connection is dropped.
				incoming.close();
			}
			return;
		} else {
			worker.processRequest(incoming, isSSL);
			return;
		}
	}
	
}
