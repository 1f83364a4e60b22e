/*
 * Expands an include directive in place by reading the named file and inserting its lines into the
 * page source, wrapped in begin and end markers. Only a single file attribute is accepted.
 * Relative paths are resolved against nowWebPath. A missing file, or one that is the page itself
 * or an entry in includeFileList, gives an error string instead. For every inserted file, a
 * modification-time test is appended to strReCompile, and PageDirectivesFlag later joins these
 * tests into needReCompile. Null means success.
 */
package com.fenbenia.compile.directives;

import com.fenbenia.compile.CompileReader;
import com.fenbenia.region.Version;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IncludeDirectivesFlag {
	
	private static final String type = "include ";
	
	public static String processIncludeDirectivesFlag(
			File if_http_file,
			Directive directive, StringBuilder oriContent,
			int eFlag, String nowLine,
			String nowWebPath,
			StringBuilder strReCompile, Version lg, List<String> includeFileList) throws IOException {
		
		// Exactly one quoted pair is allowed; zero or several give the generic error without
		// detail.
		if(directive.getSize() == 1) {
			
			if(directive.getLast() != null) {
				StringTokenizer lastTok = new StringTokenizer(directive.getLast());
				if(lastTok.hasMoreTokens()) {
					return type + lg.E_C_CreateJava[1] + " --> " + directive.getLast();
				}
			}
			
			StringTokenizer keyTok = new StringTokenizer(directive.getKey(0), "=");
			
			if(directive.getKey(0).indexOf("=") != -1 && keyTok.countTokens() == 1) {
				String key = keyTok.nextToken().trim().toLowerCase();
				if(!"file".equals(key)) {
					return type + lg.E_C_CreateJava[11] + " = \"" + key + "\"";
				}
				
				String value = directive.getValue(0);
				
				if(value.indexOf("\r\n") != -1)
					return type + lg.E_C_CreateJava[1] + " --> " + value;
				
				value = value.trim();
				
				File includeFile;
				
				// nowWebPath and the value are concatenated with no separator added between them.
				if(isRelativeAddress(value)) {
					includeFile = new File(nowWebPath + value);
				}else {
					includeFile = new File(value);
				}
				
				if(!includeFile.exists()) {
					return lg.E_C_CreateJava[13].toString() + " = \"" + value + "\"";
				}else if(isIncluding(includeFile, if_http_file, nowWebPath, includeFileList)) {
					//发现包含自己, 或包含一个正在插入的文件
					return lg.E_C_CreateJava[17].toString() + " = \"" + value + "\"";
				}else {
					BufferedInputStream b_includefile_in = null;
					CompileReader includeFileReader = null;
					
					b_includefile_in = new BufferedInputStream(new FileInputStream(includeFile));
					
					StringBuilder includeContent = null;
					try {
						includeFileReader = new CompileReader(b_includefile_in);
						
						includeContent = new StringBuilder();
						
						int tempInt = 0;
						String tempLine;
						
						// The block starts with a no-op print scriptlet and a begin marker such as
						// "<includefile[begin]=12-->inc/a.dhtml>". Each source line then follows
						// its own <dhtmlLine=n> marker, where n counts from 1 within the included
						// file.
						includeContent.append("<%out.print(\"\");%>");
						includeContent.append("<includefile[begin]=").append(nowLine).append(IncludeDirectivesFlag.includeFileFlag);
						includeContent.append(value).append(">").append("\r\n");
						
						while((tempLine = includeFileReader.readLine()) != null) {
							includeContent.append("<dhtmlLine=").append(++tempInt).append(">");
							includeContent.append("\r\n").append(tempLine).append("\r\n");
						}
						
						if(includeFileReader.isEndWithEOF())
							//表明读到文件结尾
							includeContent.delete(includeContent.length() - 2, includeContent.length());//除去最后一行换行
						
					}catch (IOException ex) {
						throw ex;
					}finally {
						// The stream is opened before the try, so if opening fails there is
						// nothing to close and the exception propagates.
						b_includefile_in.close();
					}
					includeContent.append("<%out.print(\"\");%>");
					includeContent.append("<includefile[end]=").append(nowLine).append(IncludeDirectivesFlag.includeFileFlag);
					includeContent.append(value).append(">").append("\r\n");
					
					// The expanded text goes into oriContent itself, starting two characters past
					// eFlag.
					oriContent.insert(eFlag + 2, includeContent);
					
					// Builds a Java condition that compares the file's current lastModified with
					// the value at compile time. Backslashes in the canonical path are doubled to
					// keep it a valid string literal, so C:\a\b.dhtml becomes C:\\a\\b.dhtml. The
					// trailing " || " is stripped later.
					strReCompile.append("((new File(\"" + includeFile.getCanonicalPath().replaceAll("\\\\", "\\\\\\\\") + "\").lastModified() != " + includeFile.lastModified() + "L)) || ");
					
				}
				
			}else {
				return type + lg.E_C_CreateJava[1] + " --> " + directive.getKey(0);
			}
			
		}else {
			return type + lg.E_C_CreateJava[1];
		}
		
		return null;
		
	}
	
	/**
	 * True when includeFile is the page itself or one of the open includes, whatever the spelling
	 * of its path; each open include is written as "line-->path".
	 */
	private static boolean isIncluding(File includeFile, File if_http_file, String nowWebPath,
			List<String> includeFileList) throws IOException {
		File canonical = includeFile.getCanonicalFile();
		boolean including = canonical.equals(if_http_file.getCanonicalFile());
		for(String open : includeFileList) {
			// Each entry's path is the text after its first "-->", resolved the same way as the
			// include value before the canonical comparison.
			String path = open.substring(open.indexOf(includeFileFlag) + includeFileFlag.length());
			including |= canonical.equals(new File(isRelativeAddress(path) ? nowWebPath + path : path).getCanonicalFile());
		}
		return including;
	}
	
	/**
	 * Absolute means starting with a drive letter and colon, '/' or '\'; "inc/a.dhtml" is
	 * relative, while "/inc/a.dhtml" and "D:x" are not.
	 */
	private static final Pattern relativeAddress_pattern = Pattern.compile("^[a-zA-Z]:|^/|^\\\\");
	/**
	 * ^C:
	 * ^/是linux等OS的绝对地址
	 * ^\是window等OS的绝对地址
	 * @param address
	 * @return
	 */
	public static boolean isRelativeAddress(String address) {
		Matcher m = relativeAddress_pattern.matcher(address);
		
		if(m.find())
			return false;
		else
			return true;
		
	}
	
	/**
	 * Separates the line number from the path in the begin and end markers and in includeFileList
	 * entries.
	 */
	public static final String includeFileFlag = "-->";
	
}
