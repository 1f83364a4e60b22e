/*
 * Writes complete HTTP error responses for a range of 4xx statuses directly to the browser's
 * buffered stream, then records the status code and page size in the caller's LogUnit. Each static
 * method builds a localized error-page path from WebSystem's web file path, a status prefix, the
 * region set and ".html". It then writes the status line and headers, sends that page through a
 * buffer the caller supplies, flushes, and calls setEndInfo. Methods without a needOutBody flag
 * open the page before writing anything and always send it. Methods with the flag still announce
 * the page's Content-Length but send the body only when the flag is true. Logging comes last, so
 * it happens only when every write succeeded.
 */
package com.fenbenia.webserver;

import com.fenbenia.log.LogUnit;
import com.fenbenia.systemfile.WebSystem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/*****************************************************************************
     
  HttpHead400 类
     
  定义在出现400错误时执行的方法
     
******************************************************************************/

public class HttpHead400 implements MyState{
	
	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流         
	//@param buf400          输出文件使用的输出缓冲
	//@param logUnit         日志单元
	//@exception IOException 
	
	public static void HttpHead400(BufferedOutputStream out,
							byte[] buf400,
							LogUnit logUnit)throws IOException{
	
		// The same File object supplies the Content-Length header and the size written to the log,
		// so both always name this one page.
		File file400 = null;         // 用于存储被读取的错误报告页
		FileInputStream is400 = null;
	
		// 建立错误报告页存储抽象
	
		file400 = new File(WebSystem.getSystemWebFilePath()
						  +"400_"
						  +WebSystem.getRegionSet()
						  +".html");

		// 建立读取错误报告页的文件流
		
		is400 = new FileInputStream(
					file400
				);
		// The page stream is opened before any response byte is written, so a missing 400 page
		// fails with FileNotFoundException and the client gets nothing from this method. The try
		// exists only so the opened stream is always closed.
		try {
					
		// 写出错误响应报文
		
		out.write("HTTP/1.1 400 Bad Request\r\n".getBytes());
		
		// MyState.server_type is a shared constant, so every response from this class carries the
		// same Server value.
		out.write(
			(
					"Server: "
				  + MyState.server_type
				  + "\r\n"
			).getBytes()
		);
		
		// The Date value comes from ThreadCalGMTDate as an already formatted GMT string. Each call
		// asks for the current time anew.
		out.write(
			(
				    "Date: "
                  + ThreadCalGMTDate.getNowStrGMTDate() 
                  + "\r\n"
			).getBytes()
		);
			
		// Connection: close tells the client that the connection ends after this response. The
		// caller is expected to close the socket, not this method.
		out.write(
			(
				"Connection: close\r\n"
			).getBytes()
		);
            
		out.write(
			(
				"Content-Type: text/html\r\n"
			).getBytes()
		);
		
		// The length comes from File.length() when the header is built. For example, a 1234-byte
		// page yields "Content-Length: 1234". That matches the bytes copied below only while the
		// file stays unchanged between the two steps.
		out.write(
			(
				"Content-Length: "
            	+file400.length()
            	+"\r\n"
			).getBytes()
		);

		// The empty line ends the header block. It must follow the last header and come before the
		// first body byte.
		out.write(
			(
				"\r\n"
			).getBytes()
		);
		
		// 写出 错误网页
		
		int readlen400 = 0;
		
		// read() fills at most buf400.length bytes and returns -1 at end of file, so each pass
		// writes only readlen400 bytes. For example, a 1024-byte buffer and a 2500-byte page give
		// chunks of 1024, 1024 and 452. The buffer must be longer than zero; otherwise read()
		// keeps returning 0 and the loop never ends.
		while((readlen400 = is400.read(buf400)) != -1){
			out.write(buf400,0,readlen400);		
		}
	
		// Flushing pushes the buffered header and page out before the method returns. Only the
		// file stream is closed here; out stays open for the caller.
		out.flush();
		
		// 关闭文件流
		
		} finally {
			// Closing in finally releases the file handle even when writing to the client throws.
			is400.close();
		}
		
		// This line is reached only after the try block finished, so a failed write leaves the log
		// entry unset. The logged size is the page's file length.
		logUnit.setEndInfo(
							400,
							file400.length()
						);
		
	}
	
	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流  
	//@param pswTitle        用户访问区域名         
	//@param buf401          输出文件使用的输出缓冲
	//@param needOutBody     是否需要输出错误html文件
	//@param logUnit         日志单元
	//@exception IOException 
	
