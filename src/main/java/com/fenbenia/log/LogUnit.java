/*
 * Builds one access-log line per request in a per-instance builder. Finished lines go into a
 * static buffer shared by all instances, which is written to the system log file once it passes
 * the configured size. logStartInfo must run before setEndInfo for each request, because it clears
 * the line and resets the user. Both methods do nothing when log saving is off.
 */
package com.fenbenia.log;

import com.fenbenia.region.Version;
import com.fenbenia.systemfile.WebSystem;
import com.fenbenia.webserver.ThreadCalGMTDate;

import java.io.FileWriter;
import java.io.IOException;

/*
 * LogUnit:	写日志
 */

public class LogUnit {

	private final StringBuilder currentLog = new StringBuilder();
	private String remoteUser;

	private static final char spchar = '|';		// 字段间分隔符
	private static final int bufSize = WebSystem.getLogBufSize();			// 缓冲区大小(字符数)
	/**
	 * The capacity is a quarter above the flush threshold, so the line that crosses bufSize
	 * usually fits without the builder growing.
	 */
	public static final StringBuilder logBuf = new StringBuilder(bufSize + bufSize/4);	// 日志缓冲区


	public void logStartInfo(String threadId, String connInfo, String requestHead) {
		if (WebSystem.getNeedSaveLogs()) {	// 是否记录访问日志
			currentLog.delete(0, currentLog.length());
			// This reset makes a request that never calls setRemoteUser log an empty user, not the
			// previous request's user.
			remoteUser = "";

			currentLog.append(threadId).append(spchar);
			currentLog.append(ThreadCalGMTDate.getNowStrGMTDate()).append(spchar);
			currentLog.append(connInfo).append(spchar);
			currentLog.append(requestHead).append(spchar);
		}
	}

	public void setRemoteUser(String user) {
		remoteUser = user;
	}

	public void setEndInfo(int resultNum, long resultLength) {
		if (WebSystem.getNeedSaveLogs()) {	// 是否记录访问日志
			currentLog.append(resultNum).append(spchar);
			currentLog.append(resultLength).append(spchar);
			currentLog.append(ThreadCalGMTDate.getNowStrGMTDate()).append(spchar);
			currentLog.append(remoteUser).append("\r\n");
			
			outLogUnit();
		}
	}

	private void outLogUnit() {
		synchronized (logBuf) {
			logBuf.append(currentLog.toString());
			// Lines are written only once the buffer exceeds bufSize, so until then recent lines
			// exist only in memory.
			if (logBuf.length() > bufSize) {
				writeLog();
				// The buffer is cleared even when the write failed, so those lines are then
				// dropped.
				logBuf.delete(0,logBuf.length());
			}
		}
	}

	private void writeLog() {
		synchronized (logBuf) {
			FileWriter fw= null;
			try {
				// 以追加方式写入日志文件
				fw = new FileWriter(WebSystem.getSystemLogFile(), true);
				fw.write(logBuf.toString());
				fw.flush();
			} catch (IOException e) {
				System.err.println(Version.E_L_LogUnit[0].toString()
					+WebSystem.getSystemLogFile());
			} finally {
				try {
					if (fw != null) {
						fw.close();
						fw= null;
					}
				} catch (IOException e1) { }
			}
		}
	}

}
