/*
 * Turns one dqm page into a Java source file and compiles it. The constructor works out the page's
 * canonical file, package, error name and target .java path, and checks that the file name can
 * form a Java identifier. It then opens the writer and calls processDqm, which splits the text
 * into html runs and <% %> blocks. html_out turns html into out.print calls, and processDhtmlFlag
 * sends each block, by its first character, to the directive handlers, dhtmlBody or classBody.
 * Position is tracked in the shared fields nowLine, includeFileList and includeFileNowLine, and
 * tempLine and tempInt are reused across methods. The finished file goes to CreateClass.javac, and
 * a nonzero result becomes an error carrying the captured compiler output.
 */
package com.fenbenia.compile;

import com.fenbenia.compile.directives.BeanDirectivesFlag;
import com.fenbenia.compile.directives.Directive;
import com.fenbenia.compile.directives.IncludeDirectivesFlag;
import com.fenbenia.compile.directives.PageDirectivesFlag;
import com.fenbenia.dqm.DServer;
import com.fenbenia.region.Version;
import com.fenbenia.systemfile.CreateErr;
import com.fenbenia.systemfile.MyException;
import com.fenbenia.systemfile.WebSystem;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 建立java檔
 *
 */
public class CreateJava {

	/**
	 * 開始進行dqm破解java
	 * @param requestHostNumber int 請求頁面的宿主序號
	 * @param httpFile File 要破解的dqm檔案
	 * @param bin CompileReader  dqm檔案的輸入流
	 * @throws Exception 任何會中斷程式的例外
	 */
	public CreateJava(int requestHostNumber, File httpFile, CompileReader bin)
			throws Exception {
		// The canonical form resolves relative segments, so the parent path and name taken from it
		// below are stable for the same page.
		f_http_file = httpFile.getCanonicalFile();
        nowWebPath = f_http_file.getParent() + File.separatorChar;
        dqmFileName = f_http_file.getName();
        // The trailing "l" makes the text a Java long literal for getCompileTime in head_out, so a
        // modification time of 12345 becomes "12345l".
        compileTime = f_http_file.lastModified() + "l";
        
		sPackage = FileName.getPackage(requestHostNumber, f_http_file); 
		
        // Dots become slashes with a closing slash, so package "a.b.c" gives "a/b/c/".
        errDqmName = sPackage.replace('.', '/') + '/';
        // This drops the 21-character package prefix "com/fenbenia/workfile", keeping the "/"
        // that starts the page's path under the web root.
        errDqmName = errDqmName.substring(21);
        // errDqmName prefixes every error raised while translating this page.
        errDqmName = errDqmName + dqmFileName;
        
		FileName.checkPackage(requestHostNumber, f_http_file); 
		
		// The check runs on the name with dots turned into underscores, so "index.dqm" is tested
		// as "index_dqm"; the first character must be able to start an identifier and the rest
		// must be identifier parts.
		StringBuilder className = new StringBuilder(dqmFileName.replace('.', '_'));
		if (!Character.isJavaIdentifierStart(className.codePointAt(0))) {
			throw new MyException(javafileout, errDqmName, lg.E_C_CreateJava[9].toString() + " \""
					+ dqmFileName + "\" at 1");
		}
		// Index 0 was already tested above; positions in the message are 1-based, so "a-b.dqm"
		// fails "at 2".
		for (int i = 1; i < className.length(); i++) {
			if (!Character.isJavaIdentifierPart(className.codePointAt(i))) {
				throw new MyException(javafileout, errDqmName, lg.E_C_CreateJava[9].toString()
						+ " \"" + dqmFileName + "\" at " + (i+1));
			}
		}
		javaFile = FileName.getFile(requestHostNumber, f_http_file, ".java");
		// 檢查該class2package是否已經存在
		if ((tempLine = FileName.checkTwoPackage(requestHostNumber, javaFile)) != null) {
			// A non-null result from checkTwoPackage is appended to the message text.
			throw new MyException(javafileout, errDqmName, lg.E_C_CreateJava[16]
					.toString()
					+ tempLine);
		}
		// The package directories are created first, because opening a PrintWriter on a file whose
		// parent is missing throws FileNotFoundException.
		if (!javaFile.getParentFile().exists()) {
			javaFile.getParentFile().mkdirs();
		}
		javafileout = new PrintWriter(javaFile, WebSystem.getDataEnc());
		processDqm(bin);
		// The writer is flushed and closed before javac runs, so the compiler reads the complete
		// file.
		javafileout.flush();
		javafileout.close();
		
		{
			// Compiler messages are collected in memory so they can be put into the error thrown
			// on failure.
			CharArrayWriter cpErrChars = new CharArrayWriter();
			PrintWriter cpErr = new PrintWriter(cpErrChars, true);
			if (CreateClass.javac(requestHostNumber, javaFile, cpErr) != 0)
				throw CreateErr.CreateDqmCompileError(cpErrChars.toString(),
						javaFile, errDqmName);
		}
	}

