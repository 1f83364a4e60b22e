/*
 * Reports an exception raised while running a page as an HTML error page written through MyOut,
 * after printing the stack trace to standard error.
 */
package com.fenbenia.dqm;

import com.fenbenia.log.LogUnit;
import com.fenbenia.webserver.HttpHead500;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

///////////////////////////////////////////////////////////////////////////////////////////
//DQM系统错误返回格式
///////////////////////////////////////////////////////////////////////////////////////////

public class DqmError{
    /**
     * Writes an HTML 500 page that includes the stack trace, HTML-escaped; buffered output is cleared first and
     * gets a 500 header, unbuffered output is flushed as chunked or plain.
     */
    public static void error(boolean needOutBody, MyOut myOut, Exception e, LogUnit logUnit){
        e.printStackTrace();
        try{
            // Clearing drops page output already buffered; unbuffered output can't be recalled, so
            // the error text follows whatever was already sent.
            if(myOut.getIsBuf()) myOut.clear();
            myOut.println("HTTP 500 - Internal Server Error<br>");
            myOut.print("-------------------------------------------------------------------");
            myOut.print("-----------------------------Error info begin");
            myOut.println("<p align=\"center\"><font color=\"#FF0000\">");
            myOut.println(e+"");
            myOut.println("</font></p><pre>");
            StringWriter trace=new StringWriter();
            e.printStackTrace(new PrintWriter(trace, true));
            // Escaping keeps angle brackets in the trace from being read as markup.
            myOut.println(DServer.HTMLEncode(trace.toString()));
            myOut.println("</pre>");
            myOut.print("-------------------------------------------------------------------");
            myOut.print("-----------------------------Error info end");

            if(myOut.getIsBuf()){
                // The header is written after the body is built because it needs the buffered
                // size.
                HttpHead500.HttpHead500(myOut.getBufferedOutputStream(), myOut.getBufSize(), logUnit);
                if(needOutBody) myOut.allFlushBuffered();
            } //if
            else if(myOut.supportChunked())
                myOut.allFlushChunked();
            else
                myOut.allFlushNoChunked();
        }catch(IOException e1){e1.printStackTrace(); System.out.println("(Code:W007x0001) "+e); }
    } //error
}
