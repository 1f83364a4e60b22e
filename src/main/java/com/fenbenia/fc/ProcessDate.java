/*
 * Formats millisecond times as HTTP-style GMT date strings and parses such strings back into
 * milliseconds. Each instance holds one GMT Calendar, one StringBuilder and the date fields, and
 * every format and parse call reuses them. A result must therefore be taken before the next call,
 * and one instance should not be used from several threads at once. Parsing picks a layout from
 * the string length and whether it contains "GMT". It then reads fixed character positions and
 * returns 0 if any step fails.
 */
package com.fenbenia.fc;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 处理日期类
 */

public class ProcessDate {
	/**
	 * 日期格式：(如下两种组合)
	 *   1. Sun, 06-Nov-94 08:49:37 GMT  ; RFC 850
	 *   2. Sun Nov  6 08:49:37 1994     ; ANSI C
	 */

	private static Map<String, Integer> mw_map = new HashMap<String, Integer>();
	static {
		// Keys are month abbreviations and values are Calendar's zero-based months. An unknown
		// abbreviation gives null, so intValue throws and the parser returns 0.
		mw_map.put("Jan", new Integer(0));
		mw_map.put("Feb", new Integer(1));
		mw_map.put("Mar", new Integer(2));
		mw_map.put("Apr", new Integer(3));
		mw_map.put("May", new Integer(4));
		mw_map.put("Jun", new Integer(5));
		mw_map.put("Jul", new Integer(6));
		mw_map.put("Aug", new Integer(7));
		mw_map.put("Sep", new Integer(8));
		mw_map.put("Oct", new Integer(9));
		mw_map.put("Nov", new Integer(10));
		mw_map.put("Dec", new Integer(11));
		mw_map = Collections.unmodifiableMap(mw_map);
	}

	// 星期 / 月份
	private static final String[] weekDay = {
		"Sun",
		"Mon",
		"Tue",
		"Wed",
		"Thu",
		"Fri",
		"Sat"};
	/**
	 * Indexed directly by Calendar.MONTH, which runs from 0 to 11.
	 */
	private static final String[] monthName = {
		"Jan",
		"Feb",
		"Mar",
		"Apr",
		"May",
		"Jun",
		"Jul",
		"Aug",
		"Sep",
		"Oct",
		"Nov",
		"Dec"};
	// 一般使用
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	/**
	 * 将所给时间转换为 GMT 字符串表示
	 *   例如：Sun, 06 Nov 2005 08:49:37 GMT
	 */
	public String dateToStrGmt(long dateTime) {
		dateToStrGmt(dateTime, ' ');
		// The text is copied out of the shared builder because the next call clears it.
		return tempStr.toString();
	}

	/**
	 * 将所给时间转换为 GMT 字符串表示
	 *   例如：Sun, 06-Nov-2005 08:49:37 GMT
	 */
	public String dateToOldCookieGmt(long dateTime) {
		dateToStrGmt(dateTime, '-');
		return tempStr.toString();
	}

	/**
	 * 将所给时间转换为 GMT 字符串表示
	 */
	private void dateToStrGmt(long dateTime, char sc) {
		calendar.setTimeInMillis(dateTime);

		tempStr.delete(0,tempStr.length());
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDay.
		tempStr.append(weekDay[calendar.get(Calendar.DAY_OF_WEEK) - 1]).append(", ");

		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Pads to two digits, so day 6 becomes "06"; hour, minute and second are padded the same
		// way.
		if (day < 10) tempStr.append('0');
		tempStr.append(day).append(sc);

		tempStr.append(monthName[calendar.get(Calendar.MONTH)]).append(sc);

		tempStr.append(calendar.get(Calendar.YEAR)).append(' ');

		hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) tempStr.append('0');
		tempStr.append(hour).append(':');

		minute = calendar.get(Calendar.MINUTE);
		if (minute < 10) tempStr.append('0');
		tempStr.append(minute).append(':');