	/**
	 * 開始進行dqm的解析,並且產生對應的java檔
	 * @param bin CompileReader  dqm檔案的輸入流
	 * @throws Exception 任何會中斷程式的例外
	 */
	private void processDqm(CompileReader bin) throws Exception {
		/**
		 * 預設的import內容
		 */
		pageTagTable.put("import","import com.fenbenia.dqm.*;\r\n"+"import java.io.*;");
		
        /* 組合原始的html */
		StringBuilder oriContent = new StringBuilder();
		// Each source line is preceded by a "<dhtmlLine=N>" marker, numbered from 1 through
		// tempInt, so line numbers travel with the text into both html runs and code blocks.
		while ((tempLine = bin.readLine()) != null) {
			oriContent.append("<dhtmlLine=").append(++tempInt).append(">\r\n").append(tempLine).append("\r\n");
		}
		// When bin reports isEndWithEOF, the last "\r\n" appended above is dropped, so no extra
		// line break is added after the final line.
		if(bin.isEndWithEOF() && oriContent.length() >= 2)
			oriContent.delete(oriContent.length() - 2, oriContent.length());
		
		int sFlag, eFlag, scFlag;
		// Each pass consumes everything up to and including one "%>", or all the remaining text
		// when neither marker is left.
		while (oriContent.length() != 0) {
			/* 尋找dhtml的開始標記 */
			sFlag = oriContent.indexOf("<%");
			// scFlag is where the block's content starts, just past "<%".
			scFlag = sFlag + 2;
			/* 尋找dhtml的結束標記 */
			eFlag = oriContent.indexOf("%>");
			/*
			 * sFlag和eFlag其中有一個沒有找到就當作dhtml語法錯誤
			 */
			if (sFlag == -1 || eFlag == -1) {
				// With neither marker present, the remainder is plain html and emptying the buffer
				// ends the loop.
				if (sFlag == -1 && eFlag == -1) {
					/* 沒有找到任何一個dhtml標記代表是最後的html */
					html_out(oriContent.toString());
					oriContent.delete(0, oriContent.length());
					continue;
				}
				// When only one marker type is present, the error is reported at that marker;
				// processDflagErr always throws, so the loop does not go on.
				if (sFlag != -1) {
					tempInt = sFlag;
				} else {
					tempInt = eFlag;
				}
				processDflagErr(oriContent, tempInt, 6);
			}
			/* dhtml標記%>出現在<%之前的情形 */
			if (eFlag < scFlag) {
				// A %> that comes before the first <% (or overlaps it, as in <%>) is an error, even
				// if a later pair is well formed.
				processDflagErr(oriContent, eFlag, 4);
			}
			/* 在找到的<%%>中間尋找是否有<%跳脫符 */
			tempInt = oriContent.substring(scFlag, eFlag)
					.indexOf("<%");
			// A second "<%" before the closing "%>", as in "<% a <% b %>", is reported at the
			// inner marker's offset.
			if (tempInt != -1) {
				/* 在找到的<%%>中間有<%視為語法錯誤 */
				processDflagErr(oriContent, scFlag + tempInt, 5);
			}
			/* 尋找到一個dhtml標記 */
			if (sFlag > 0) {
				/* 如果在<%的標記之前有字可以算是html程式碼 */
				html_out(oriContent.substring(0, sFlag));
			}
			/* <%至%>中間的變數作為dhtml處理程式碼 */
			processDhtmlFlag(oriContent, scFlag, eFlag);
			/* 刪除已處理字串 */
			oriContent.delete(0, eFlag + 2);
		}

		// Called after all blocks are read, so it sees every page directive stored in
		// pageTagTable; whatever it adds to headBody is printed by head_out.
		PageDirectivesFlag.processPageDirectivesFlag(headBody, pageTagTable,
				strReCompile);

		// Removing the five characters of ".java" names the class after its file, so
		// "index_dqm.java" gives class "index_dqm".
		tempLine = javaFile.getName();
		tempLine = tempLine.substring(0, tempLine.length() - 5);
		head_out(sPackage, pageTagTable.get("import"), tempLine);
		// dhtmlBody forms the body of runit, and the brace printed next closes that method.
		for (int i = 0; i < dhtmlBody.size(); i++) {
			javafileout.println(dhtmlBody.get(i));
		}
		javafileout.println();
		javafileout.println("}");

		// Members collected from "!" blocks follow runit and come before the class's closing
		// brace.
		for (int i = 0; i < classBody.size(); i++) {
			javafileout.println(classBody.get(i));
		}

		javafileout.println();
		javafileout.println("}");
	}

