/*
 * Writes HTTP 5xx error responses to the browser's buffered stream and records each outcome in the
 * caller's LogUnit. One HttpHead500 overload writes only the header block, announcing a length the
 * caller gives for a body it writes afterwards. The other HttpHead500 overload, like the 501 and
 * 503 methods, builds a localized page path from WebSystem's web file path, a status prefix and
 * the region set, then copies that page through a buffer the caller owns. HttpHead505 sends a
 * header block with no body. Every method flushes and then calls setEndInfo, which is reached only
 * when all writes succeeded.
 */
package com.fenbenia.webserver;

import com.fenbenia.log.LogUnit;
import com.fenbenia.systemfile.WebSystem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/*****************************************************************************
    
 HttpHead500 类
    
 定义在出现500错误时执行的方法
  
  
******************************************************************************/
  
public class HttpHead500 implements MyState{
    
    // 该方法只输出错误响应信息头,并记录错误信息于日志文件
    //
    //@param out             浏览器输出流
    //@param length          随后由调用者写出的正文长度
    //@param logUnit         日志单元
    //@exception IOException 
    
    public static void HttpHead500(BufferedOutputStream out,
                            int length, 
                            LogUnit logUnit) throws IOException {
        
        // 写入错误响应信息头
        
        out.write(
                "HTTP/1.1 500 Internal Server Error\r\n".getBytes()
            );
        
        // The Server value comes from the shared MyState constant used by every response.
        out.write(
                (
                    "Server: "
                  + MyState.server_type 
                  + "\r\n" 
                ).getBytes()
            );
                    
        // Date is the current GMT time from ThreadCalGMTDate.
        out.write(
            (
                "Date: "
              + ThreadCalGMTDate.getNowStrGMTDate()
              + "\r\n"  
            ).getBytes()
        );
            
        // Connection: close means the client must not expect another response on this connection.
        out.write(
                "Connection: close\r\n".getBytes()
            );
    
        // The body the caller writes after this method must be exactly length bytes. For example,
        // length 512 means the next 512 bytes on out are the page.
        out.write(
                (
                    "Content-Length: "
                  + length
                  + "\r\n" 
                ).getBytes()
            );
        
        out.write(
            "Content-Type: text/html\r\n".getBytes()
        );
        
        // Expires is set to the current time and paired with Cache-control: private. The response
        // is therefore stale as soon as it arrives and may not be stored by shared caches.
        out.write(
            (
                "Expires: "
              + ThreadCalGMTDate.getNowStrGMTDate()
              + "\r\n"
            ).getBytes()
        );
        
        out.write(
            "Cache-control: private\r\n".getBytes()
        );
        
        // The empty line ends the header block, so the caller's body bytes must follow immediately
        // with nothing else in between.
        out.write(
            "\r\n".getBytes()    
        );
        
        // The header is flushed so it reaches the client before the caller starts writing the
        // body.
        out.flush();
        
        // The caller's length is logged as the response size, even though the body is not written
        // by this method.
        logUnit.setEndInfo(
                500,
                length
            );
    }
    
    // 该方法输出错误报告页,并记录错误信息于日志文件
    //
    //@param out             浏览器输出流   
    //@param sub             错误子类型编号      
    //@param buf500          输出文件使用的输出缓冲
    //@param needOutBody     是否需要输出错误html文件
    //@param logUnit         日志单元
    //@exception IOException  
    