	public static void HttpHead401(BufferedOutputStream out,
							String pswTitle,
							byte[] buf401,
							boolean needOutBody, 
							LogUnit logUnit)
							throws IOException{
	
		// Here the page is not opened until the body is needed, so the headers go out even if the
		// page is absent. File.length() returns 0 for a missing file.
		File file401 = null;         // 用于存储被读取的错误报告页
		FileInputStream is401 = null;
	
		// 建立错误报告页存储抽象
	
		file401 = new File(WebSystem.getSystemWebFilePath()
						  +"401_"
						  +WebSystem.getRegionSet()
						  +".html");

		// 写出错误响应报告
			
		out.write("HTTP/1.1 401 Access Denied\r\n".getBytes());
		
		out.write(
			(
				"Server: "
				  +MyState.server_type
				  +"\r\n"
			).getBytes()
		);
		
		out.write(
			(
				"Date: "
                  + ThreadCalGMTDate.getNowStrGMTDate() 
                  + "\r\n"
			).getBytes()
		);
		
		// The realm is inserted between quotes exactly as pswTitle is given, and getBytes()
		// encodes it with the platform default charset. The Basic scheme makes the browser ask the
		// user for credentials for that realm.
		out.write(
			(
					"WWW-Authenticate: Basic realm=\""
                  + pswTitle + "\""   
                  + "\r\n"
			).getBytes()
		);
		
		out.write(	
			(
					"Connection: close\r\n"
			).getBytes()
		);
		
		// This header carries the page length even when needOutBody is false. In that case it
		// describes the body that would be sent, and no body bytes follow.
		out.write(
			(
					"Content-Length: "
                  + file401.length()
                  + "\r\n"
			).getBytes()
		);
            
		out.write(
			(
					"Content-type: text/html\r\n" 
			).getBytes()
		);
	
		out.write(
			(
					"\r\n"
			).getBytes()
		);
		
		// 写出错误报告页
		
		if(needOutBody){
			
			// The stream opens only when the body is requested. A FileNotFoundException here
			// happens after the complete header block has already been written.
			is401 = new FileInputStream(file401);
			try {
			
			int readlen401 = 0;
			
            // The copy loop works as in the 400 method and has the same rule of a non-empty
            // buffer.
            while((readlen401 = is401.read(buf401)) != -1){
            	out.write(buf401 ,0,readlen401);
            }
            // 关闭文件流
            
			} finally {
				is401.close();
			}
            
		}
		
		// The flush sits outside the if, so header-only responses are sent as well.
		out.flush();
		
		// The logged size is the page length whether or not the body was actually sent.
		logUnit.setEndInfo(
							401,
							file401.length()
						);
		
	}

	
	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流    
	//@param buf404          输出文件使用的输出缓冲
	//@param needOutBody     是否需要输出错误html文件
	//@param logUnit         日志单元
	//@exception IOException 
	
