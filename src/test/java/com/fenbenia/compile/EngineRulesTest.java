/*
 * Pins down small engine rules without a running server: ProcessDate parsing of three HTTP date
 * forms and its formatter, MyURLDecoder handling of plus signs and escapes, Directive splitting of
 * a directive body into type, key/value pairs and leftover text, and the
 * DhtmlExpression.checkDhtmlExpression scan for a redirect or binary output with no following
 * return.
 */
package com.fenbenia.compile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenbenia.compile.directives.Directive;
import com.fenbenia.fc.MyURLDecoder;
import com.fenbenia.fc.ProcessDate;

import org.junit.Test;

/**
 * The rules that the server and the page engine rest on.
 */
public class EngineRulesTest {
	@Test
	public void gmtDatesParseInTheirThreeForms() {
		ProcessDate pDate = new ProcessDate();
		long rfc1123 = pDate.StrGmtToDate("Sun, 06 Nov 2005 08:49:37 GMT");
		// Parsed times land on the last millisecond of their second, so the expected value ends in
		// 999; the asctime form on the next line must give the same instant.
		assertEquals(1131266977999L, rfc1123);
		assertEquals(rfc1123, pDate.StrGmtToDate("Sun Nov  6 08:49:37 2005"));
		assertEquals(1200466363999L, pDate.StrGmtToDate("Wed, 16-Jan-08 06:52:43 GMT"));
		// An unknown month name gives 0 rather than an exception.
		assertEquals(0L, pDate.StrGmtToDate("Sun, 06 Xyz 2005 08:49:37 GMT"));
		// dateToStrGmt drops the milliseconds, so formatting a whole second and parsing it back
		// adds 999, which the trailing subtraction takes off again.
		assertEquals(rfc1123 - 999, pDate.StrGmtToDate(pDate.dateToStrGmt(rfc1123 - 999)) - 999);
	}

	@Test
	public void urlDecoding() {
		MyURLDecoder decoder = new MyURLDecoder();
		// With the flag true, + becomes a space while %2B stays a literal plus; with it false, as
		// on the next line, + is kept.
		assertEquals("a b+c", decoder.decode("a+b%2Bc", true, "UTF-8"));
		assertEquals("/a+b", decoder.decode("/a+b", false, "UTF-8"));
		assertEquals("\u4e2d", decoder.decode("%E4%B8%AD", true, "UTF-8"));
		// A percent sign not followed by two hex digits is copied through unchanged.
		assertEquals("100%zz", decoder.decode("100%zz", true, "UTF-8"));
	}

	@Test
	public void directivesPackTypeKeysAndValues() {
		Directive directive = Directive.packDirectives(" page /* note */ buffer=\"true\" import=\"java.util.*\" ");
		assertEquals("page", directive.getType());
		assertEquals(2, directive.getSize());
		assertEquals("buffer=", directive.getKey(0));
		assertEquals("java.util.*", directive.getValue(1));
		// Text left after the last key/value pair is returned by getLast, and is null when nothing
		// is left.
		assertNull(directive.getLast());
		assertEquals(" x", Directive.packDirectives("include file=\"a.htm\" x").getLast());
	}

	@Test
	public void redirectAndOutBinFileMustReturnAtOnce() {
		// A call with no return after it gives a nonzero result, while -1 means the page passes; a
		// call inside a string literal, or inside the body of f when the second argument is true,
		// is not flagged.
		assertEquals(14, DhtmlExpression.checkDhtmlExpression("response.sendRedirect(\"/a\");\r\nout.print(1);", false));
		assertEquals(-1, DhtmlExpression.checkDhtmlExpression("response.sendRedirect(\"/a\"); return;", false));
		assertEquals(12, DhtmlExpression.checkDhtmlExpression("response.outBinFile(f);", false));
		assertEquals(-1, DhtmlExpression.checkDhtmlExpression("out.print(\"response.outBinFile(f);\");", false));
		assertEquals(-1, DhtmlExpression.checkDhtmlExpression("void f(){response.outBinFile(f);}", true));
	}
}
