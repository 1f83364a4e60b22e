/*
 * Keeps a formatted GMT time string refreshed every 1.5 seconds in a volatile static field that
 * any thread can read; the caller must start the thread.
 */
package com.fenbenia.webserver;

import com.fenbenia.fc.ProcessDate;

public class ThreadCalGMTDate extends Thread {
	public ThreadCalGMTDate() {
		super("calGMTDateThread");
	}

	public void run() {
		while (true) {
			try {
				nowStrGMTDate = pDate.dateToStrGmt(System.currentTimeMillis());

				sleep(1500);
			} catch (Exception e) {

			}
		}
	}

	public static String getNowStrGMTDate() {
		return nowStrGMTDate;
	}

	private final ProcessDate pDate = new ProcessDate();
	private static volatile String nowStrGMTDate;
}
