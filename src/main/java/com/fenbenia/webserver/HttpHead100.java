/*
 * Writes and flushes an interim 100 Continue response straight to the client stream, telling it to
 * send the request body. The blank line ends this interim header block.
 */
package com.fenbenia.webserver;

import java.io.BufferedOutputStream;
import java.io.IOException;

public class HttpHead100 implements MyState
{
 public static void HttpHead100(BufferedOutputStream out) throws IOException
 {
   out.write("HTTP/1.1 100 Continue\r\n".getBytes());
   out.write(("Server: " + server_type + "\r\n").getBytes());
   out.write(("Date: " + ThreadCalGMTDate.getNowStrGMTDate() + "\r\n").getBytes());
   out.write("\r\n".getBytes());
   out.flush();
 }
}
