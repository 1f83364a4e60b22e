/*
 * Writes the header block for 302 redirects and 304 Not Modified replies to a buffered socket
 * stream, then flushes and reports the status and length to the LogUnit. A 302 can also carry a
 * small HTML page linking to the target, while a 304 never has a body.
 */
package com.fenbenia.webserver;

import com.fenbenia.log.LogUnit;

import java.io.BufferedOutputStream;
import java.io.IOException;

public class HttpHead300 implements MyState
{
	/**
	 * url goes unchanged into both the Location header and the HREF attribute. When needOutBody is
	 * false the headers still announce the page length but no body bytes follow.
	 */
	public static void HttpHead302(BufferedOutputStream out,String url,boolean isHttp1d1_ol,boolean needConn,boolean needOutBody,LogUnit logUnit)throws IOException
	{
		out.write("HTTP/1.1 302 Found\r\n".getBytes());
		out.write(("Location: " + url + "\r\n").getBytes());
		out.write(("Server: " + MyState.server_type + "\r\n").getBytes());
		out.write("Content-Type: text/html\r\n".getBytes());
		if(isHttp1d1_ol)
		{
			if(!needConn)
			{
				out.write("Connection: close\r\n".getBytes());
			}
		}
		else 
		{
			if(needConn)
			{
				out.write("Connection: keep-alive\r\n".getBytes());
			}
			
		}
		
		// 126 is the byte length of the fixed HTML around the url in the body below
		int contentLength = 126 + url.getBytes().length;
		
		// The url is measured with the same getBytes call used to write it, so the count matches
		// for non-ASCII URLs; a url "/a" gives 126 + 2 = 128.
		out.write(("Content-Length: " + contentLength + "\r\n").getBytes());
		out.write("\r\n".getBytes());
		if(needOutBody)
		{
			//out html
			out.write("<head><title>Document Moved</title></head>\r\n".getBytes());
			out.write("<body><h1>Object Moved</h1>This document may be found <a HREF=\"".getBytes());
			out.write(url.getBytes());
			out.write("\">here</a></body>\r\n".getBytes());
		}
		out.flush();
		// The log records contentLength even when no body was written.
		logUnit.setEndInfo(302, contentLength);
		
	}
	
	
	public static void HttpHead304(BufferedOutputStream out,boolean isHttp1d1_ol,boolean needConn,LogUnit logUnit)throws IOException
	{
		out.write("HTTP/1.1 304 Not Modified\r\n".getBytes());
		out.write(("Server: " + MyState.server_type + "\r\n").getBytes());
		out.write(("Date: " + ThreadCalGMTDate.getNowStrGMTDate() + "\r\n").getBytes());
		out.write("Accept-Ranges: bytes\r\n".getBytes());
		// Unlike the other responses, with isHttp1d1_ol false a 304 always gets a Connection
		// header, "close" when needConn is false.
		if(isHttp1d1_ol)
		{
			if(!needConn)
			{
				out.write("Connection: close\r\n".getBytes());
			}
		}
		else 
		{
			if(needConn)
			{
				out.write("Connection: keep-alive\r\n".getBytes());
			}
			else 
			{
				out.write("Connection: close\r\n".getBytes());
			
			}
		}
		out.write("\r\n".getBytes());
		out.flush();
		logUnit.setEndInfo(304, 0);
	}
	

}
