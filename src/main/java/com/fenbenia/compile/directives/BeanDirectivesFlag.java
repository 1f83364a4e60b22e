/*
 * Turns one parsed bean directive into Java source lines appended to the generated page body. It
 * returns a localized error string for trailing text, unknown or repeated attributes, values
 * containing CRLF, a missing id or class, or an unknown scope, and null on success. Scope defaults
 * to page, which emits a plain local construction; application and session emit code that reads
 * the bean from that scope object, creating and storing it under a lock when absent.
 */
package com.fenbenia.compile.directives;

import com.fenbenia.region.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class BeanDirectivesFlag {
	
	private static final String type = "bean ";
	
	/**
	 * Holds the lower-case names id, scope and class, and is made unmodifiable once filled; keys
	 * are lowered before the lookup, so "ID=" matches.
	 */
	private static Set<String> allowBeanDirectivesFlag = new HashSet<String>();
	
	static {
		allowBeanDirectivesFlag.add("id");
		allowBeanDirectivesFlag.add("scope");
		allowBeanDirectivesFlag.add("class");
		allowBeanDirectivesFlag = Collections.unmodifiableSet(allowBeanDirectivesFlag);
	}
	
	/**
	 * 处理 bean 指令<br>
	 * @param directive
	 * @param nowLine 
	 * @param dhtmlBody
	 * @param lg 错误提示文字
	 * @return 错误信息
	 */
	public static String processBeanDirectivesFlag(Directive directive, String nowLine, ArrayList<String> dhtmlBody, Version lg) {
		
		// Only non-whitespace text after the last quoted value is an error, since a
		// whitespace-only tail yields no token.
		if(directive.getLast() != null) {
			StringTokenizer lastTok = new StringTokenizer(directive.getLast());
			if(lastTok.hasMoreTokens()) {
				return type + lg.E_C_CreateJava[1] + " --> " + directive.getLast();
			}
		}
		
		String bean_id = null;
		String bean_scope = null;
		String bean_class = null;
		
		for(int i = 0;i < directive.getSize();i++) {
			
			StringTokenizer keyTok = new StringTokenizer(directive.getKey(i), "=");
			
			// The key must contain '=' and split into exactly one token: "id =" passes, while "="
			// (zero tokens), "a=b=" (two tokens) or a key without '=' take the error branch.
			if(directive.getKey(i).indexOf("=") != -1 && keyTok.countTokens() == 1) {
				
				String key = keyTok.nextToken().trim().toLowerCase();
				
				if(!allowBeanDirectivesFlag.contains(key)) {
					return type + lg.E_C_CreateJava[11] + " = \"" + key + "\"";
				}
				
				String value = directive.getValue(i);
				
				if(value.indexOf("\r\n") != -1) {
					return type + lg.E_C_CreateJava[1] + " --> " + value;
				}else if(key.equals("id")) {
					if(bean_id != null)
						return type + lg.E_C_CreateJava[1] + " --> " + key;
					else
						bean_id = value;
				}else if(key.equals("scope")) {
					if(bean_scope != null)
						return type + lg.E_C_CreateJava[1] + " --> " + key;
					else
						bean_scope = value.toLowerCase();
				}else if(key.equals("class")) {
					if(bean_class != null)
						return type + lg.E_C_CreateJava[1] + " --> " + key;
					else
						bean_class = value;
				}
				
			}else {
				return type + lg.E_C_CreateJava[1] + " --> " + directive.getKey(i);
			} 
			
		}
		
		// Both id and class are required; the message names both whichever is missing.
		if(bean_id == null || bean_class == null) {
			return type + lg.E_C_CreateJava[15] + "id, class";
		}
		
		if(bean_scope == null) {
			bean_scope = "page";
		}
		
		// Records the page line number in the generated source before the bean code.
		dhtmlBody.add("/*dhtmlLine=" + nowLine + "*/");
		
		// Example with id="u", class="User", scope="session": emits "User u = null;", then a block
		// synchronized on session that casts session.getAttribute("u"), and if that is null
		// assigns new User() and stores it under "u".
		if(bean_scope.equals("application") || bean_scope.equals("session")) {
			//bean_scope = {application|session}
			dhtmlBody.add(bean_class + " " + bean_id + " = null;");
			dhtmlBody.add("synchronized (" + bean_scope + ") {");
			dhtmlBody.add("  " + bean_id + " = (" + bean_class + ")" + bean_scope + ".getAttribute(\"" + bean_id + "\");");
			dhtmlBody.add("  if (" + bean_id + " == null) {");
			dhtmlBody.add("    " + bean_id + " = new " + bean_class + "();");
			dhtmlBody.add("    " + bean_scope + ".setAttribute(\"" + bean_id + "\", " + bean_id + ");");
			dhtmlBody.add("  }");
			dhtmlBody.add("}");
		}else if(bean_scope.equals("page")) {
			//bean_scope = page
			dhtmlBody.add(bean_class + " " + bean_id + " = new " + bean_class + "();");
		}else
			return "bean scope" + lg.E_C_CreateJava[2] + "[application|session|page]";
		
		return null;
	}
	
}