	public static void HttpHead404(BufferedOutputStream out,
							byte[] buf404,
							boolean needOutBody,
							LogUnit logUnit)throws IOException{
	
		// The 404 response follows the 401 pattern without the WWW-Authenticate header: headers
		// first, page opened only when needOutBody is true.
		File file404 = null;         // 用于存储被读取的错误报告页
		FileInputStream is404 = null;
	
		// 建立错误报告页存储抽象
	
		file404 = new File(WebSystem.getSystemWebFilePath()
				  +"404_"
				  +WebSystem.getRegionSet()
				  +".html");

		// 写出错误响应报告
		
		out.write("HTTP/1.1 404 Object Not Found\r\n".getBytes());
		
		out.write(
			(
				 "Server: "
                 + MyState.server_type 
                 + "\r\n"
			).getBytes()
        );
        
		out.write(
			(
				"Date: "
                + ThreadCalGMTDate.getNowStrGMTDate() 
                + "\r\n"
			).getBytes()
		);
            
		out.write(
			(
				 "Connection: close\r\n"
			).getBytes()
		);
            
		// When needOutBody is false, this length is still announced although no body is written.
		out.write(
			(
				"Content-Length: " 
			    + file404.length()
			    + "\r\n"
			).getBytes()		
		);
    
		out.write(
			(
				"Content-Type: text/html\r\n"
			).getBytes()
		);

		out.write(
			(
				"\r\n"
			).getBytes()
		);
		
		// 写出 错误网页
		
        
        if(needOutBody){
    		// Opening the page here means a missing page fails only after the headers have been
    		// written.
    		is404 = new FileInputStream(file404); 
    		try {
    		int readlen404 = 0;
            while((readlen404 = is404.read(buf404)) != -1){
                out.write(buf404 ,0,readlen404);
            }
    		} finally {
    			is404.close();
    		}
        }

		out.flush();
		
		// The log records 404 with the page length in both the body and header-only cases.
		logUnit.setEndInfo(
							404,
							file404.length()
						);
		
	}
	
	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流 
	//@param allowMethod     可用的方法列表          
	//@param buf405          输出文件使用的输出缓冲
	//@param logUnit         日志单元
	//@exception IOException 
	
	public static void HttpHead405(BufferedOutputStream out,
							String allowMethod,
							byte[] buf405,
							LogUnit logUnit)throws IOException{
	
		File file405 = null;         // 用于存储被读取的错误报告页
		FileInputStream is405 = null;
	
		// 建立错误报告页存储抽象
	
		file405 = new File(WebSystem.getSystemWebFilePath()
						  +"405_"
						  +WebSystem.getRegionSet()
						  +".html");

		// 建立读取错误报告页的文件流
		
		is405 = new FileInputStream(
					file405
				);
		// As in the 400 method, a missing 405 page throws before any output, because the stream
		// was opened just above.
		try {
		
				// 写出响应报文
		
		out.write("HTTP/1.1 405 Method not allowed\r\n".getBytes());
		
		out.write(
			(
				"Server: "
			  + MyState.server_type
			  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Date: "
              + ThreadCalGMTDate.getNowStrGMTDate() 
              + "\r\n" 
			).getBytes()
		);
			
		out.write(
			(
				"Connection: close\r\n"
			).getBytes()
		);
		
		// allowMethod is written exactly as given, so the caller must pass it already formatted.
		// For example, "GET, HEAD" becomes "Allow: GET, HEAD".
		out.write(
			(
				"Allow: "
			  + allowMethod
			  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
				"Content-Length: "
            	+file405.length()
            	+"\r\n"
			).getBytes()
		);
		
		out.write(
			(
				"Content-Type: text/html\r\n"
			).getBytes()
		);

		out.write(
			(
			    "\r\n"
			).getBytes()
		);
		
		// 写出错误网页
		
		int readlen405 = 0;
		// The same chunked copy as above runs, ending when read() returns -1.
		while((readlen405 = is405.read(buf405)) != -1){
			out.write(buf405,0,readlen405);		
		}
	
		out.flush();
		} finally {
			is405.close();
		}
		
		// The 405 code is logged only when the page was fully written and flushed.
		logUnit.setEndInfo(
							405,
							file405.length()
						);
					
		
	}
	
	
	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流   
	//@param sub             错误子类型编号      
	//@param buf403          输出文件使用的输出缓冲
	//@param needOutBody     是否需要输出错误html文件
	//@param logUnit         日志单元
	//@exception IOException 
	
