package com.fenbenia.fc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an HTTP stream byte by byte: lines end at CRLF or LF and are returned without the line
 * end; the bytes of a body are read one at a time with read().
 */
public class ByteReader {
	private final InputStream in;
	private final ByteArrayOutputStream line;
	private boolean endWithEOF;

	public ByteReader(InputStream iin, int lineBufSize) {
		in = iin;
		line = new ByteArrayOutputStream(lineBufSize);
	}

	/**
	 * Returns null when the stream ends before any byte of the line was read.
	 */
	public String readLine(String enc) throws IOException {
		line.reset();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		// A last line with no line break is still returned. Only an empty read at end of stream
		// gives null.
		if (b == -1 && line.size() == 0) return null;
		endWithEOF = (b == -1);
		byte[] bytes = line.toByteArray();
		int len = bytes.length;
		// Only one trailing '\r' is removed. A '\r' elsewhere in the line stays.
		if (len > 0 && bytes[len - 1] == '\r') len--;
		return new String(bytes, 0, len, enc);
	}

	public String readLine() throws IOException {
		// ISO-8859-1 maps each byte to one char, so header bytes pass through unchanged.
		return readLine("ISO-8859-1");
	}

	/**
	 * True when the last line read had no line break after it.
	 */
	public boolean isEndWithEOF() {
		return endWithEOF;
	}

	/**
	 * This class reads one byte at a time and keeps no look-ahead, so a body read here starts
	 * right after the last line break.
	 */
	public int read() throws IOException {
		return in.read();
	}
}
