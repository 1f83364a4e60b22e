/*
 * Checks and rewrites code taken from dhtml blocks. checkDhtmlExpression rejects
 * response.sendRedirect or response.outBinFile statements that are not followed directly by
 * "return;", giving back a message number. changeInternalVar replaces each $ke$sourceLineNumber
 * outside a string with the source line number as a literal.
 */
package com.fenbenia.compile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 對將要轉換成java的dhtml程式碼來進行檢查,以及dhtml語法變數的轉換
 */
public class DhtmlExpression {
	
	// 判斷有無redirect的語句
	/**
	 * 供DhtmlExpression.checkDhtmlExpression()使用
	 */
	public static final Pattern redirect_pattern = Pattern.compile("response\\s*\\.\\s*sendRedirect\\s*\\(\\s*.+?\\s*\\)\\s*;",
	Pattern.DOTALL);
	
	// 判斷有無outBinFile的語句
	/**
	 * 供DhtmlExpression.checkDhtmlExpression()使用
	 */
	public static final Pattern outBinFile_pattern = Pattern.compile("response\\s*\\.\\s*outBinFile\\s*\\(\\s*.+?\\s*\\)\\s*;",
	Pattern.DOTALL);
	
	/**
	 * 供DhtmlExpression.checkDhtmlExpression()使用
	 */
	public static final Pattern return_pattern = Pattern.compile("^\\s*return\\s*;",Pattern.DOTALL);
	
	/**
	 * 檢查dhtml的底層是否存在不當語法
	 * @param checkContent String 將要檢查的dhtml語法內容
	 * @param isClassFlag boolean 是否是dhtml的class標記語法
	 * @return int 如果大於0就代表出現core的語法錯誤(錯誤號),否則為-1
	 */
	public static int checkDhtmlExpression(String checkContent, boolean isClassFlag)
	{
		StringBuilder checkContentBuilder = new StringBuilder(checkContent);
		/**
		 * 偵測到註解就刪除,不刪除在檢查dhtml語法會有誤判的危險
		 */
		CompileTools.delAsteriskComment(checkContentBuilder);

		if (!isClassFlag)
		{
			// Matchers pair with rtNo by index: redirect gives 14 and outBinFile gives 12.
			Matcher[] matcher = new Matcher[]{redirect_pattern.matcher(checkContentBuilder), outBinFile_pattern.matcher(checkContentBuilder)};
			int[] rtNo = new int[]{14, 12};
			for (int i = 0; i < matcher.length; i++) {
				// 判斷有無redirect或outBinFile的語句
				while (matcher[i].find())
				{
					int lineStart;
					String tempLine;
					// Only the text from the start of the match's own line is used to decide
					// whether the call sits inside a string literal.
					if ( (lineStart = checkContentBuilder.lastIndexOf("\r\n", matcher[i].start())) != -1)
						tempLine = checkContentBuilder.substring(lineStart+2, matcher[i].start());
					else
						tempLine = checkContentBuilder.substring(0, matcher[i].start());
					// 如果該語句在字串裡面就跳過
					if (CompileTools.isInsideString(tempLine))
						continue;
					// 判斷該語句後面是否緊接著return
					Matcher return_matcher = return_pattern.matcher(checkContentBuilder.substring(matcher[i].end()));
					// The ^ anchor on the text after the call allows only whitespace before
					// return, so "response.sendRedirect(u); return;" passes while
					// "response.sendRedirect(u); x++; return;" returns 14.
					if (!return_matcher.find())
						return rtNo[i];
				}
			}
		}

		// Class blocks are never scanned and always get -1.
		return -1;
	}

	/**
	 * 將dqm語法中特殊變數部分語法轉換為java標準語法
	 * @param nowLine String 目前破解中的dqm行號
	 * @param content StringBuilder 此次dhtml標記語法內容
	 * @param isClassFlag boolean 此次dhtml標記是否為(!)標記
	 */
	public static void changeInternalVar(StringBuilder content, String nowLine, boolean isClassFlag) {
		int sFlag = 0;
		/**
		 * 將dhtml標記語法中的行號變數轉換為java標準語法 直接轉換成行號數字 $ke$sourceLineNumber
		 */
		String findVar = "$ke$sourceLineNumber";
		String changeString;
		int lineStart;
		int rs;
		while ( (sFlag = content.indexOf(findVar, sFlag)) != -1) {
			String tempLine;
			if ( (lineStart = content.lastIndexOf("\r\n", sFlag)) != -1)
				tempLine = content.substring(lineStart+2, sFlag);
			else
				tempLine = content.substring(0, sFlag);
			// 如果變數$ke$sourceLineNumber在字串函數裡面就跳過
			if (CompileTools.isInsideString(tempLine)) {
				// A variable inside a string is left as written and skipped.
				sFlag += findVar.length();
				continue;
			}
			// The nearest line comment before the variable wins over nowLine.
			if ( (changeString = CompileTools.getLastCommentLineNo(content.substring(0, sFlag))) == null)
				changeString = nowLine;
			try {
				// Text that is not a plain number, such as "12~15", becomes -1.
				rs = Integer.parseInt(changeString);
			}
			catch (NumberFormatException e) {
				rs = -1;
			}
			changeString = Integer.toString(rs);
			content.replace(sFlag, sFlag + findVar.length(), changeString);
			// Scanning resumes after the inserted number, so "7" advances the position by one
			// character.
			sFlag += changeString.length();
		}
	}
}
