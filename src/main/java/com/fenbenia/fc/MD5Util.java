/*
 * Hashes the UTF-8 bytes of a text with MD5 and writes the 16-byte digest as 32 lower-case hex
 * characters, two per byte, high half first.
 */
package com.fenbenia.fc;

import java.security.MessageDigest;

/**
 * MD5 digest of a text as 32 lower-case hex digits.
 */
public class MD5Util {
	private static final char[] hexDigits = "0123456789abcdef".toCharArray();

	public static String MD5Encode(String origin) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"));
			StringBuilder result = new StringBuilder(32);
			for (int i = 0; i < digest.length; i++) {
				// Masking after the shift drops the sign: byte 0xA5 is -91, and -91 >> 4 is -6,
				// which & 0x0f makes 10, so the pair is "a5".
				result.append(hexDigits[(digest[i] >> 4) & 0x0f]).append(hexDigits[digest[i] & 0x0f]);
			}
			return result.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
