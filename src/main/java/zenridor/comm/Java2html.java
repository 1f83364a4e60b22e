/*
 * Turns Java source, given as one string whose lines are separated by <br>, into HTML with a
 * padded number on each line and coloured font tags around keywords, literals, comments,
 * punctuation and braces. run passes each line to konverter. konverter first escapes escaped
 * quotes and angle brackets, so every later '<' or '>' belongs to inserted markup. It then handles
 * block and line comments and sends code through endreString and then endreOrd for each keyword
 * present. Scratch fields are shared, and header and farger carry state between lines, so lines
 * must go through one instance in order.
 */
package zenridor.comm;

import java.util.ArrayList;

public class Java2html {

	/**
	 * Selects the entry of reservert that endreOrd works on; konverter sets it before each call.
	 * Most fields below are scratch values shared by several methods rather than per-call locals.
	 */
	private int wordIndex;
	private int index;
	private int count;
	private int found;
	private int scan;
	private boolean startMatch;
	private boolean endMatch;
	private int cur;
	private int pos;
	private int wordCount;
	private int startPos;
	/**
	 * Digit count of the total number of lines, set by run so that justerTall pads every line
	 * number to the same width.
	 */
	private int tallLengde;
	private String tekst;
	/**
	 * True while a block comment opened on an earlier line is still open. konverter sets and
	 * clears it, and run reads it for the next line.
	 */
	private boolean header;
	private String res;
	private String farge;
	/**
	 * Stack of colour strings, one for each brace left open on earlier lines. fargBrackets pushes
	 * onto it and pops from it, and run never clears it, so it carries over between run calls on
	 * one object.
	 */
	private ArrayList farger = new ArrayList();

	private static final String resord = "#000080";
	private static final String text = "#000000";
	private static final String comment = "#008000";
	private static final String string = "#0000FF";
	private static final String linjeTeller = "#C9C9C9";
	/**
	 * Has the same value as text, so wrapped punctuation keeps its visible colour but still gains
	 * markup.
	 */
	private static final String spesTegn = "#000000";
	private static final boolean debug = false;
	private static final boolean linjeT = true;
	private boolean fargTegn = true;
	/**
	 * Numeric entities that replace the source's < and >, so the page shows them literally.
	 */
	private static final String htmlStart="&#60;";

	private static final String htmlSlutt="&#62;";
	private static final String separator = System.getProperty("line.separator");
	private static final String[] reservert = { "abstract", "false",
			"case", "const", "double", "finally", "if", "interface",
			"new", "public", "super", "throws", "void", "boolean",
			"catch", "continue", "else", "float", "implements", "int",
			"true", "package", "return", "switch", "throws",
			"volatile", "break", "char", "default", "extends", "for",
			"import", "long", "private", "short", "synchronized",
			"transient", "while", "byte", "class", "do", "final",
			"goto", "instanceof", "native", "protected", "static",
			"this", "try" };
	private int antOrd = reservert.length;