		second = calendar.get(Calendar.SECOND);
		if (second < 10) tempStr.append('0');
		tempStr.append(second).append(" GMT");
	}

	public static void main(String[] args) {
		String xxx;
		// 10000 ms after the epoch prints "Thu, 01-Jan-1970 00:00:10 GMT".
		xxx = new ProcessDate().dateToOldCookieGmt(10000);
		System.out.println(xxx);
	}

	/**
	 * A scratch buffer and a GMT-zoned calendar shared by all format and parse calls on this
	 * instance.
	 */
	private final StringBuilder tempStr = new StringBuilder();
	private final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

	/**
	 * GMT 字符串表示 --> 时间(毫秒)    （参：dateToStrGmt） <br>
	 * 
	 * <br> 1. 四种可能情况： <br>
	 *  1) Sun, 06 Nov 2005 08:49:37 GMT	(可变化)<br>
	 *  2) Wed, 16-Jan-08 06:52:43 GMT		(可变化)<br>
	 *  3) Sun Nov  6 08:49:37 2005		(格式固定)<br>
	 *  4) Mon, 16-Feb-2009 07:31:17 GMT	(可变化)
	 * 
	 * <br> 2. 对时间进行解析，没有进行严格校验！ 
	 * <br> 3. 格式非法则返回0  
	 * 
	 */
	public long StrGmtToDate(String sGMT) {
		tempStr.delete(0,tempStr.length()); tempStr.append(sGMT);
		try {
		// Both "Sun, 06 Nov 2005 08:49:37 GMT" and "Mon, 16-Feb-2009 07:31:17 GMT" are 29
		// characters long. In each, the day sits at 5–6, the month at 8–10 and the year at 12–15,
		// whatever the separator.
		if (sGMT.length() == 29) {	// 第 1、4 种情况
				day = Integer.parseInt(tempStr.substring(5,7));
				month = mw_map.get(tempStr.substring(8,11)).intValue();
				year = Integer.parseInt(tempStr.substring(12,16));
				hour = Integer.parseInt(tempStr.substring(17,19));
				minute = Integer.parseInt(tempStr.substring(20,22));
				second = Integer.parseInt(tempStr.substring(23,25));
		} else if (sGMT.lastIndexOf("GMT") != -1) {	// 第 2 种情况
			// Removes the weekday and ", ", turning "Wed, 16-Jan-08 06:52:43 GMT" into "16-Jan-08
			// 06:52:43 GMT", which the offsets below index.
			tempStr.delete(0,tempStr.indexOf(",")+2);	// 去除星期
				day = Integer.parseInt(tempStr.substring(0,2));
				month = mw_map.get(tempStr.substring(3,6)).intValue();
				year = Integer.parseInt(tempStr.substring(7,9));
				// Two-digit years above 30 fall in the 1900s and the rest in the 2000s, so "94"
				// becomes 1994 and "08" becomes 2008.
				if (year > 30) year = 1900 + year;	// 根据需要调整
				else year = 2000 + year;
				hour = Integer.parseInt(tempStr.substring(10,12));
				minute = Integer.parseInt(tempStr.substring(13,15));
				second = Integer.parseInt(tempStr.substring(16,18));
		} else {	// 不含有 GMT，第 3 种情况
				// The ANSI C layout pads a one-digit day with a space ("Nov  6"), so it is trimmed
				// before parsing.
				day = Integer.parseInt(tempStr.substring(8,10).trim());
				month = mw_map.get(tempStr.substring(4,7)).intValue();
				year = Integer.parseInt(tempStr.substring(20,24));
				hour = Integer.parseInt(tempStr.substring(11,13));
				minute = Integer.parseInt(tempStr.substring(14,16));
				second = Integer.parseInt(tempStr.substring(17,19));	
		}
		calendar.set(year, month, day, hour, minute, second);
		// The milliseconds would otherwise keep the calendar's earlier value, so they are fixed at
		// 999, the last millisecond of the parsed second.
		calendar.set(Calendar.MILLISECOND, 999);	// 毫秒置为 999
		return calendar.getTime().getTime();
		} catch (Exception e) {	// 每个 e 都不再关注
			// A short string, a non-digit or an unknown month all end here and give 0.
			return 0;
		}	
	}

}