	public static void HttpHead403(BufferedOutputStream out,
					        int sub,
							byte[] buf403,
							boolean needOutBody,
							LogUnit logUnit)throws IOException{
	
		// The page name also carries the subtype number. With sub = 2 the file is "403_2_"
		// followed by the region set and ".html", so each subtype needs its own page.
		File file403 = null;         // 用于存储被读取的错误报告页
		FileInputStream is403 = null;
	
		// 建立错误报告页存储抽象
	
		file403 = new File(WebSystem.getSystemWebFilePath()
						  +"403_"
						  +sub
						  +"_"
						  +WebSystem.getRegionSet()
						  +".html"
		                );

		// 写出错误响应报告
		out.write("HTTP/1.1 403 Access Forbidden\r\n".getBytes());
				
		out.write(
			(
				"Server: "
			  + MyState.server_type
			  + "\r\n"
			).getBytes()
		);
			
		out.write(
			(
				"Date: " 
			  + ThreadCalGMTDate.getNowStrGMTDate() 
			  + "\r\n"
			).getBytes()    
		);
			
		out.write(
			(
				"Connection: close\r\n"
			).getBytes()
		);
			
		out.write(
			(
				"Content-Type: text/html\r\n"
			).getBytes()
		);
			
		// The Content-Length comes from the subtype page, so a missing subtype page gives 0 here.
		out.write(
			(
				"Content-Length: "
 		       + file403.length()
		       + "\r\n"
			).getBytes()
		);

		out.write(
			(
				"\r\n"
			).getBytes()
		);
		
		// 写出错误网页
		
        if(needOutBody){
        	// The subtype page is opened only when a body is wanted.
        	is403 = new FileInputStream(file403);
        	try {
    		int readlen403 = 0;
            while((readlen403 = is403.read(buf403)) != -1){
                out.write(buf403 ,0,readlen403);
            }
        	} finally {
        		is403.close();
        	}
        }
		out.flush();
		
		// The log records 403 without the subtype, together with the subtype page's length.
		logUnit.setEndInfo(
							403,
							file403.length()
						);
	
	}	

	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流  
	//@param buf411          输出文件使用的输出缓冲
	//@param logUnit         日志单元
	//@exception IOException 
	
	public static void HttpHead411(BufferedOutputStream out,
							byte[] buf411,
							LogUnit logUnit)throws IOException{
	
		File file411 = null;         // 用于存储被读取的错误报告页
		FileInputStream is411 = null;
	
		// 建立错误报告页存储抽象
	
		file411 = new File(WebSystem.getSystemWebFilePath()
						  +"411_"
						  +WebSystem.getRegionSet()
						  +".html");

		// 建立读取错误报告页的文件流
		is411 = new FileInputStream(
					file411
				);
		// The 411 response has the same open-first sequence as the 400 method; only the status
		// line and page prefix differ.
		try {
		
		out.write("HTTP/1.1 411 Length Required\r\n".getBytes());

		out.write(
			(
			    "Server: "
			  + MyState.server_type
			  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Date: "
	    	  + ThreadCalGMTDate.getNowStrGMTDate()
	    	  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Connection: close\r\n"
			).getBytes()
		);
		
		// The page length is measured after the stream was successfully opened, so here the file
		// is known to exist.
		out.write(
			(
			    "Content-Length: "
			  + file411.length()
			  + "\r\n" 
			).getBytes()
		);
		
		out.write(
		    "Content-Type: text/html\r\n".getBytes()
		);
		
		out.write(
		    "\r\n".getBytes()
		);
		
		
		// 写出错误网页

		int readlen411 = 0;
		while((readlen411 = is411.read(buf411)) != -1){
			out.write(buf411,0,readlen411);		
		}
	
		out.flush();
		
		} finally {
			is411.close();
		}
		
		// The code is logged only after a full write.
		logUnit.setEndInfo(
							411,
							file411.length()
						);
		
	}
	
	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流  
	//@param buf412          输出文件使用的输出缓冲
	//@param isHttp1d1_ol    当前连接是否运行在http1.1上
	//@param needConn        请求报文中是否需要保持连接
	//@param needOutBody     是否需要输出错误html文件
	//@param logUnit         日志单元
	//@exception IOException 
	
