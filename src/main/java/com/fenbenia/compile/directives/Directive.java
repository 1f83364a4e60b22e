/*
 * Splits directive text into a type word and ordered key/value pairs. After asterisk comments are
 * removed and the text is trimmed, the first whitespace-delimited token becomes the type. Each
 * quoted span becomes a value, and the text between the previous quote and this one becomes its
 * key, which still includes the '='. Any text after the last quote is kept in last so callers can
 * reject it.
 */
package com.fenbenia.compile.directives;

import com.fenbenia.compile.CompileTools;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Directive（指令）
 */
public class Directive {
	
	/**
	 * 必须使用packDirectives构建
	 */
	private Directive(){}
	
	/**
	 * 指令类型
	 */
	private String type;
	
	private String last;//结尾节点的字符串，为了判断错误
	
	private ArrayList<String> key = new ArrayList<String>();
	
	private ArrayList<String> value = new ArrayList<String>();
	
	public String getLast() {
		return last;
	}
	
	public String getType() {
		return type;
	}
	
	private void put(String key, String value) {
		this.key.add(key);
		this.value.add(value);
	}
	
	public String getKey(int i) {
		return key.get(i);
	}
	
	public String getValue(int i) {
		return value.get(i);
	}
	
	public int getSize() {
		return key.size();
	}
	
	/**
	 * Lazily matches from a quote not preceded by a backslash to the next such quote, across line
	 * breaks.
	 */
	private static final Pattern packDirectives_pattern = Pattern.compile("(?<!\\\\)\".*?(?<!\\\\)\"", Pattern.DOTALL);
	
	/**
	 * 把文本类型指令包装成Directive对象
	 * @param content 需要处理的内容,输出，不包含注释<br>
	 * 不只是一个type,例如<!--page 2,3,4 -->
	 * @return
	 */
	public static Directive packDirectives(String content) {
		StringBuilder contentBuilder = new StringBuilder(content);
		
		CompileTools.delAsteriskComment(contentBuilder);//除去星号注释
		
		contentBuilder = new StringBuilder(contentBuilder.toString().trim());
		
		Directive directive = new Directive();
		
		StringTokenizer typeTok = new StringTokenizer(contentBuilder.toString());
		
		if(typeTok.hasMoreTokens()) {
			directive.type = typeTok.nextToken();
			contentBuilder.delete(0, directive.type.length());
		}
		
		Matcher m = packDirectives_pattern.matcher(contentBuilder);
		
		int s = 0;
		int e = 0;
		int n = 0;
		
		// Example: after "bean" is removed, ` id="u" class="User"` gives the pairs ("id=", "u")
		// and ("class=", "User"); s + 1 and e - 1 drop the quotes.
		while(m.find()) {
			s = m.start();//\"
			e = m.end();
			
			directive.put(
					contentBuilder.substring(n, s).trim(),
					contentBuilder.substring(s + 1, e - 1)
					);
			
			n = e;
			
		}
		
		// With no quoted value, e stays 0 and the whole text after the type becomes last.
		if(e < contentBuilder.length()) {
			directive.last = contentBuilder.substring(e);
		}
		
		return directive;
	}
	
}
