/*
 * Fills the header list of a MyOut with the status line and header lines as bytes. It then records
 * the status and body length in the log unit. The fixed-index inserts place the leading lines
 * first, and optional lines are appended after them.
 */
package com.fenbenia.webserver;

import com.fenbenia.dqm.MyOut;
import com.fenbenia.log.LogUnit;

import java.io.IOException;

public class HttpHead implements MyState
{
 public static void HttpHead200(MyOut myOut,boolean showConn,LogUnit logUnit) throws IOException
 {
  // add(0..4) inserts the status, server, date, content type and cache-control lines ahead of any
  // lines already in the list.
  myOut.header.add(0,"HTTP/1.1 200 OK\r\n".getBytes());
  myOut.header.add(1,("Server: " + server_type + "\r\n").getBytes());
  myOut.header.add(2,("Date: " + ThreadCalGMTDate.getNowStrGMTDate() + "\r\n").getBytes());
  myOut.header.add(3,("Content-Type: " + myOut.contentType + "\r\n").getBytes());
  myOut.header.add(4,"Cache-control: private\r\n".getBytes());
  if (myOut.getSessionID() != null)
   myOut.header.add(5,("Set-Cookie: DQMSESSIONID=" + myOut.getSessionID() + "; path=/\r\n").getBytes());
  if (showConn)
    myOut.header.add("Connection: keep-alive\r\n".getBytes());
  if (myOut.getIsEnableCompress())
    myOut.header.add(("Content-Encoding: " + myOut.getCompressName() + "\r\n").getBytes());
  int contentLength;
  // A buffered body has a known size, so Content-Length is sent and the blank line ends the header
  // block here.
  if (myOut.getIsBuf())
  { 
   contentLength = myOut.getBufSize();
   myOut.header.add(("Content-Length: " + contentLength + "\r\n").getBytes());
   myOut.header.add("\r\n".getBytes());
  }
  else
  {
   // An unbuffered body has an unknown length, logged as -1. When chunked transfer is supported,
   // no blank line is added, so this method leaves the header block unterminated.
   contentLength = -1;
   if (myOut.supportChunked())   
    myOut.header.add("Transfer-Encoding: chunked\r\n".getBytes());
   else
    myOut.header.add("\r\n".getBytes());     
  }
  
  logUnit.setEndInfo(200,contentLength);
 }
 
 public static void HttpHead302(MyOut myOut,String url,boolean isHttp1d1_ol,boolean needConn,LogUnit logUnit) throws IOException
 {
  myOut.header.add(0,"HTTP/1.1 302 Found\r\n".getBytes());
  myOut.header.add(1,("Server: " + server_type + "\r\n").getBytes());
  // i tracks the last fixed index, so a cookie line lands at index 2, directly after the Server
  // line.
  int i = 1;
  if (myOut.getSessionID() != null)
  {
   i++;
   myOut.header.add(i,("Set-Cookie: DQMSESSIONID=" + myOut.getSessionID() + "; path=/\r\n").getBytes());
  }
  // When isHttp1d1_ol is true, a Connection header is added only to announce close. Otherwise it
  // is added only to announce keep-alive, each depending on needConn.
  if (isHttp1d1_ol)
  {
   if (!needConn)
    myOut.header.add("Connection: close\r\n".getBytes());
  }
  else
  {
   if (needConn)
    myOut.header.add("Connection: keep-alive\r\n".getBytes());
  }
  myOut.header.add(("Location: " + url + "\r\n").getBytes());
  // The logged length and the Content-Length header both come from the buffered size.
  myOut.header.add(("Content-Length: " + myOut.getBufSize() + "\r\n").getBytes());
  myOut.header.add("Content-Type: text/html\r\n".getBytes());
  myOut.header.add("Cache-control: private\r\n".getBytes());
  myOut.header.add("\r\n".getBytes());
  
  logUnit.setEndInfo(302,myOut.getBufSize());
 }
}
