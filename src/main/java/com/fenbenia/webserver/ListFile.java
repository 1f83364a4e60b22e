/*
 * Builds an HTML directory listing for one folder and writes it to a MyOut stream, all inside the
 * constructor. It first rebuilds the URL path by walking up from the folder to the root folder. It
 * then writes the page head, a link to the parent path, and one padded line per entry giving its
 * date, its size or "[dir]", and a link. Last comes a footer whose text depends on whether
 * compression is enabled. Every link passes through listUrlEncode and then htmlEscape. The static
 * reDirectory builds an absolute URL ending in a slash.
 */
package com.fenbenia.webserver;

import com.fenbenia.dqm.MyOut;
import com.fenbenia.systemfile.WebSystem;

import java.io.File;
import java.util.Date;

public class ListFile {
	private final static String rt="\r\n";
	private MyOut myOut;
	
	public ListFile(MyOut iout,String host,File folder,File rootFolder) {		
		try {		
			myOut=iout;
			
			// The upward walk stops only when File.equals matches rootFolder, so the folder is
			// resolved first and rootFolder has to be in the same resolved form.
			File tempFolder=folder.getCanonicalFile();
			
			while(tempFolder.equals(rootFolder)==false) {
				// Each step prepends "/" plus one name, so for root/a/b the path grows from "/b"
				// to "/a/b" and then gets a trailing slash, giving "/a/b/"; the root itself yields
				// just "/".
				fullPath.insert(0,'/').insert(1,tempFolder.getName());
				tempFolder=tempFolder.getParentFile();
			}
			fullPath.append('/');
			
			myOut.println("<HTML><HEAD><TITLE>");
			myOut.print(htmlEscape(host+" - "+fullPath)+rt);
			myOut.println("</TITLE>");
			myOut.println("<META HTTP-EQUIV=\"Content-Type\" Content=\"text-html; charset="+WebSystem.getDataEnc()+"\">");
			myOut.println("</HEAD>");
			myOut.println("<BODY>");
			myOut.println("<H1>");
			myOut.print(htmlEscape(host+" - "+fullPath)+rt);
			myOut.println("</H1>");
			myOut.println("<table border=\"0\" width=\"100%\">");
			myOut.println("<tr><td width=\"100%\" bgcolor=\"#FF9933\">");
			myOut.println("<p class=\"MsoNormal\"><u><b><font color=\"#ffffff\" size=\"1\">"+MyState.server_type+"</font></b></u></td>");
			myOut.println("</tr></table>");
			myOut.println("<PRE>");
			
			
			// A length above 1 means the folder is not the root, so a parent link is written.
			if(fullPath.length()>1) {
				fileName=folder.getName();
				// Drops the last name and its slash: from "/a/b/" removing "b/" leaves "/a/".
				fileName=fullPath.substring(0,fullPath.length()-fileName.length()-1);
				fileName=listUrlEncode(fileName);
				
				myOut.println("<A HREF=\""+htmlEscape(fileName)+"\">["+WebSystem.getLg().I_W_ListFile[0]+"]</A>");
			}
			listFile=folder.listFiles();		
			
			int i=0;
			while(i<listFile.length) {
				String hrefEndOfDir;
				fileName=listFile[i].getName();
				if(listFile[i].isDirectory()) {
					fileLength_dir="[dir]";
					hrefEndOfDir="/";
				}
				else {
					fileLength_dir=listFile[i].length()+"";
					hrefEndOfDir="";
				}
				String lastDate=WebSystem.getDFmt().format(new Date(listFile[i].lastModified()));
				
				// Left-pads the date so it ends at byte column 60; a 19-byte date gets 41 spaces.
				for(int k=0;k<spNoDate-lastDate.getBytes().length;k++)
					myOut.print(sp);
				myOut.print(lastDate);
				
				// Right-aligns the size in 20 columns; "[dir]" gets 15 spaces before it.
				for(int k=0;k<spNoSize-fileLength_dir.getBytes().length;k++)
					myOut.print(sp);
				myOut.print(fileLength_dir+"    ");
				// Directory links end with "/" so that relative links on the next page resolve
				// inside that directory.
				myOut.print("<A href=\""+htmlEscape(listUrlEncode(fullPath.toString())+listUrlEncode(fileName)+hrefEndOfDir)+"\">");
				myOut.println(htmlEscape(fileName)+"</A>");
				i++;
			}
			myOut.println("</PRE>");
			myOut.println("<TABLE width=\"100%\" border=0><TBODY><TR><TD width=\"100%\" bgColor=#ff9933>");
			myOut.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"border-collapse: collapse\" bordercolor=\"#111111\" width=\"100%\">");
			myOut.print("<tr><td width=\"50%\"><P class=MsoNormal><B><FONT color=#FFFF00 size=1>");
			
			if(myOut.getIsEnableCompress())
				myOut.print(WebSystem.getLg().I_W_ListFile[1]);
			else
				myOut.print(WebSystem.getLg().I_W_ListFile[2]);
				
			myOut.println("</FONT></B></U></P></td>");		
			myOut.print("<td width=\"50%\"><P class=MsoNormal align=right><U><B><FONT color=#ffffff size=1>");
			myOut.print(WebSystem.getLg().I_W_ListFile[3]);			
			myOut.println("</FONT></B></U></P></td></tr></table>");
	
			myOut.print("</TD></TR></TBODY></TABLE></BODY></HTML>");
		}
		catch(Exception e) {
			// Errors are logged and not rethrown, so the page may already be partly written.
			e.printStackTrace();
			System.out.println("(Code:E003x0001) "+e);
		}
	}
	private String htmlEscape(String text) {
		// A null argument becomes the text "null" rather than throwing.
		String s=String.valueOf(text);
		StringBuilder sb=new StringBuilder(s.length());
		for(int k=0;k<s.length();k++) {
			char c=s.charAt(k);
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Encodes only '%', ' ', '+', '#' and '?'; '%' goes first so the escapes added after it are not
	 * encoded again.
	 */
	private String listUrlEncode(String fileName) {
		// For example, "a b#1" becomes "a%20b%231".
		return fileName
		.replace("%", "%25")
		.replace(" ", "%20")
		.replace("+", "%2B")
		.replace("#", "%23")
		.replace("?", "%3F")
		;
	}
	/**
	 * Scratch state reused by each loop pass of the constructor.
	 */
	private String fileName,fileLength_dir;
	private File[] listFile;
	private StringBuilder fullPath=new StringBuilder();
	private final static String sp=" ";
	private final static int spNoSize=20,spNoDate=60;
	
	
	public static String reDirectory(String http_file,String oriHost,boolean isSSL) {
		
		if(isSSL) {
			if(WebSystem.getSSLData().getSSLPort()==443) {
				http_file=
					"https://"+
					oriHost+
					http_file+
					"/";
			}
			else {
				http_file=
					"https://"+
					oriHost+
					":"+
					WebSystem.getSSLData().getSSLPort()+
					http_file+
					"/";
			}
		}
		else {
			if(WebSystem.getPort()==80) {
				http_file=
					"http://"+
					oriHost+
					http_file+
					"/";
			}
			else {
				http_file=
					"http://"+
					oriHost+
					":"+
					WebSystem.getPort()+
					http_file+
					"/";
			}
		}
		return http_file;		
	}
}