	public static void HttpHead412(BufferedOutputStream out,
							byte[] buf412,
							boolean isHttp1d1_ol,
							boolean needConn,
							boolean needOutBody,
							LogUnit logUnit)throws IOException{
	
		File file412 = null;         // 用于存储被读取的错误报告页
		FileInputStream is412 = null;
	
		// 建立错误报告页存储抽象
	
		file412 = new File(WebSystem.getSystemWebFilePath()
						  +"412_"
						  +WebSystem.getRegionSet()
						  +".html");

		// 写出错误响应报告
			
		out.write("HTTP/1.1 412 Precondition Failed\r\n".getBytes());
		
		out.write(
			(
				"Server: "
			  +MyState.server_type
			  +"\r\n"
			).getBytes()
		);
		
		out.write(
			(
				"Date: "
				+ThreadCalGMTDate.getNowStrGMTDate()
				+"\r\n"
			).getBytes()
		);
		
		// HTTP/1.1 connections persist by default, so only a close needs announcing; older
		// versions must state keep-alive explicitly. For example, with isHttp1d1_ol true and
		// needConn true, no Connection header is written. With false and true, "keep-alive" is
		// written. With false and false, "close" is written.
		if(isHttp1d1_ol){
			
			if(!needConn){
				
				out.write(
					(
						"Connection: close\r\n"
					).getBytes()
				);
			}
			
		}
		else{
		
			if(needConn){
				
				out.write(
					(
						"Connection: keep-alive\r\n"
					).getBytes()
				);
			}
		
			else{
				
				out.write(
					(
						"Connection: close\r\n"
					).getBytes()
				);
			}
		
		}
		
		out.write(
			(
				"Content-Type: text/html\r\n"
			).getBytes()
		);
			
		// The page length is announced even when needOutBody is false and no body follows.
		out.write(
			(
		       "Content-Length: "
          	 + file412.length()
          	 + "\r\n"
			).getBytes()
		);
	
		out.write(
			(
				"\r\n"
			).getBytes()
		);
		
		
		// 写出错误报告页
		
		
		if(needOutBody){
			
            // The stream opens only when the body is wanted, after all headers are out.
            is412 = new FileInputStream(file412);
            try {
            int readlen412 = 0;
            while((readlen412 = is412.read(buf412)) != -1){
                out.write(buf412,0,readlen412);
            }
            } finally {
                is412.close();
            }
            
		}
		
		out.flush();
		
		// The log gets 412 and the page length regardless of needOutBody.
		logUnit.setEndInfo(
							412,
							file412.length()
						);
		
	}

	
	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流  
	//@param buf413          输出文件使用的输出缓冲
	//@param logUnit         日志单元
	//@exception IOException 
	
	public static void HttpHead413(BufferedOutputStream out,
							byte[] buf413,
							LogUnit logUnit)throws IOException{
	
		File file413 = null;         // 用于存储被读取的错误报告页
		FileInputStream is413 = null;
	
		// 建立错误报告页存储抽象
	
		file413 = new File(WebSystem.getSystemWebFilePath()
						  +"413_"
						  +WebSystem.getRegionSet()
						  +".html");

		// 建立读取错误报告页的文件流
		is413 = new FileInputStream(
					file413
				);
		// For 413 the page is opened first, so a missing page throws before the status line is
		// sent.
		try {
		
		out.write("HTTP/1.1 413 Request Entity Too Large\r\n".getBytes());

		out.write(
			(
			    "Server: "
			  + MyState.server_type
			  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Date: "
	    	  + ThreadCalGMTDate.getNowStrGMTDate()
	    	  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Connection: close\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Content-Length: "
			  + file413.length()
			  + "\r\n" 
			).getBytes()
		);
		
		out.write(
		    "Content-Type: text/html\r\n".getBytes()
		);
		
		out.write(
		    "\r\n".getBytes()
		);
		
		
		// 写出错误网页

		int readlen413 = 0;
		// The page is copied in buffer-sized chunks until read() reports end of file.
		while((readlen413 = is413.read(buf413)) != -1){
			out.write(buf413,0,readlen413);		
		}
	
		out.flush();
		
		} finally {
			is413.close();
		}
		
		// The log records 413 after a successful flush.
		logUnit.setEndInfo(
							413,
							file413.length()
						);
		
	}
	
	
	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流   
	//@param buf414          输出文件使用的输出缓冲
	//@param logUnit         日志单元
	//@exception IOException 

