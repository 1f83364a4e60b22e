/*
 * Writes response bodies. The two cmd_get_bin overloads copy a whole file or one byte span through
 * the caller's buffer and flush after each write. cmd_get_dhtml runs a dynamic page and, depending
 * on the MyOut mode, sends the output buffered, chunked or plain. It returns true only on the
 * paths where output is neither buffered nor chunked.
 */
package com.fenbenia.webserver;

import com.fenbenia.dqm.DApplication;
import com.fenbenia.dqm.DCommand;
import com.fenbenia.dqm.DResponse;
import com.fenbenia.dqm.DSession;
import com.fenbenia.dqm.DqmItface;
import com.fenbenia.dqm.MyOut;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Response implements MyState {
	/*///////////////////////////////////////////////////////////////////////
	 *# 5) Http要求的response處理
	 *///////////////////////////////////////////////////////////////////////
	public static void cmd_get_bin(BufferedOutputStream out,File f_http_file,byte[] buf,long resume_begin,long contentLen) throws IOException {	
		long count=0;
		RandomAccessFile randomIn=null;
		int readlen;
		try {
			randomIn=new RandomAccessFile(f_http_file,"r");
			randomIn.seek(resume_begin);
			while((readlen=randomIn.read(buf))!=-1) {
				// When this read reaches contentLen, only the rest is written: with contentLen 100
				// and a 64-byte buffer, 64 bytes are written and then 36. If the file ends first,
				// fewer bytes are sent.
				if( count+readlen >= contentLen) {
					out.write(buf,0,(int) (contentLen-count));
					out.flush();
					return;
				}
				
				out.write(buf,0,readlen);
				out.flush();		
				count+=readlen;
			}	
		}			
		finally {
			try {
				if(randomIn!=null)
					randomIn.close();
			}
			catch(IOException ie) {}
		}
	}
	public static void cmd_get_bin(BufferedOutputStream out,File f_http_file,byte[] buf) throws IOException {
		FileInputStream fis=null;
		int readlen=0;
		try {
			fis=new FileInputStream(f_http_file);
					
			while((readlen=fis.read(buf))!=-1) {
				out.write(buf,0,readlen);
				out.flush();		
			}
		}
		finally {
			try {
				if(fis!=null)
					fis.close();
			}
			catch(IOException ie) {}
		}		
	}
	public static boolean cmd_get_dhtml(DqmItface dqmtemp,DResponse dResponse,DSession dSession,DApplication dApplication,DCommand dCommand) throws Throwable {
		MyOut myOut = dResponse.getMyOut();
		
		boolean showConn =
			!dResponse.getIsHttp1d1_ol() && dResponse.getNeedConn();
		boolean needOutBody = dResponse.getNeedOutBody();
		if(myOut.getIsBuf()) {
			// In buffered mode the page runs before the head is written, so it can set its own
			// head through isReHead.
			dqmtemp.runit(myOut,dResponse.getDRequest(),dResponse,dSession,dApplication,dCommand);
			
			myOut.enableBufferedCompress();			
	
			//本行一定要在enableBufferedCompress之後執行
			if(myOut.isReHead==false)
				HttpHead.HttpHead200(myOut,showConn,dResponse.getLogUnit());
			//統一輸出檔頭
			myOut.outHttpHead();
			//統一輸出檔身
			if(needOutBody) {
				myOut.allFlushBuffered();
			}
			return false;
		}
		else {
			// In unbuffered mode the head goes out first, with showConn false, and the page writes
			// after it.
			HttpHead.HttpHead200(myOut,false,dResponse.getLogUnit());
			myOut.outHttpHead();
			if(needOutBody) {
					dqmtemp.runit(
						myOut,dResponse.getDRequest(),dResponse,dSession,dApplication,dCommand);
					if(myOut.supportChunked()) {
						myOut.allFlushChunked();
						return false;
					}
					else {
						myOut.allFlushNoChunked();
						return true;
					}
			}
			else if(myOut.supportChunked()) {
				// With chunked support and no body, only a CRLF follows the head.
				myOut.getBufferedOutputStream().write("\r\n".getBytes());
				myOut.getBufferedOutputStream().flush();
				return false;
			}			
		}
		return true;
	}
}