	/**
	 * 處理dhtml標記內的程式碼
	 * @param oriContent StringBuilder 原始的dqm內容
	 * @param scFlag int 從哪裡開始
	 * @param eFlag int 從哪裡結束
	 * @throws Exception
	 */
	private void processDhtmlFlag(StringBuilder oriContent, int scFlag, int eFlag)
			throws Exception {
		/*-------------------------------------------------
		/ 儲存此次dhtml標記之間的內容
		/-------------------------------------------------*/
		StringBuilder dhtmlContent = new StringBuilder(
				oriContent.substring(scFlag, eFlag));

		// Comments are removed first, so a block that holds only comments or whitespace-free
		// nothing produces no output at all.
		CompileTools.delAsteriskComment(dhtmlContent);
		CompileTools.delLineComment(dhtmlContent);
		if (dhtmlContent.length() == 0)
			return;
		/*-------------------------------------------------
		/ 將此次要處理的dhtml的註解都換成dqm的本身編碼
		/-------------------------------------------------*/
		CompileTools.changeComment(dhtmlContent);
		/*-------------------------------------------------
		/ 如果在dhtml標記的第一個字元有@處理directives語法
		/ 如果在dhtml標記的第一個字元有!代表要處理class
		/ 否則就當作一般dqm程式碼
		/-------------------------------------------------*/
		if (dhtmlContent.charAt(0) == '@') {
			/* 刪除@符號 */
			dhtmlContent.deleteCharAt(0);
			/*
			 * 處理directives語法
			 */
			if ((tempLine = CompileTools.getLastCommentLineNo(dhtmlContent
					.toString())) != null)
				nowLine = nowLine + '~' + tempLine;
			// While the directive is handled, nowLine can read "start~end"; afterwards only the
			// part after "~" is kept, so "12~15" becomes "15".
			processDirectivesFlag(dhtmlContent, oriContent, eFlag);
			if((tempInt = nowLine.indexOf("~")) != -1)
				nowLine = nowLine.substring(tempInt + 1);
		} else if (dhtmlContent.charAt(0) == '!') {
			/*
			 * 如果有include檔添加include標記
			 */
			if (includeFileList.size() > 0) {
				// A non-empty includeFileList means the block comes from an included file, so its
				// class members are wrapped in begin/end markers; the last character of the list
				// text is left out of the marker.
				tempLine = CompileTools.processIncludeFileList(includeFileList);
				classBody.add("/*includefile[begin]="
						+ tempLine.substring(0, tempLine.length() - 1) + "*/");
			}
			DhtmlExpression.changeInternalVar(dhtmlContent, nowLine, true);
			classBody.add("/*dhtmlLine=" + nowLine + "*/");
			// The leading "!" is dropped before the check and before the code is added to
			// classBody.
			String tempContent = dhtmlContent.substring(1);
			if ((tempLine = CompileTools.getLastCommentLineNo(tempContent)) != null) {
				nowLine += '~' + tempLine;
			}
			/* 先確認dhtml的底層是否存在不當語法 */
			if ( (tempInt = DhtmlExpression.checkDhtmlExpression(tempContent, true)) > 0)
				throw new MyException(javafileout, errDqmName + ":" + CompileTools.processIncludeFileList(includeFileList) + nowLine, lg.E_C_CreateJava[tempInt]
						.toString());
			// Class-level code goes into classBody unchanged, outside runit.
			classBody.add(tempContent);
			if((tempInt = nowLine.indexOf("~")) != -1)
				nowLine = nowLine.substring(tempInt + 1);
			/*
			 * dhtmlLine=74~81標記
			 */
			dhtmlBody.add("/*dhtmlLine=" + nowLine + "*/");
			/*
			 * 如果有include檔添加include標記
			 */
			if (includeFileList.size() > 0) {
				tempLine = CompileTools.processIncludeFileList(includeFileList);
				classBody.add("/*includefile[end]="
						+ tempLine.substring(0, tempLine.length() - 1) + "*/");
			}
		} else if (dhtmlContent.charAt(0) == '=') {
			/*-------------------------------------------------
			/ dhtml標記內容為=代表是out.print的縮寫語法
			/-------------------------------------------------*/
			dhtmlContent.deleteCharAt(0);
			// The expression is wrapped as an out.print argument, so "<%= name %>" becomes
			// "out.print( name );".
			DhtmlExpression.changeInternalVar(dhtmlContent, nowLine, false);
			dhtmlBody.add("/*dhtmlLine=" + nowLine + "*/");
			dhtmlBody.add("out.print(" + dhtmlContent + ");");
			/* 解析出註解內標記的行號 */
			if ((tempLine = CompileTools
					.getLastCommentLineNo(dhtmlContent.toString())) != null)
				nowLine = tempLine;
		} else {
			// Plain code is copied into runit at this point, between the surrounding out.print
			// calls.
			DhtmlExpression.changeInternalVar(dhtmlContent, nowLine, false);
			dhtmlBody.add("/*dhtmlLine=" + nowLine + "*/");
			String tempContent = dhtmlContent.toString();
			if ((tempLine = CompileTools.getLastCommentLineNo(tempContent)) != null)
				nowLine = nowLine + '~' + tempLine;
			/* 先確認dhtml的底層是否存在不當語法 */
			if ((tempInt = DhtmlExpression.checkDhtmlExpression(tempContent, false)) > 0)
				throw new MyException(javafileout, errDqmName + ":" + CompileTools.processIncludeFileList(includeFileList) + nowLine, lg.E_C_CreateJava[tempInt]
						.toString());
			dhtmlBody.add(tempContent);
			if((tempInt = nowLine.indexOf("~")) != -1)
				nowLine = nowLine.substring(tempInt + 1);
		}
	}

