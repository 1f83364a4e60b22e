/*
 * Maps an HTTP method name to a RequestType. GET and POST go to HttpFileType, which gets the file
 * and host index; HEAD, OPTIONS and TRACE map to fixed types, and any other name gives err_type.
 * Matching is case-sensitive.
 */
package com.fenbenia.webserver;

import com.fenbenia.denum.RequestType;

import java.io.File;

public class Request {
/*///////////////////////////////////////////////////////////////////////
 *# 4) Http要求的request解析
 *///////////////////////////////////////////////////////////////////////
	public static RequestType getMyState(String http_cmd,File f_http_file,int requestHostNumber) {
		if(http_cmd.equals("GET")) {
			return HttpFileType.cmd_get(f_http_file,requestHostNumber);
		}
		else if(http_cmd.equals("POST")) {
			return HttpFileType.cmd_post(f_http_file,requestHostNumber);
		}
		else if(http_cmd.equals("HEAD")) {
			return RequestType.head_type; 
		}
		else if(http_cmd.equals("OPTIONS")) {
			return RequestType.options_type;
		}
		else if(http_cmd.equals("TRACE")) {
			return RequestType.trace_type;
		}
		else
			return RequestType.err_type; 
	}
}