	public static void HttpHead414(BufferedOutputStream out,
							byte[] buf414,
							LogUnit logUnit)throws IOException{
	
		File file414 = null;         // 用于存储被读取的错误报告页
		FileInputStream is414 = null;
	
		// 建立错误报告页存储抽象
	
		file414 = new File(WebSystem.getSystemWebFilePath()
						  +"414_"
						  +WebSystem.getRegionSet()
						  +".html");

		// 建立读取错误报告页的文件流
		is414 = new FileInputStream(
					file414
				);
		// The 414 response uses the same open-first sequence; the try guarantees the page stream
		// is closed.
		try {
		
		out.write("HTTP/1.1 414 Request-URI Too Large\r\n".getBytes());

		out.write(
			(
			    "Server: "
			  + MyState.server_type
			  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Date: "
	    	  + ThreadCalGMTDate.getNowStrGMTDate()
	    	  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Connection: close\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Content-Length: "
			  + file414.length()
			  + "\r\n" 
			).getBytes()
		);
		
		out.write(
		    "Content-Type: text/html\r\n".getBytes()
		);
		
		out.write(
		    "\r\n".getBytes()
		);
		
		
		// 写出错误网页

		int readlen414 = 0;
		// Only readlen414 bytes of each chunk are written, because the last read may not fill the
		// buffer.
		while((readlen414 = is414.read(buf414)) != -1){
			out.write(buf414,0,readlen414);		
		}
	
		out.flush();
		
		} finally {
			is414.close();
		}
		
		logUnit.setEndInfo(
							414,
							file414.length()
						);
		
	}

	
	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流  
	//@param buf415          输出文件使用的输出缓冲
	//@param logUnit         日志单元
	//@exception IOException 

	public static void HttpHead415(BufferedOutputStream out,
							byte[] buf415,
							LogUnit logUnit)throws IOException{
	
		File file415 = null;         // 用于存储被读取的错误报告页
		FileInputStream is415 = null;
	
		// 建立错误报告页存储抽象
	
		file415 = new File(WebSystem.getSystemWebFilePath()
						  +"415_"
						  +WebSystem.getRegionSet()
						  +".html");

		// 建立读取错误报告页的文件流
		is415 = new FileInputStream(
					file415
				);
		// The 415 response uses the same open-first sequence as the 400 method.
		try {
		
		out.write("HTTP/1.1 415 Unsupported Media Type\r\n".getBytes());

		out.write(
			(
			    "Server: "
			  + MyState.server_type
			  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Date: "
	    	  + ThreadCalGMTDate.getNowStrGMTDate()
	    	  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Connection: close\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Content-Length: "
			  + file415.length()
			  + "\r\n" 
			).getBytes()
		);
		
		out.write(
		    "Content-Type: text/html\r\n".getBytes()
		);
		
		out.write(
		    "\r\n".getBytes()
		);
		
		
		// 写出错误网页

		int readlen415 = 0;
		// The 415 page is copied chunk by chunk through the caller's buffer.
		while((readlen415 = is415.read(buf415)) != -1){
			out.write(buf415,0,readlen415);		
		}
	
		out.flush();
		
		} finally {
			is415.close();
		}
		
		logUnit.setEndInfo(
							415,
							file415.length()
						);
		
	}
	
	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流  
	//@param buf416          输出文件使用的输出缓冲 
	//@param isHttp1d1_ol    当前连接是否运行在http1.1上
	//@param needConn        请求报文中是否需要保持连接 
	//@param needOutBody     是否需要输出错误html文件 
	//@param correctRange    资源的完整长度
	//@param logUnit         日志单元
	//@exception IOException 
	