	/**
	 * 處理dhtml標記中以開頭的是@命令標記
	 * @param directivesContent StringBuilder 此次dhtml標記的指令內容
	 * @param oriContent StringBuilder 原始的dqm內容
	 * @param eFlag int 如果從包含檔開始裡面有用%>包含起來就要退出包含並繼續處理這一次的標記結束
	 * @throws Exception 任何的不當處理
	 */
	private void processDirectivesFlag(StringBuilder directivesContent,
			StringBuilder oriContent, int eFlag) throws Exception {
		/* 分解並取得指令所有參數 */
		Directive directive = Directive.packDirectives(directivesContent
				.toString());
		// Types are matched case-insensitively; each handler returns null on success or a message,
		// which is thrown with the include path and current line, and any other type is rejected
		// with message 8.
		if ("page".equalsIgnoreCase(directive.getType())) {
			if ((tempLine = PageDirectivesFlag.processPageDirectivesFlag(
					directive, pageTagTable, CompileTools
							.processIncludeFileList(includeFileList)
							+ nowLine, lg)) != null)
				throw new MyException(javafileout, errDqmName + ":" + CompileTools.processIncludeFileList(includeFileList) + nowLine, tempLine);
		} else if ("include".equalsIgnoreCase(directive.getType())) {
			// The include handler gets oriContent, eFlag and includeFileList, so it works on the
			// text still waiting in processDqm's loop.
			if ((tempLine = IncludeDirectivesFlag.processIncludeDirectivesFlag(
					f_http_file, directive, oriContent, eFlag, nowLine,
					nowWebPath, strReCompile, lg, includeFileList)) != null)
				throw new MyException(javafileout, errDqmName + ":" + CompileTools.processIncludeFileList(includeFileList) + nowLine, tempLine);
		} else if ("bean".equalsIgnoreCase(directive.getType())) {
			// The bean handler receives dhtmlBody, so whatever it generates lands inside runit at
			// this position.
			if ((tempLine = BeanDirectivesFlag.processBeanDirectivesFlag(
					directive, nowLine, dhtmlBody, lg)) != null)
				throw new MyException(javafileout, errDqmName + ":" + CompileTools.processIncludeFileList(includeFileList) + nowLine, tempLine);
		} else
			throw new MyException(javafileout, errDqmName + ":" + CompileTools.processIncludeFileList(includeFileList)
					+ nowLine, lg.E_C_CreateJava[8].toString() + " = \""
					+ directive.getType() + "\"");
	}

