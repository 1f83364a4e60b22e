package com.fenbenia.dqm;

/**
 * Helpers for page code.
 */
public class DServer {
	/**
	 * Escapes the characters that HTML gives a meaning: &amp; &lt; &gt; &quot; and &#39;.
	 */
	public static String HTMLEncode(String content) {
		// The 16 extra characters leave room for a few escapes. A null content throws
		// NullPointerException.
		StringBuilder result = new StringBuilder(content.length() + 16);
		for (int i = 0; i < content.length(); i++) {
			char c = content.charAt(i);
			switch (c) {
			case '&': result.append("&amp;"); break;
			case '<': result.append("&lt;"); break;
			case '>': result.append("&gt;"); break;
			case '"': result.append("&quot;"); break;
			case '\'': result.append("&#39;"); break;
			default: result.append(c);
			}
		}
		return result.toString();
	}
}