	/**
	 * Wraps each standalone occurrence of reservert[wordIndex] in the keyword colour. An
	 * occurrence counts only if it starts the string or follows a listed character, ends the
	 * string or precedes a listed character, and has an even number of quotes before it. Allowing
	 * '>' before and '<' after lets a keyword touch markup from earlier passes, as when (int
	 * becomes ...(</font>int.
	 */
	private String endreOrd(String tst) {
		startPos = 0;
		// The loop runs once for each raw occurrence, including occurrences inside longer words,
		// which the boundary checks then reject.
		wordCount = tellOrd(tst, reservert[wordIndex]);
		for (int occurrence = 0; occurrence < wordCount; occurrence++) {
			pos = tst.indexOf(reservert[wordIndex], startPos);
			if (pos == 0)
				startMatch = true;
			else
			if (pos >= 0) {
				// Character codes checked before the word are tab, space ( ) , < = } and >.
				cur = (int) tst.charAt(pos - 1);
				if ((cur != 9) && (cur != 32) && (cur != 40) && (cur != 41)
						&& (cur != 44) && (cur != 60) && (cur != 61)
						&& (cur != 125) && (cur != 62))
					startMatch = false;
				else
					startMatch = true;
			}
			if ((pos + reservert[wordIndex].length()) == tst.length())
				endMatch = true;
			else {
				cur = (int) tst.charAt(pos
						+ reservert[wordIndex].length());
				if ((tst.length() == (pos + reservert[wordIndex]
						.length()))
						|| (cur == 9) || (cur == 32) || (cur == 40) || (cur == 41)
						|| (cur == 46) || (cur == 58) || (cur == 59)
						|| (cur == 60) || (cur == 91) || (cur == 123))
					endMatch = true;
				else
					endMatch = false;
			}
			// The next search starts past the word, and past the inserted markup when it is wrapped.
			startPos = pos + reservert[wordIndex].length();
			try {
				if ((startMatch == true) && (endMatch == true)
						&& !inniString(tst.substring(0, pos))) {
					tst = tst.substring(0, pos)
					+ ("<font color=\"" + resord + "\">")
					+ reservert[wordIndex]
								+ "</font>"
								+ tst.substring(pos
										+ reservert[wordIndex]
												.length());
					startPos += ("<font color=\"" + resord + "\">" + "</font>").length();
				}
			} catch (StringIndexOutOfBoundsException e) {
			}
		}
		return tst;
	}


	/**
	 * Gives an int from 45 to 255, since Math.random() is below 1 and the cast truncates. Every
	 * such value has two hex digits, so three calls always make a six-digit colour.
	 */
	private int tilfeldigTall() {
		return (int) (Math.random() * 210.00 + 45.50);
	}


	/**
	 * Gives a line's opening brace a colour and pushes it; a closing brace after it on the same line
	 * takes that colour instead, and a closing brace before it, or on a later line, pops, so nested
	 * pairs share a colour.
	 */
	private String fargBrackets(String kode) {
		pos = kode.indexOf("{");
		res = "";
		if (pos >= 0) {
			// For example, 45, 128 and 255 give #2d80ff.
			farge = "#" + Integer.toHexString(tilfeldigTall()) + Integer.toHexString(tilfeldigTall()) + Integer.toHexString(tilfeldigTall());
			res = kode.substring(0, pos) + ("<font color=\"" + farge + "\">"+"{</font>");
			if (kode.length() > (pos + 1))
				res += kode.substring(pos + 1);
			kode = res;
			// The inserted tag holds no '}', so a '}' at a larger index than open comes after this
			// line's '{' and closes it.
			int open = pos;
			boolean closed = false;
			pos = kode.indexOf("}");
			if ((pos >= 0) && (!inniString(kode.substring(0, pos)))) {
				closed = pos > open;
				res = "";
				// A '}' after the '{' reuses farge. A '}' before it, as in } else {, closes an
				// earlier brace and takes the popped colour, or farge when the stack is empty.
				res = res + kode.substring(0, pos)	+ ("<font color=\"" + (closed || farger.isEmpty() ? farge : (String) farger.remove(farger.size() - 1)) + "\">"+"}</font>");
				if (kode.length() > (pos + 1))
					res += kode.substring(pos + 1);
			}
			// Pushes only when the '{' stays open past this line. Only the first '{' and the first
			// '}' of a line are coloured.
			if (!closed)
				farger.add(farge);
		} else {
			pos = kode.indexOf("}");
			if ((pos >= 0) && (!inniString(kode.substring(0, pos)))) {
				// A closing brace with no stored colour takes the text colour.
				farge = farger.isEmpty() ? text : (String) farger.remove((farger.size() - 1));
				res = kode.substring(0, pos)	+ ("<font color=\"" + farge + "\">" +"}</font>");
				if (kode.length() > (pos + 1))
					res += kode.substring(pos + 1);
			} else
				res = kode;
		}
		return res;
	}