	/**
	 * 把html輸出流輸出到java檔中.
	 */
	private void html_out(String html) throws IOException {
		// Backslashes are doubled before quotes are escaped; in the other order, the backslashes
		// added for quotes would be doubled again.
		html = html.replaceAll("\\\\", "\\\\\\\\");
		
		html = html.replaceAll("\"", "\\\\\"");
		
		// CRLF becomes the four literal characters \r\n, which the loop below uses as its line
		// separator and removes with tempInt + 4.
		html = html.replaceAll("\r\n", "\\\\r\\\\n");
		
		StringBuilder htmlBuf = new StringBuilder(html);
		
		String[] includeFileComments;
		String lastHtmlLineNo;
		/* 循環將dqm內的所有html程式碼轉換成java編碼 */
		while ((tempInt = htmlBuf.indexOf("\\r\\n")) != -1) {
			/*
			 *  先將此次要轉換的一段html程式碼整個拿出來,根據java特性在即將要被轉換成java的html程式碼裡面不可以有以下兩種情況<br>
			 *  1.極端的回車換行不在同一行的html程式碼無法被轉換 <br>
			 *  2.如果本次html程式碼中有\\則會被轉換成\\\\所以轉換后的程式碼無法配對到原始dqm的程式碼行號
			 **/
			tempLine = htmlBuf.substring(0, tempInt);
			/* 刪除已轉換的字串 */
			htmlBuf.delete(0, tempInt + 4);
			/* 是否為特殊註解 */
			if ((includeFileComments = CompileTools
					.getOneLineIncludeFile(tempLine)) != null) {
				// As used here, the array holds any text before the marker, the marker comment,
				// "begin" or "end", and the file name.
				if (includeFileComments[0] == null) {
					dhtmlBody.add(includeFileComments[1]);
				} else {
					dhtmlBody.add("out.print(\"" + includeFileComments[0]
							+ "\");");
					dhtmlBody.add(includeFileComments[1]);
				}
				// On "begin", the line of the enclosing file (or "main" for the page itself) is
				// saved before the included file is pushed, so the matching "end" can restore it.
				if ("begin".equals(includeFileComments[2])) {
					tempInt = includeFileList.size();
					if (tempInt > 0) {
						includeFileNowLine.put(includeFileList.get(tempInt - 1), nowLine);
					} else {
						includeFileNowLine.put("main", nowLine);
					}
					includeFileList.add(includeFileComments[3]);
				} else if ("end".equals(includeFileComments[2])) {
					// ArrayList.remove(Object) removes the first equal entry; nowLine then returns
					// to the line saved for the file now on top, or for "main".
					includeFileList.remove(includeFileComments[3]);
					tempInt = includeFileList.size();
					if (tempInt > 0) {
						nowLine = includeFileNowLine
								.get(includeFileList.get(tempInt - 1));
					} else {
						nowLine = includeFileNowLine.get("main");
					}
				}
			} else {
				/* 收集dhtmlLine行號註解行 */
				if ((lastHtmlLineNo = CompileTools.getLastHtmlLineNo(tempLine)) != null) {
					// Marker lines only move nowLine and print nothing.
					nowLine = lastHtmlLineNo;
				} else {
					// The escaped line break goes back inside the literal, so each source line
					// prints with its own break.
					tempLine += "\\r\\n";
					dhtmlBody.add("out.print(\"" + tempLine + "\");");
				}
			}
		}
		// Text after the last line break is printed without adding one.
		if(htmlBuf.length() != 0)
			dhtmlBody.add("out.print(\"" + htmlBuf + "\");");
	}

