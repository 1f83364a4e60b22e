/*
 * Builds the raw status line and headers of 200 and 206 responses and writes them to a buffered
 * socket stream; for TRACE it also writes a body. Each static method writes its headers in a fixed
 * order, ends the header block with an empty CRLF line and flushes. It then passes the status code
 * and declared length to the LogUnit. Only Trace writes a body, so for the file responses the
 * caller must write exactly the declared number of bytes after the call returns. String pieces are
 * encoded with the platform default charset through getBytes.
 */
package com.fenbenia.webserver;

import com.fenbenia.denum.SupportCompress;
import com.fenbenia.log.LogUnit;

import java.io.BufferedOutputStream;
import java.io.IOException;

public class HttpHead200 implements MyState
{
	
	/**
	 * Answers OPTIONS with an empty body, so Content-Length is fixed at 0, and allow is copied
	 * verbatim into the Allow header.
	 */
	public static void Options(BufferedOutputStream out,boolean isHttp1d1_ol,boolean needConn,String allow,LogUnit logUnit)throws IOException
	{
		out.write("HTTP/1.1 200 OK\r\n".getBytes());
		out.write(("Server: " + MyState.server_type + "\r\n").getBytes());
		out.write(("Date: " + ThreadCalGMTDate.getNowStrGMTDate() + "\r\n").getBytes());
		// Connection rule shared by Options and Trace: with isHttp1d1_ol true only "close" is
		// written, and only when needConn is false. With it false only "keep-alive" is written,
		// and only when needConn is true. The other two combinations write no Connection header.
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
		out.write("Content-Length: 0\r\n".getBytes());
		out.write("Accept-Ranges: bytes\r\n".getBytes());
		out.write(("Allow: " + allow + "\r\n").getBytes());
		out.write("Cache-Control: private\r\n".getBytes());
		out.write("\r\n".getBytes());
		out.flush();
		logUnit.setEndInfo(200, 0);
	}
	
	/**
	 * Echoes content as a message/http body, with Content-Length taken from content.length so the
	 * header always matches the bytes written below.
	 */
	public static void Trace(BufferedOutputStream out,boolean isHttp1d1_ol,boolean needConn,byte [] content,LogUnit logUnit)throws IOException
	{
		out.write("HTTP/1.1 200 OK\r\n".getBytes());
		out.write(("Server: " + MyState.server_type + "\r\n").getBytes());
		out.write(("Date: " + ThreadCalGMTDate.getNowStrGMTDate() + "\r\n").getBytes());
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
		out.write("Content-Type: message/http\r\n".getBytes());
		out.write(("Content-Length: " + content.length + "\r\n").getBytes());
		out.write("\r\n".getBytes());
		out.write(content);
		out.flush();
		logUnit.setEndInfo(200, content.length);
	
	}
	
	/**
	 * Writes headers only, and fileSize becomes Content-Length, so it must equal the byte count
	 * the caller sends next; with compression that is the encoded size, not the size on disk.
	 */
	public static void HttpHead200(BufferedOutputStream out, long fileSize,String  c_type,String  lastModified,String eTag, boolean showConn,SupportCompress supportCompress,byte[] saveAsName,LogUnit logUnit)throws IOException
	{
		
		out.write("HTTP/1.1 200 OK\r\n".getBytes());
		out.write(("Server: " + MyState.server_type + "\r\n").getBytes());
		if(showConn)
		{
			out.write("Connection: keep-alive\r\n".getBytes());
		}
		
		// A null supportCompress is treated like SupportCompress.no; for any other constant its
		// enum name is used as the encoding token, so constant names must match HTTP
		// content-coding names.
		if(supportCompress != null&&supportCompress != SupportCompress.no)
		{
			
			//Content-Encoding: gzip 
			out.write(("Content-Encoding: " + supportCompress.name() + "\r\n").getBytes());
		}
	
		out.write(("Date: " + ThreadCalGMTDate.getNowStrGMTDate() + "\r\n").getBytes());
		out.write(("Content-Type: " + c_type + "\r\n").getBytes());
		out.write("Accept-Ranges: bytes\r\n".getBytes());
		out.write(("Last-Modified: " + lastModified + "\r\n").getBytes());
		out.write(("ETag: " + eTag + "\r\n").getBytes());
		
		// saveAsName is written as raw bytes with no quoting or encoding added here, so the caller
		// supplies the exact filename bytes.
		if(saveAsName != null)
		{
			//Content-Disposition: attachment;filename=FileName.txt
			out.write("Content-Disposition: attachment;filename=".getBytes());
			out.write(saveAsName);
			out.write("\r\n".getBytes());
		}
		
		
		out.write(("Content-Length: " + fileSize + "\r\n").getBytes());
		out.write("\r\n".getBytes());
		out.flush();
		logUnit.setEndInfo(200, fileSize);
	}
	
	
	/**
	 * With boundary null the body is one range, described by c_type and contentRange; with a
	 * boundary the top-level type is multipart and both of those parameters go unused.
	 */
	public static void HttpHead206(BufferedOutputStream out, long contentLen, String c_type, String lastModified, String eTag, String contentRange,boolean showConn,SupportCompress supportCompress,String boundary,byte[] saveAsName,LogUnit logUnit) throws IOException
	{
		out.write("HTTP/1.1 206 Partial Content\r\n".getBytes());
		out.write(("Server: " + MyState.server_type + "\r\n").getBytes());
		if(showConn)
		{
			out.write("Connection: keep-alive\r\n".getBytes());
		}
		
		if(supportCompress != null&&supportCompress != SupportCompress.no)
		{
			//Content-Encoding: gzip 
			out.write(("Content-Encoding: " + supportCompress.name() + "\r\n").getBytes());
		}
		
		out.write(("Date: " + ThreadCalGMTDate.getNowStrGMTDate() + "\r\n").getBytes());
		if(boundary != null)
		{
			//Content-Type: multipart/x-byteranges;boundary=
			out.write(("Content-Type: multipart/x-byteranges; boundary=" + boundary + "\r\n").getBytes());
		}
		else 
		{
			out.write(("Content-Type: " + c_type + "\r\n").getBytes());
			out.write(("Content-Range: " + contentRange + "\r\n").getBytes());
		}
		out.write(("Last-Modified: " + lastModified + "\r\n").getBytes());
		out.write(("ETag: " + eTag + "\r\n").getBytes());
		out.write("Accept-Ranges: bytes\r\n".getBytes());
		
		if(saveAsName != null)
		{
			//Content-Disposition: attachment;filename=FileName.txt
			out.write("Content-Disposition: attachment;filename=".getBytes());
			out.write(saveAsName);
			out.write("\r\n".getBytes());
		}
		
		// contentLen must count every byte the caller writes after the blank line, including any
		// multipart separators, not only file data.
		out.write(("Content-Length: " + contentLen + "\r\n").getBytes());
		out.write("\r\n".getBytes());
		out.flush();
		logUnit.setEndInfo(206, contentLen);
	}
	

}