    public static void HttpHead500(BufferedOutputStream out,
                            int sub, 
                            byte[] buf500, 
                            boolean needOutBody,
                            LogUnit logUnit)throws IOException {
            
            // The page name includes the subtype. With sub = 3 the file is "500_3_" followed by
            // the region set and ".html", so each subtype needs its own page.
            File file500 = null;         // 用于存储被读取的错误报告页
            FileInputStream is500 = null;
            
            // 建立错误报告页存储抽象
            
            file500 = new File(WebSystem.getSystemWebFilePath()
                               +"500_"
                               +sub
                               +"_"
                               +WebSystem.getRegionSet()
                               +".html");
            
            // 写出响应报告头
            
            out.write(
                    "HTTP/1.1 500 Internal Server Error\r\n".getBytes()
                );
            
            out.write(
                    (
                        "Server: "
                      + MyState.server_type 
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
            
            // The subtype page's length is announced even when needOutBody is false; File.length()
            // gives 0 if that page is absent.
            out.write(
                    (
                        "Content-Length: "
                      + file500.length()
                      + "\r\n"    
                    ).getBytes()
                );
                
           
            
            out.write(
                    (
                        "\r\n" 
                    ).getBytes()
                );
            
            // 写出错误页
            
            if(needOutBody){
                
                // The page is opened only when the body is wanted, after the headers were already
                // written. A missing page throws FileNotFoundException at this point.
                is500 = new FileInputStream(file500);
                try {
                    
                int readlen500 = 0;
                
                // read() returns -1 at end of file, and each chunk writes only the bytes read. The
                // buffer must be longer than zero for the loop to advance.
                while((readlen500 = is500.read(buf500)) != -1){
                    out.write(buf500, 0,readlen500);
                }
                //关闭文件流
                	
                } finally {
                    // The file stream is closed in finally, so a failed client write does not
                    // leave the page open.
                    is500.close();
                }
            }
            // This flush also covers the header-only case, when no body was written.
            out.flush();
              
            // The log gets 500 and the subtype page length whether or not the body was sent.
            logUnit.setEndInfo(
                            500,
                            file500.length()
                        );
    }
    
    // 该方法输出错误报告页,并记录错误信息于日志文件
    //
    //@param out             浏览器输出流   
    //@param buf501          输出文件使用的输出缓冲
    //@param logUnit         日志单元
    //@exception IOException 
    
    
    public static void HttpHead501(BufferedOutputStream out,
                            byte[] buf501, 
                            LogUnit logUnit)throws IOException {
            
        File file501 = null;         // 用于存储被读取的错误报告页
        FileInputStream is501 = null;
        
        // 建立错误报告页存储抽象
            
        file501 = new File(WebSystem.getSystemWebFilePath()
                           +"501_"
                           +WebSystem.getRegionSet()
                           +".html");
            
        // 建立读取错误报告页的文件流
                
        is501 = new FileInputStream(
                            file501
                        );
        // The 501 page was opened just above, so a missing page throws before any response byte is
        // written. The try ensures the stream is closed.
        try {
            
        
        
                    out.write("HTTP/1.1 501 Not Implemented\r\n".getBytes());
                    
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
                    
                    out.write("Connection: close\r\n".getBytes());
                    
                    out.write("Content-Type: text/html\r\n".getBytes());
                    
                    // The length is measured after the open succeeded, so it is the real page
                    // size.
                    out.write(
                            ("Content-Length: "
                             +file501.length()
                             +"\r\n").getBytes()
                        );
        
                    out.write("\r\n".getBytes());
            
                    // 写出错误网页
        
                        int readlen501 = 0;
                        
                        // The page is copied in chunks of at most buf501.length bytes until read()
                        // returns -1.
                        while((readlen501 = is501.read(buf501)) != -1){
                            out.write(buf501, 0,readlen501);
                        }
                        // The flush happens inside the try, before the page stream is closed.
                        out.flush();
        } finally {
            is501.close();
        }
                        // The log is updated only when the copy and flush succeeded.
                        logUnit.setEndInfo(
                                        501,
                                        file501.length()
                                    );
    }

   
    // 该方法输出错误报告页,并记录错误信息于日志文件
    //
    //@param out             浏览器输出流 
    //@param buf503          输出文件使用的输出缓冲
    //@param needOutBody     是否需要输出错误html文件
    //@param logUnit         日志单元
    //@exception IOException 
    
    public static void HttpHead503(BufferedOutputStream out,
                            byte[] buf503, 
                            boolean needOutBody,
                            LogUnit logUnit)throws IOException {
            
        // For 503 the page is opened only when needOutBody is true, so header-only replies work
        // without a readable page.
        File file503 = null;         // 用于存储被读取的错误报告页
        FileInputStream is503 = null;
        
        // 建立错误报告页存储抽象
            
        file503 = new File(WebSystem.getSystemWebFilePath()
                           +"503_"
                           +WebSystem.getRegionSet()
                           +".html");
            
        //写出错误响应信息头
            
        out.write("HTTP/1.1 503 Service Unavailable\r\n".getBytes());
                    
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
                    
                    out.write("Connection: close\r\n".getBytes());
                    
                    out.write("Content-Type: text/html\r\n".getBytes());
        
                    // The page length is announced even when the body is not sent.
                    out.write(
                        (
                            "Content-Length: "
                          +  file503.length()
                          + "\r\n"
                        ).getBytes()
                    );
            
        out.write("\r\n".getBytes());
            	
        // 写出错误页
        if(needOutBody){
            // Here a missing page throws FileNotFoundException after the headers were written.
            is503 = new FileInputStream(file503);
            try {
            
                    int readlen503 = 0;
                    
                    while((readlen503 = is503.read(buf503)) != -1){
                        out.write(buf503 ,0,readlen503);
                    }
                    
            } finally {
                is503.close();
            }
        }  
        out.flush();
        // The log records 503 with the page length in both cases.
        logUnit.setEndInfo(
                        503,
                        file503.length()
                    );
    }
    
   
    
    // 该方法输出错误响应信息头,并记录错误信息于日志文件
    //
    //@param out             浏览器输出流
    //@param logUnit         日志单元
    //@exception IOException 
    
    public static void HttpHead505(BufferedOutputStream out,LogUnit logUnit)throws IOException {
        
        // 写出错误响应信息头
        
        out.write("HTTP/1.1 505 HTTP Version Not Supported\r\n".getBytes());
                    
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
                    
                    // The 505 response has no Content-Type or Content-Length, and no body follows
                    // the empty line. Connection: close ends the exchange.
                    out.write("Connection: close\r\n".getBytes());
                    
                    out.write("\r\n".getBytes());
                    
                    out.flush();
                    // The size is logged as 0 because nothing follows the header block.
                    logUnit.setEndInfo(
                                    505,
                                    0L
                                );
    }

}