	/**
	 * 產生編譯后Java檔的註解內容以及頭的內容.
	 */
	private void head_out(String sPackage, String importContent,
			String tempJavaFileName) {
		javafileout.println("package " + sPackage + ";");
		javafileout.println(importContent);
		javafileout.println("public final class " + tempJavaFileName + " extends AbstractDqm {");

		for (int i = 0; i < headBody.size(); i++) {
			javafileout.println(headBody.get(i));
		}
		// getCompileTime returns the page's modification time taken in the constructor.
		javafileout.println("public long getCompileTime() {return " + compileTime + ";}");
		// runit is synchronized only when isthreadsafe is set to something other than "true" in
		// any case; with no such key, or "TRUE", it stays unsynchronized, while "false"
		// synchronizes it.
		if ((tempLine = pageTagTable.get("isthreadsafe")) != null && !tempLine.equalsIgnoreCase("true"))
			tempLine = " synchronized ";
		else
			tempLine = " ";
		javafileout.println("public" + tempLine	+ "void runit(final AbstractMyOut out, final DRequestItface request, final DResponseItface response, final DSessionItface session, final DApplicationItface application, final DCommand command) throws IOException {");
	}

	/**
	 * 處理dqm標記不當語法所產生的錯誤
	 * @param oriContent StringBuilder 原始的dqm內容
	 * @param errPoint int 錯誤點
	 * @param errNo int 錯誤號
	 * @throws Exception 任何原因
	 */
	private void processDflagErr(StringBuilder oriContent, int errPoint, int errNo)
			throws Exception {
		// The html before the error point is still turned into output before the HTML-encoded
		// message is thrown.
		html_out(oriContent.substring(0, errPoint));
		throw new MyException(javafileout, errDqmName + ":" + CompileTools.processIncludeFileList(includeFileList) + nowLine, DServer
				.HTMLEncode(lg.E_C_CreateJava[errNo].toString()));
	}
	
	/**
	 * Shared by all instances; supplies the E_C_CreateJava message table.
	 */
	private static Version lg = WebSystem.getLg();
	
	/* 此次建立Java語法檔的dqm檔位置 */
	private String nowWebPath;

	/* dqm檔名 */
	private String dqmFileName;

	/* dqm檔名對應到java package */
	private String sPackage;
	
	/* dqm檔案地址 */
	private String errDqmName;

	/* javas的位置 */
	private File javaFile;

	/**
	 * Canonical page file set in the constructor and passed to the include handler.
	 */
	private File f_http_file;
	
	/**
	 * Stays null until the constructor opens the .java file.
	 */
	private PrintWriter javafileout = null;
	
	/**
	 * Current source line as text; during a block it can briefly hold "start~end".
	 */
	String nowLine;
	
	String compileTime;
	
	/**
	 * Include files in nesting order, with the innermost last.
	 */
	private ArrayList<String> includeFileList = new ArrayList<String>();
	
	/**
	 * Saved nowLine per enclosing file, keyed by file name or "main" for the page.
	 */
	private HashMap<String,String> includeFileNowLine = new HashMap<String,String>();
	
	/* 偵測用傳遞變數 */
	private int tempInt;

	/* 傳遞變數 */
	private String tempLine;

	/* 儲存此次轉換成功后要印出來的程式碼 */
	private ArrayList<String> dhtmlBody = new ArrayList<String>();

	/* [pageTagTable=Map]儲存page標籤的屬性與值 */
	private Hashtable<String, String> pageTagTable = new Hashtable<String, String>();

	/* [classBody=ArrayList]儲存此次產生的類別屬性或函數 */
	private ArrayList<String> classBody = new ArrayList<String>();

	/* [headBody=ArrayList]儲存此次產生的類別標頭 */
	private ArrayList<String> headBody = new ArrayList<String>();
	
	/**
	 * 儲存需要進行重新編譯時依賴的檔案(如Java檔,include檔,classpath檔等),以及如果這些檔案被更改時需要把漲代碼一起連帶進行重新編譯
	 */
	private StringBuilder strReCompile = new StringBuilder();
}