	/**
	 * strippHtml has already escaped the source's angle brackets, so unequal counts of '<' and '>'
	 * mean the text ends inside an inserted tag.
	 */
	private boolean inniHtmlTag(String tst) {
		count = 0;
		found = 0;
		scan = 0;
		while (scan < tst.length()) {
			if	(tst.charAt(scan) == '<')
				count += 1;
			else
			if (tst.charAt(scan) == '>')
				found += 1;
			scan++;
		}
		if (count == found)
			return false;
		else
			return true;
	}

	// an odd number of double quotes means the text ends inside a string literal
	private boolean inniString(String tst) {
		count = 0;
		scan = 0;
		while (scan < tst.length()) {
			if (tst.charAt(scan) == '"')
				count += 1;
			scan++;
		}
		// Parity test: a count of 3 gives 1.5 minus 1, which is above zero, while 4 gives 2.0
		// minus 2, which is not. Each inserted font tag adds two quotes, so parity survives
		// earlier markup.
		if ((count / 2.00000 - (count / 2)) > (0.00000))
			return true;
		return false;
	}


	/**
	 * Wraps operator and punctuation characters outside string literals in the spesTegn colour. A
	 * character between single quotes, as in '+', is left alone, so endreString can still find
	 * that char literal.
	 */
	private String endreSpesTegn(String tst) {

		index = 0;
		count = 0;
		while (index < tst.length()) {
			// Steps past a string literal: index grows until the prefix holds an even number of
			// quotes, which is just after the closing quote.
			if (inniString(tst.substring(0, index))) {
				try {
					while (inniString(tst.substring(0, index))) {
						index++;
					}
				} catch (StringIndexOutOfBoundsException e) {
				}
			}
			found = -1;
			try {
				count = (int) tst.charAt(index);
			} catch (StringIndexOutOfBoundsException e) {
			}
			try {
				// '&' is skipped when followed by '#', and '=' when it sits between 'r' and a
				// double quote. A character at index 0 is never wrapped, because charAt(index - 1)
				// throws before found is set.
				if ((count == 59) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
				{
					// skip a ';' that ends a numeric entity such as &#60;
					scan = index;
					while ((tst.charAt((scan - 1)) >= '0') && (tst.charAt((scan - 1)) <= '9'))
						scan--;
					if (tst.charAt((scan - 1)) != '#')
						found = count;
				} else if ((count == 38) && (tst.charAt((index + 1)) != '#') && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 43) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 45) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 42) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 40) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 41) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 33) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 58) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 37) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 46) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 44) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 91) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 93) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
				else if ((count == 61) && ((tst.charAt((index - 1)) != 'r')||(tst.charAt((index + 1)) != '"')) && ((tst.charAt((index - 1)) != '\'')||(tst.charAt((index + 1)) != '\'')))
					found = count;
			} catch (StringIndexOutOfBoundsException e) {
			}
			// After wrapping, index lands on the closing '>' of the inserted </font>. No branch
			// matches that character, so the wrapped character is not processed again.
			if (found > 0) {
				tst = tst.substring(0, index) + ("<font color=\"" + spesTegn + "\">") 
				+ ((char) found) + "</font>" + tst.substring(index + 1);
				index += (("<font color=\"" + spesTegn + "\">") + "</font>").length();
			} else
				index++;
		}
		return tst;
	}


	/**
	 * Replaces each backslash-quote pair with a backslash plus &#34; (or &#39; for an apostrophe),
	 * so escaped quotes neither toggle string detection nor change quote parity. For example,
	 * "a\"b" keeps only its outer two quotes. The replacement contains no backslash-quote pair, so
	 * each loop ends.
	 */
	public String strippBreaks(String kode) {
		String slash = "\\\"";
		while (kode.indexOf(slash) >= 0)
			kode = kode.substring(0, kode.indexOf(slash)) + '\\' + "&#34;" +
			kode.substring(kode.indexOf(slash) + slash.length());
		slash = "\\'";
		while (kode.indexOf(slash) >= 0)
			kode = kode.substring(0, kode.indexOf(slash)) + '\\' + "&#39;" +
			kode.substring(kode.indexOf(slash) + slash.length());
		return kode;
	}


	public String fixStringComments(String kode) {
		return kode;
	}


	/**
	 * Copies the text one character at a time, writing each '<' and '>' as an entity, so a<b
	 * becomes a&#60;b. res is scratch and is emptied again before returning.
	 */
	public String strippHtml(String kode) {
		res = "";
		count = 0;
		while (count < kode.length()) {
			char htmChar = kode.charAt(count);
			if (htmChar == '<')
				res+=htmlStart;
			else if (htmChar == '>')
				res+=htmlSlutt;
			else
				res+=htmChar;
			count++;
		}
		kode = res;
		res = "";
		return kode;
	}


	/**
	 * Colours punctuation first, then wraps string and char literals in the string colour, then
	 * hands the result to fargBrackets.
	 */
	private String endreString(String tst) {
		if (fargTegn == true)
			tst = endreSpesTegn(tst);
		startMatch = false;
		index = 0;
		while (index < tst.length()) {
			// startMatch tracks whether an opening quote has been seen. A quote inside an inserted
			// tag still toggles it but gets no markup.
			if (tst.charAt(index) == '"') {
				if (startMatch == false) {
					startMatch = true;
					if (!inniHtmlTag(tst.substring(0, index))) {
						tst = tst.substring(0, index)
						+ ("<font color=" + "\"" + string + "\">")
						+ tst.substring(index);
						// Skips the inserted tag so that index sits on the quote again, which the
						// increment below then steps past. The literal here has the length of
						// string's value, so the two must stay equal in length.
						index += "<font color=\"#0000FF\">".length();
					}
				} else {
					startMatch = false;
					if (!inniHtmlTag(tst.substring(0, index))) {
						tst = tst.substring(0, index + 1) + "</font>"
						+ tst.substring(index + 1);
						index += "</font>".length();
					}
				}
			} else if ((tst.charAt(index) == '\'') && !startMatch) {
				try {
					if (tst.charAt((index + 2)) == '\'') {
						tst = tst.substring(0, index)
						+ ("<font color=" + "\""	+ string	+ "\">") + "'"
						+ tst.charAt((index + 1)) + "'"	+ "</font>"
						+ tst.substring(index + 3);
						index += "<font color=\"#0000FF\"></font>".length();
					}
				} catch (StringIndexOutOfBoundsException e) {
				}
			}
			index++;
		}
		return fargBrackets(tst);
	}


	private String justerTall(int tall) {
		tekst = "";
		index = 0;
		while (index < (tallLengde - ("" + tall).length())) {
			tekst += " ";
			index++;
		}
		return tekst + tall;
	}


	public String konverter(String txt) {
		txt = strippBreaks(txt);
		txt = strippHtml(txt);
		txt = fixStringComments(txt);

		if (header) {
			pos = txt.indexOf("*/");
			if (pos >= 0) {
				tekst = txt.substring(pos + 2);
				txt = txt.substring(0, pos) + "*/</font>";
				if (tekst.length() > 0) {
					tekst = endreString(tekst);
					wordIndex = 0;
					while (wordIndex < antOrd) {
						pos = tekst.indexOf(reservert[wordIndex]);
						if (pos >= 0)
							tekst = endreOrd(tekst);
						wordIndex++;
					}
					txt += tekst;
				}
				header = false;
			}
		} else {
			pos = txt.indexOf("/*");
			if (pos >= 0) {
				txt = txt.substring(0, pos)	+ ("<font color=\"" + comment + "\">") + txt.substring(pos);
				pos = txt.indexOf("*/");
				if (pos >= 0) {
					pos = txt.lastIndexOf("*/");
					txt = txt.substring(0, pos) + "*/</font>" + txt.substring(pos + 2);
				} else {
					header = true;
				}
			} else {
				pos = txt.indexOf("//");
				if (pos >= 0) {
					txt=strippUrl(txt);
					pos = txt.indexOf("//");
					if (pos >= 0) {
						String endret = txt.substring(0, pos);
						String komment = ("<font color=\"" + comment + "\">") + txt.substring(pos) + "</font>";
						endret = endreString(endret);
						wordIndex = 0;
						while (wordIndex < antOrd) {
							pos = endret.indexOf(reservert[wordIndex]);
							if (pos >= 0)
								endret = endreOrd(endret);
							wordIndex++;
						}
						txt = endret + komment;
					} else {
						txt = endreString(txt);
						wordIndex = 0;
						while (wordIndex < antOrd) {
							pos = txt.indexOf(reservert[wordIndex]);
							if (pos >= 0)
								txt = endreOrd(txt);
							wordIndex++;
						}
					}
				} else {
					txt = endreString(txt);
					wordIndex = 0;
					while (wordIndex < antOrd) {
						pos = txt.indexOf(reservert[wordIndex]);
						if (pos >= 0) {
							pos = txt.indexOf(reservert[wordIndex]);
							txt = endreOrd(txt);
						}
						wordIndex++;
					}
				}
			}
		}
		txt += "<br>";
		return txt;
	}


	/**
	 * Prints to standard output the text from class up to the first space at least six characters
	 * on, indented with one tab per stored brace colour. For example, public class Foo { prints
	 * class Foo.
	 */
	private void lagUml(String txt)
	{
		pos = txt.indexOf("class");
		if (pos >= 0) {
			count = 0;
			while (count < farger.size()) {
				System.out.print("\t");
				count++;
			}
			System.out.println(txt.substring(pos, txt.indexOf(" ", (pos + 6))));
		}
	}


	/**
	 * Changes only the first match of one scheme, trying http, then file, then ftp. Its // becomes
	 * &#47&#47, so konverter's next search for // finds the real comment.
	 */
	private String strippUrl(String txt) {
		pos = txt.indexOf("http://");
		if (pos >= 0)
			txt = txt.substring(0, pos) + "http:&#47&#47" + txt.substring((pos + 7));
		else {
			pos = txt.indexOf("file://");
			if (pos >= 0)
				txt = txt.substring(0,pos)+ "file:&#47&#47" + txt.substring((pos + 7));
			else {
				pos = txt.indexOf("ftp://");
				if (pos >= 0)
					txt = txt.substring(0, pos) + "ftp:&#47&#47" + txt.substring((pos + 6));
			}
		}
		return txt;
	}


	/**
	 * Counts non-overlapping occurrences anywhere, including inside longer words. For example, int
	 * in "int print" gives 2.
	 */
	private int tellOrd(String tst,String word) {
		scan = 0;
		cur = 0;
		endMatch = true;
		while (endMatch) {
			found = tst.indexOf(word, cur);
			if (found >= 0) {
				scan++;
				cur = (found + word.length());
			}
			else
				endMatch = false;
		}
		return scan;
	}

	/**
	 * Prints the HTML for a one-line sample.
	 */
	public static void main(String[] args) throws Exception {
		Java2html j2 = new Java2html();
		StringBuilder rs = j2.run("public void main() {int sdfdsfds;}");
		System.out.println(rs.toString());
	}


	/**
	 * Each output line is the grey padded number, a colon and konverter's result, which already
	 * ends with <br>.
	 */
	public StringBuilder run(String sourcecode) {

		// Lines must be split by <br>.
		String[] sourcecodeLine = sourcecode.split("<br>");
		StringBuilder rs = new StringBuilder();
		// For example, 120 lines give 3, so numbers are padded to three characters.
		tallLengde = ("" + sourcecodeLine.length).length();
		for (int j = 0; j<sourcecodeLine.length; j++) {
			if (header) {
				// Closes the comment font left open by the previous line so the number shows in
				// its own colour, then reopens the comment colour for this line.
				rs.append(("</font>" + "<font color=\""+ linjeTeller + "\">" + justerTall((j + 1)) + ":" + "</font>")	+ ("<font color=\"" + comment + "\">") + konverter(sourcecodeLine[j]));
			} else {
					rs.append("<font color=\"" + linjeTeller + "\">"+ (String.valueOf(justerTall((j + 1))) + ":") + "</font>" + konverter(sourcecodeLine[j]));
					
			}
		}

		return rs;
	}
}