	public static void HttpHead416(BufferedOutputStream out,
							byte[] buf416,
							boolean isHttp1d1_ol,
							boolean needConn,
							boolean needOutBody,
							long correctRange,
							LogUnit logUnit)throws IOException{
	
		File file416 = null;         // 用于存储被读取的错误报告页
		FileInputStream is416 = null;
	
		// 建立错误报告页存储抽象
	
		file416 = new File(WebSystem.getSystemWebFilePath()
						  +"416_"
						  +WebSystem.getRegionSet()
						  +".html");

		// 写出错误响应报告
			
		out.write("HTTP/1.1 416 Requested Range Not Satisfiable\r\n".getBytes());
		
		out.write(
			(
				"Server: "
			  +MyState.server_type
			  +"\r\n"
			).getBytes()
		);
		
		out.write(
			(
				"Date: "
			   +ThreadCalGMTDate.getNowStrGMTDate() 
			   + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Content-Range: bytes */"
			  + correctRange 
			  + "\r\n"
			).getBytes()
		);
		
		
		// The Connection choice is the same as in the 412 method: HTTP/1.1 with needConn true
		// sends no Connection header, and other cases send keep-alive or close.
		if(isHttp1d1_ol){
			
			if(!needConn){
				
				out.write(
					(
						"Connection: close\r\n"
					).getBytes()
				);
			}
			
		}
		else{
		
			if(needConn){
				
				out.write(
					(
						"Connection: keep-alive\r\n"
					).getBytes()
				);
			}
		
			else{
				
				out.write(
					(
						"Connection: close\r\n"
					).getBytes()
				);
			}
		
		}
		
		out.write(
			(
				"Content-Type: text/html\r\n"
			).getBytes()
		);
			
		// The Content-Length describes the error page, not the resource named in Content-Range.
		out.write(
			(
			   "Content-Length: " 
			 + file416.length()
			 + "\r\n"
			).getBytes()
		);
	
		out.write(
			(
			    "\r\n"
			).getBytes()
		);
		
		// 写出错误报告页
		
        
		if(needOutBody){
			
            // The page is opened only when needOutBody is true, so header-only 416 replies need no
            // readable page.
            is416 = new FileInputStream(file416);
            try {
            int readlen416 = 0;
            while((readlen416 = is416.read(buf416)) != -1){
                out.write(buf416,0,readlen416);
            }
            } finally {
                is416.close();
            }
            
		}
		
		out.flush();
		
		// The page length is logged, not correctRange.
		logUnit.setEndInfo(
							416,
							file416.length()
						);
		
	}

	
	// 该方法输出错误报告页,并记录错误信息于日志文件
	//
	//@param out             浏览器输出流  
	//@param buf417          输出文件使用的输出缓冲 
	//@param logUnit         日志单元
	//@exception IOException 
	
	public static void HttpHead417(BufferedOutputStream out,
							byte[] buf417,
							LogUnit logUnit)throws IOException{
	
		File file417 = null;         // 用于存储被读取的错误报告页
		FileInputStream is417 = null;
	
		// 建立错误报告页存储抽象
	
		file417 = new File(WebSystem.getSystemWebFilePath()
						  +"417_"
						  +WebSystem.getRegionSet()
						  +".html");

		// 建立读取错误报告页的文件流
		is417 = new FileInputStream(
					file417
				);
		// For 417 the page is opened first, so a missing page throws before any output.
		try {
		
		out.write("HTTP/1.1 417 Expectation Failed\r\n".getBytes());

	
		out.write(
			(
			    "Server: "
			  + MyState.server_type
			  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Date: "
	    	  + ThreadCalGMTDate.getNowStrGMTDate()
	    	  + "\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Connection: close\r\n"
			).getBytes()
		);
		
		out.write(
			(
			    "Content-Length: "
			  + file417.length()
			  + "\r\n" 
			).getBytes()
		);
		
		out.write(
		    "Content-Type: text/html\r\n".getBytes()
		);
		
		out.write(
		    "\r\n".getBytes()
		);
		
		
		// 写出错误网页

		int readlen417 = 0;
		// The 417 page is copied through the caller's buffer until end of file.
		while((readlen417 = is417.read(buf417)) != -1){
			out.write(buf417,0,readlen417);		
		}
	
		out.flush();
		
		} finally {
			is417.close();
		}
		
		// The log is updated only after the page was flushed.
		logUnit.setEndInfo(
							417,
							file417.length()
						);
	}			
		
}
