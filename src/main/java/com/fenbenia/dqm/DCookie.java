package com.fenbenia.dqm;

import com.fenbenia.fc.ProcessDate;
import com.fenbenia.region.Version;

/**
 * One cookie: its name and value, and how long the browser keeps it.
 */
public class DCookie {
	/** Attribute names of Set-Cookie, which can not be a cookie's name. */
	private static final String[] reservedNames = {"comment", "discard", "domain", "expires",
			"max-age", "path", "secure", "version", "httponly"};
	/**
	 * Characters that end a token in an HTTP header, so they may not be part of a cookie name.
	 */
	private static final String separators = "()<>@,;:\\\"/[]?={} \t";

	private final String name;
	private String value;
	/** Seconds; negative keeps the cookie until the browser closes, 0 deletes it. */
	private int maxAge = -1;

	public DCookie(String iname, String ivalue) {
		if (!isLegalName(iname)) throw new IllegalArgumentException(iname + Version.E_D_DCookie[0]);
		name = iname;
		value = ivalue;
	}

	private static boolean isLegalName(String iname) {
		// Names starting with "$" are refused as well as the reserved names.
		if (iname == null || iname.length() == 0 || iname.startsWith("$")) return false;
		for (int i = 0; i < reservedNames.length; i++) {
			if (reservedNames[i].equalsIgnoreCase(iname)) return false;
		}
		for (int i = 0; i < iname.length(); i++) {
			char c = iname.charAt(i);
			// Control characters, space, non-ASCII and separators all make the name illegal.
			if (c <= 0x20 || c >= 0x7f || separators.indexOf(c) != -1) return false;
		}
		return true;
	}

	public void setMaxAge(int imaxAge) {
		maxAge = imaxAge;
	}

	/**
	 * The value of a Set-Cookie header, for example "a=1; expires=Sun, 06-Nov-2005 08:49:37 GMT;
	 * path=/".
	 */
	public String toString(ProcessDate pDate) {
		StringBuilder result = new StringBuilder(name).append('=');
		if (value != null) result.append(value);
		// A negative maxAge writes no expires. 0 writes the current time, so the cookie expires at
		// once.
		if (maxAge >= 0) {
			// The multiplication is done in long. For example, 3,000,000 seconds times 1000 would
			// overflow an int.
			result.append("; expires=").append(pDate.dateToOldCookieGmt(System.currentTimeMillis() + maxAge * 1000L));
		}
		// The value is written as given. The path is always "/".
		return result.append("; path=/").toString();
	}
}
