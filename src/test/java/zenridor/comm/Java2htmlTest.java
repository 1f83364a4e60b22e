package zenridor.comm;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Java2htmlTest {
	@Test
	public void commentsTabsAndBraces() {
		String html = new Java2html().run("}<br>/* note */ int x;<br>\tif (x) {").toString();
		// The comment's colour must end at its closing mark, leaving the code after it plain.
		assertTrue(html, html.contains("*/</font> int x;"));
		assertTrue(html, html.contains("\t<font color=\"#000080\">if</font>"));
	}
}
