package com.fenbenia.webserver;

import java.io.BufferedOutputStream;
import java.io.IOException;

public class HttpHead100 implements MyState
{
 /**
  * Interim reply telling the client to send its request body. It is flushed at once because the
  * client waits for it before sending.
  */
 public static void HttpHead100(BufferedOutputStream out) throws IOException
 {
   out.write("HTTP/1.1 100 Continue\r\n".getBytes());
   out.write(new StringBuffer().append("Server: ").append(server_type).append("\r\n").toString().getBytes());
   out.write(new StringBuffer().append("Date: ").append(ThreadCalGMTDate.getNowStrGMTDate()).append("\r\n").toString().getBytes());
   out.write("\r\n".getBytes());
   out.flush();
 }
}
