/*
 * A SAX error handler for validating webconfig.xml. Warnings are printed with their line, column
 * and message, and parsing goes on. Errors and fatal errors are rethrown as a SAXException that
 * keeps the cause.
 */
package com.fenbenia.systemfile;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Validation of webconfig.xml: warnings are printed, errors stop the start.
 */
public class ErrXML implements ErrorHandler {
	public void warning(SAXParseException e) {
		System.out.println("webconfig.xml warning: " + message(e));
	}

	public void error(SAXParseException e) throws SAXException {
		// Throwing here makes even a recoverable validity error end the parse.
		throw new SAXException("webconfig.xml error: " + message(e), e);
	}

	public void fatalError(SAXParseException e) throws SAXException {
		throw new SAXException("webconfig.xml fatal error: " + message(e), e);
	}

	private static String message(SAXParseException e) {
		return "line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage();
	}
}
