package com.fenbenia.compile;

import com.fenbenia.systemfile.WebSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a page source line by line in the data encoding; lines end at CRLF or LF.
 */
public class CompileReader {
	private final InputStream in;
	private final ByteArrayOutputStream line = new ByteArrayOutputStream(1024);
	private boolean endWithEOF;

	public CompileReader(InputStream iin) {
		in = iin;
	}

	/**
	 * Returns null at the end of the source.
	 */
	public String readLine() throws IOException {
		line.reset();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		if (b == -1 && line.size() == 0) return null;
		endWithEOF = (b == -1);
		byte[] bytes = line.toByteArray();
		int len = bytes.length;
		if (len > 0 && bytes[len - 1] == '\r') len--;
		return new String(bytes, 0, len, WebSystem.getDataEnc());
	}

	/**
	 * True when the last line read had no line break after it.
	 */
	public boolean isEndWithEOF() {
		return endWithEOF;
	}
}
