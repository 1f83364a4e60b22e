/*
 * Handles page directives in two passes. The Directive overload validates each attribute against
 * the allowed names and stores its value in pageTagTable. Along the way it turns import lists into
 * Java import statements and requires true or false for boolean attributes. The headBody overload
 * later reads that table together with strReCompile and writes methods for the generated class:
 * getters for content type, session, buffer, command and compress, plus needReCompile when include
 * conditions were collected. Import and isthreadsafe values are only stored here.
 */
package com.fenbenia.compile.directives;

import com.fenbenia.region.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class PageDirectivesFlag {
	
	private static final String type = "page ";
	
	/**
	 * Names are lower case because keys are lowered before the lookup, so "contentType=" matches
	 * "contenttype".
	 */
	private static Set<String> allowPageDirectivesFlag = new HashSet<String>();
	
	static {
		allowPageDirectivesFlag.add("contenttype");
		allowPageDirectivesFlag.add("buffer");
		allowPageDirectivesFlag.add("compress");
		allowPageDirectivesFlag.add("import");
		allowPageDirectivesFlag.add("session");
		allowPageDirectivesFlag.add("command");
		allowPageDirectivesFlag.add("isthreadsafe");
		allowPageDirectivesFlag = Collections.unmodifiableSet(allowPageDirectivesFlag);
	}
	
	/**
	 * hand page指令<br>
	 * @param directive
	 * @param pageTagTable <pageTag, value> page指令的值，用于后面输出java文件使用
	 * @param nowLine 当前指令所在行<br>用于输出错误行号或写入java文件行号
	 * @return 错误信息
	 */
	public static String processPageDirectivesFlag(Directive directive, Hashtable<String, String> pageTagTable, String nowLine, Version lg) {
		//处理page中多余的指令
		if(directive.getLast() != null) {
			StringTokenizer lastTok = new StringTokenizer(directive.getLast());
			if(lastTok.hasMoreTokens()) {
				return type + lg.E_C_CreateJava[1] + " --> " + directive.getLast();
			}
		}
		//处理page标签中的属性
		for(int i = 0;i < directive.getSize();i++) {
			
			StringTokenizer keyTok = new StringTokenizer(directive.getKey(i), "=");
			
			if(directive.getKey(i).indexOf("=") != -1 && keyTok.countTokens() == 1) {
				
				String key = keyTok.nextToken().trim().toLowerCase();
				
				if(!allowPageDirectivesFlag.contains(key)) {
					return type + lg.E_C_CreateJava[11] + " = \"" + key + "\"";
				}
				
				String value = directive.getValue(i);
				
				if(value.indexOf("\r\n") != -1) {
					return type + lg.E_C_CreateJava[1] + " --> " + value;
				}else {
					
					if(key.equals("import")) {
						
						StringTokenizer importTok = new StringTokenizer(value, ",;");
						
						value = "/*dhtmlLine=" + nowLine//这里的行号只是表明了import指令的行号，而不是import单元的行号
						+ "*/\r\n";
						
						while (importTok.hasMoreTokens()) {
							value = value + "import " + importTok.nextToken().trim() + ";\r\n";
						}
						
						//把以前的内容加在后面
						value = value + pageTagTable.get("import");
					}else if(key.equals("buffer") || key.equals("compress") || key.equals("session") || key.equals("command") || key.equals("isthreadsafe")) {
						
						// The check ignores case, but the value is stored as written; the later
						// Boolean.parseBoolean also ignores case.
						if(!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
							return key + lg.E_C_CreateJava[2] + "[true|false]";
					}
					
					// A repeated key overwrites the earlier value, except import, which
					// accumulates because its old value was appended above.
					pageTagTable.put(key, value);
				}
				
			}else {
				return type + lg.E_C_CreateJava[1] + " --> " + directive.getKey(i);
			}
			
		}
		
		return null;
	}
	
	
	/**
	 * page指令后续处理<br>
	 * 处理每个後又在内存等中实例化的指令<br>
	 * @param headBody java类文件的头
	 * @param pageTagTable 页面指令
	 * @param strReCompile 再次编译的判断语句
	 */
	public static void processPageDirectivesFlag(ArrayList<String> headBody, Hashtable<String, String> pageTagTable, StringBuilder strReCompile) throws Exception {
		//HttpFile的属性编辑，全部为put到pageTagTable中的内容<br>
		String tempLine;
		if((tempLine = pageTagTable.get("contenttype")) != null) {
			// The stored value is placed verbatim inside a Java string literal.
			headBody.add("public String getContentType() {return \"" + tempLine + "\";}");//需要"\"
		}
		if((tempLine = pageTagTable.get("session")) != null) {
			headBody.add("public boolean getSession() {return " + Boolean.parseBoolean(tempLine) + ";}");
		}
		if((tempLine = pageTagTable.get("buffer")) != null) {
			headBody.add("public boolean getBuffer() {return " + Boolean.parseBoolean(tempLine) + ";}");
		}
		
		if((tempLine = pageTagTable.get("command")) != null) {
			headBody.add("public boolean getCommand() {return " + Boolean.parseBoolean(tempLine) + ";}");
		}
		
		if((tempLine = pageTagTable.get("compress")) != null) {
			// Only a case-insensitive "false" disables compression; any other stored value enables
			// it.
			if(tempLine.equalsIgnoreCase("false")) {
				headBody.add("public com.fenbenia.denum.StateCompress getCompress() {return com.fenbenia.denum.StateCompress.disableCompress;}");
			}else {//enableCompress
				headBody.add("public com.fenbenia.denum.StateCompress getCompress() {return com.fenbenia.denum.StateCompress.enableCompress;}");
			}
		}
		
		// Each include condition ends with " || ", and the last four characters are dropped: "(A)
		// || (B) || " yields "return (A) || (B) ;".
		if(strReCompile.length() != 0) {
			headBody.add("public boolean needReCompile() {");
			headBody.add("  return " + strReCompile.substring(0, strReCompile.length() - 4) + ";");//会多一个" || "
			headBody.add("}");
		}
		
	}
	
}
