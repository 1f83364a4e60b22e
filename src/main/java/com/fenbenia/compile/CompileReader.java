package com.fenbenia.compile;

import com.fenbenia.fc.ByteReader;
import com.fenbenia.systemfile.WebSystem;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a page source line by line in the data encoding; lines end at CRLF or LF.
 */
public class CompileReader {
	private final ByteReader reader;

	public CompileReader(InputStream in) {
		// The 1024 is only the starting size of the line buffer, which grows, so longer lines are
		// still returned whole.
		reader = new ByteReader(in, 1024);
	}

	/**
	 * Returns null at the end of the source.
	 */
	public String readLine() throws IOException {
		// Page sources are decoded with the data encoding, not with the ISO-8859-1 used for
		// request headers.
		return reader.readLine(WebSystem.getDataEnc());
	}

	/**
	 * True when the last line read had no line break after it.
	 */
	public boolean isEndWithEOF() {
		return reader.isEndWithEOF();
	}
}
