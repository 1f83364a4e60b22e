/*
 * Serves a static file over HTTP. It checks the conditional headers in a fixed order
 * (if-modified-since, if-unmodified-since, if-match, if-none-match), and the first one that fails
 * writes a 304 or 412 response and returns. A range header is parsed into begin and end arrays,
 * and any bad part answers 416. After the content type is chosen, it writes a plain 200, a
 * single-range 206 or a multipart 206, and Response.cmd_get_bin streams the file bytes.
 */
package com.fenbenia.webserver;

import com.fenbenia.denum.SupportCompress;
import com.fenbenia.fc.ProcessDate;
import com.fenbenia.log.LogUnit;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

public class OutBinFile implements MyState {
	private String rangeType;
	private int tempInt;
	private String tempLine;
	private final LogUnit logUnit;
	/**
	 * Header names are looked up in lowercase, so the map must be keyed by lowercased names.
	 */
	private final HashMap<String,String> all_http_head_table;
	private final ProcessDate pDate;	
	public OutBinFile(HashMap<String, String> all_http_head_table,ProcessDate pDate,LogUnit logUnit) {
		this.all_http_head_table=all_http_head_table;
		this.pDate=pDate;
		this.logUnit=logUnit;
	}
	public LogUnit getLogUnit() {
		return logUnit;
	}
	public void outBinFile(BufferedOutputStream out,File f_http_file,
			String icontent_type,boolean isHttp1d1_ol,boolean needConn,boolean needOutBody,
			byte[] tempBuf,byte[] saveAsName,
			SupportCompress supportCompress) throws IOException {
		
		//304, (if-modified-since)
		//檢查此時檔案是否需要重新客戶端載入
		tempLine=all_http_head_table.get("if-modified-since");
		// Answers 304 when the file is not newer than the client's date.
		if(tempLine!=null)
			if(f_http_file.lastModified()<=pDate.StrGmtToDate(tempLine)) {
				HttpHead300.HttpHead304(
					out,isHttp1d1_ol,needConn,logUnit
				);												
				return;
			}
		
		//412, (if-unmodified-since)
		//檢查此時檔案是否需要重新客戶端載入
		tempLine=all_http_head_table.get("if-unmodified-since");
		if(tempLine!=null)
			if(f_http_file.lastModified()>pDate.StrGmtToDate(tempLine)) {
				HttpHead400.HttpHead412(
					out,tempBuf,isHttp1d1_ol,needConn,needOutBody,logUnit
				);								
				return;
			}
		
		//412,(if-match)
		//這裡的eTag也要等於if-match
		String eTag="W/\""+f_http_file.length()+"-"+f_http_file.lastModified()+"\"";
		tempLine=all_http_head_table.get("if-match");
		if(tempLine!=null) {
			// Tokens are split on ';' and ','; any exact match lets the request go on, and running
			// out of tokens answers 412.
			StringTokenizer eTagTok=
				new StringTokenizer(tempLine,";,");
			while(true) {
				if(eTagTok.hasMoreTokens()) {
					if(eTagTok.nextToken().trim().equals(eTag))
						break;
				}
				else {
					HttpHead400.HttpHead412(
						out,tempBuf,isHttp1d1_ol,needConn,needOutBody,logUnit
					);									
					return;										
				}
			}
		}
		
		//304,(if-none-match)
		//"if-none-match"中有等於此eTag者才回應304
		tempLine=all_http_head_table.get("if-none-match");
		if(tempLine!=null) {
			StringTokenizer eTagTok=
				new StringTokenizer(tempLine,";,");
			// Any token equal to the current tag answers 304.
			while(eTagTok.hasMoreTokens()) {
				if(eTagTok.nextToken().trim().equals(eTag)) {
					HttpHead300.HttpHead304(
						out,isHttp1d1_ol,needConn,logUnit
					);
					
					return;					
				}
			}
		}
		
		
		//http range : bytes類型;可續傳的下載
		String requestRange;
		requestRange=all_http_head_table.get("range");
		String if_range=all_http_head_table.get("if-range");
		// An if-range value other than the current tag drops the range, so the whole file is sent
		// with 200.
		if(if_range!=null)
			if(if_range.equals(eTag)==false)
				requestRange=null;
		long[] resume_begin=null,resume_end=null;
		StringBuilder tempBuilder=new StringBuilder();
		if(requestRange!=null) {
			// "bytes=0-99, 200-" yields the tokens "bytes", "0-99," and "200-"; the tail is joined
			// to "0-99,200-" and then split on commas.
			StringTokenizer tempTok=
				new StringTokenizer(requestRange,"= ");
			
			//我只接受bytes類型的"分段式"請求
			if(tempTok.countTokens()<2) {							
				HttpHead400.HttpHead416(
					out,tempBuf,isHttp1d1_ol,needConn,needOutBody,f_http_file.length(),logUnit
				);
				
				return;				
			}
		
			rangeType=tempTok.nextToken().toLowerCase();
			if(rangeType.equals("bytes")==false) {
				HttpHead400.HttpHead416(
					out,tempBuf,isHttp1d1_ol,needConn,needOutBody,f_http_file.length(),logUnit
				);				
				
				return;				
			}
			
			while(tempTok.hasMoreTokens())
				tempBuilder.append(tempTok.nextToken());
			String[] ranges=tempBuilder.toString().split(",");
			
			
			resume_begin=new long[ranges.length];		
			resume_end=new long[ranges.length];
			
			for(tempInt=0;tempInt<ranges.length;tempInt++) {
				String[] temp=ranges[tempInt].split("-",2);
				if(temp.length!=2) {								
					HttpHead400.HttpHead416(
						out,tempBuf,isHttp1d1_ol,needConn,needOutBody,f_http_file.length(),logUnit
					);
					
					return;
				}
				
				try {
					// "500-" on a 1000-byte file gives 500..999, and "0-99999" has its end clamped
					// to 999.
					if(temp[0].equals("")==false) {
						resume_begin[tempInt]=Long.parseLong(temp[0]);
						if(temp[1].equals("")==false)
							resume_end[tempInt]=
								Math.min(f_http_file.length()-1,Long.parseLong(temp[1]));
						else
							resume_end[tempInt]=f_http_file.length()-1;
					}
					else {
						if(temp[1].equals("")) {								
							HttpHead400.HttpHead416(
								out,tempBuf,isHttp1d1_ol,needConn,needOutBody,f_http_file.length(),logUnit
							);
							
							return;
						}
						// Suffix form: "-100" on a 1000-byte file gives 900..999, and a suffix
						// longer than the file starts at 0.
						resume_end[tempInt]=Long.parseLong(temp[1]);
						resume_begin[tempInt]=Math.max(0,f_http_file.length()-resume_end[tempInt]);
						resume_end[tempInt]=f_http_file.length()-1;
					}
				}
				catch(Exception e) {								
					HttpHead400.HttpHead416(
						out,tempBuf,isHttp1d1_ol,needConn,needOutBody,f_http_file.length(),logUnit
					);
					
					return;
				}
				
				// Rejects reversed or negative bounds; "1500-" on a 1000-byte file gives
				// 1500..999, which is reversed, so it answers 416.
				if(	resume_end[tempInt]<resume_begin[tempInt]||
					resume_end[tempInt]<0||
					resume_begin[tempInt]<0
				) {						
					HttpHead400.HttpHead416(
						out,tempBuf,isHttp1d1_ol,needConn,needOutBody,f_http_file.length(),logUnit
					);					
					
					return;
				}
			}				
		}
		
		String content_type=icontent_type;
				
		// With no type given, the type is looked up by the extension after the last dot, falling
		// back to application/octet-stream.
		if(icontent_type==null) {			
			content_type=f_http_file.getName();
			tempInt=content_type.lastIndexOf(".");
			
			//無法知道contenttype
			if(tempInt<0)								
				content_type="application/octet-stream";				
			else { //猜出content_type
				content_type=content_type.substring(content_type.lastIndexOf(".")+1);
				content_type=ContentType.getContentType(content_type);					
				if(content_type==null)
					content_type="application/octet-stream";
			}				
		}
		
		String fileLastModifiedStrGMTDate=pDate.dateToStrGmt(f_http_file.lastModified());
		if(resume_begin==null) {
			//200
			HttpHead200.HttpHead200(out,f_http_file.length(),
				content_type,fileLastModifiedStrGMTDate,eTag,
				!isHttp1d1_ol&&needConn,supportCompress,saveAsName,logUnit);
			
			// With needOutBody false only the headers are written.
			if(needOutBody) {
				Response.cmd_get_bin(out,f_http_file,tempBuf);				
			}
		}
		else if(resume_begin.length==1) {
				// Bounds are inclusive, so 0-99 is 100 bytes.
				long contentLen = resume_end[0]+1- resume_begin[0];
				String contentRange=
					rangeType+" "+resume_begin[0]+"-"+resume_end[0]+"/"+f_http_file.length();
				HttpHead200.HttpHead206(out,contentLen,
						content_type,fileLastModifiedStrGMTDate,eTag,
						contentRange,
						!isHttp1d1_ol&&needConn,
						supportCompress,
						null,
						saveAsName,logUnit);
				if(needOutBody) {
					Response.cmd_get_bin(out,f_http_file,tempBuf,resume_begin[0],contentLen);
				}
		}
		else {
				String boundaryCT=
					"Content-Type: "+content_type+"\r\n";
				String[] boundaryRange=new String[resume_begin.length];
				long[] boundaryContentLen=new long[resume_begin.length];
				// The length is summed ahead of time so that it equals what the loop below writes:
				// for each part the boundary line, type line, range line with blank line, data and
				// CRLF, then the closing boundary. Character counts equal byte counts only while
				// these strings are ASCII.
				long contentLen = 0;
				for(tempInt=0;tempInt< resume_begin.length;tempInt++) {
					contentLen+=boundaryHead.length();
					contentLen+=boundaryCT.length();
					boundaryRange[tempInt]=
						"Content-Range: "+
						rangeType+" "+
						resume_begin[tempInt]+
						"-"+
						resume_end[tempInt]+
						"/"+
						f_http_file.length()+
						"\r\n"+
						"\r\n";
					contentLen+=boundaryRange[tempInt].length();
					boundaryContentLen[tempInt] = resume_end[tempInt]+1- resume_begin[tempInt];					
					
					//每段資料後接\r\n
					contentLen += boundaryContentLen[tempInt] + 2;
				}
				contentLen += boundaryEnd.length();
				
				
				HttpHead200.HttpHead206(out,contentLen,
						content_type,fileLastModifiedStrGMTDate,eTag,
						null,
						!isHttp1d1_ol&&needConn,
						supportCompress,
						boundary,
						saveAsName,logUnit);
				
				if(needOutBody) {
					// The write order must match the length sum above, or the announced
					// Content-Length is wrong.
					for(tempInt=0;tempInt< resume_begin.length;tempInt++) {
						out.write(boundaryHead.getBytes());
						out.write(boundaryCT.getBytes());
						out.write(boundaryRange[tempInt].getBytes());
						Response.cmd_get_bin(out,f_http_file,tempBuf,resume_begin[tempInt],boundaryContentLen[tempInt]);
						out.write(rt.getBytes());						
						out.flush();
					}
					out.write(boundaryEnd.getBytes());
					out.flush();
				}
		}
	}
	
	/**
	 * The same boundary is passed to HttpHead206 and also written between the parts.
	 */
	private final static String 
		boundary="[lka9uw3et5vxybtp87ghq23dpu7djv84nhls9p]",
		boundaryHead="--"+boundary+rt,
		boundaryEnd="--"+boundary+"--"+rt+rt;
}
