package com.fenbenia.compile.directives;

import com.fenbenia.region.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class BeanDirectivesFlag {
	
	private static final String type = "bean ";
	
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
		
		// Text after the last quoted value is an error unless it is only whitespace.
		if(directive.getLast() != null) {
			StringTokenizer lastTok = new StringTokenizer(directive.getLast());
			if(lastTok.hasMoreTokens()) {
				return new StringBuffer()
					.append(type)
					.append(lg.E_C_CreateJava[1].toString())
					.append(" --> ")
					.append(directive.getLast()).toString();
			}
		}
		
		String bean_id = null;
		String bean_scope = null;
		String bean_class = null;
		
		for(int i = 0;i < directive.getSize();i++) {
			
			StringTokenizer keyTok = new StringTokenizer(directive.getKey(i), "=");
			
			// The key must contain "=" and split into exactly one token, so "id=" passes while "="
			// and "a=b" are rejected.
			if(directive.getKey(i).indexOf("=") != -1 && keyTok.countTokens() == 1) {
				
				String key = keyTok.nextToken().trim().toLowerCase();
				
				if(!allowBeanDirectivesFlag.contains(key)) {
					return new StringBuffer().append(type).append(lg.E_C_CreateJava[11].toString()).append(" = \"").append(key).append("\"").toString();
				}
				
				String value = directive.getValue(i);
				
				// A value that contains a line break is rejected.
				if(value.indexOf("\r\n") != -1) {
					return new StringBuffer().append(type).append(lg.E_C_CreateJava[1].toString()).append(" --> ").append(value).toString();
				}else if(key.equals("id")) {
					// Repeating id, scope or class is an error; the first value is never
					// overwritten.
					if(bean_id != null)
						return new StringBuffer().append(type).append(lg.E_C_CreateJava[1].toString()).append(" --> ").append(key).toString();
					else
						bean_id = value;
				}else if(key.equals("scope")) {
					if(bean_scope != null)
						return new StringBuffer().append(type).append(lg.E_C_CreateJava[1].toString()).append(" --> ").append(key).toString();
					else
						bean_scope = value.toLowerCase();
				}else if(key.equals("class")) {
					if(bean_class != null)
						return new StringBuffer().append(type).append(lg.E_C_CreateJava[1].toString()).append(" --> ").append(key).toString();
					else
						bean_class = value;
				}
				
			}else {
				return new StringBuffer().append(type).append(lg.E_C_CreateJava[1].toString()).append(" --> ").append(directive.getKey(i)).toString();
			} 
			
		}
		
		// id and class are required. scope is optional and defaults to "page".
		if(bean_id == null || bean_class == null) {
			return new StringBuffer().append(type).append(lg.E_C_CreateJava[15].toString()).append("id, class").toString();
		}
		
		if(bean_scope == null) {
			bean_scope = "page";
		}
		
		// This marker ties the generated Java lines back to the dhtml line for error reporting.
		dhtmlBody.add(new StringBuffer().append("/*dhtmlLine=").append(nowLine).append("*/").toString());
		
		// scope was lowercased, so "Session" and "session" both match here.
		if(bean_scope.equals("application") || bean_scope.equals("session")) {
			//bean_scope = {application|session}
			dhtmlBody.add(new StringBuffer().append(bean_class).append(" ").append(bean_id).append(" = null;").toString());
			// Synchronizing on the scope object makes get, null-check, create and set one step.
			// Concurrent requests then share a single instance instead of each storing its own.
			dhtmlBody.add(new StringBuffer().append("synchronized (").append(bean_scope).append(") {").toString());
			dhtmlBody.add(new StringBuffer().append("  ").append(bean_id).append(" = (").append(bean_class).append(")").append(bean_scope).append(".getAttribute(\"").append(bean_id).append("\");").toString());
			dhtmlBody.add(new StringBuffer().append("  if (").append(bean_id).append(" == null) {").toString());
			dhtmlBody.add(new StringBuffer().append("    ").append(bean_id).append(" = new ").append(bean_class).append("();").toString());
			dhtmlBody.add(new StringBuffer().append("    ").append(bean_scope).append(".setAttribute(\"").append(bean_id).append("\", ").append(bean_id).append(");").toString());
			dhtmlBody.add("  }");
			dhtmlBody.add("}");
		}else if(bean_scope.equals("page")) {
			//bean_scope = page
			dhtmlBody.add(new StringBuffer().append(bean_class).append(" ").append(bean_id).append(" = new ").append(bean_class).append("();").toString());
		}else
			return new StringBuffer().append("bean scope").append(lg.E_C_CreateJava[2]).append("[application|session|page]").toString();
		
		return null;
	}
	
}
