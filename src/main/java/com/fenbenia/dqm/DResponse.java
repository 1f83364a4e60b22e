/*
 * Builds the reply to one request on top of a MyOut buffer: headers, cookies, content type,
 * redirects, file downloads and included files. The constructor fixes the collaborators, and init
 * must run before each use to reset the per-request flags, session ID, base file and saved
 * cookies. Most methods require buffered output because they clear or rewrite out.header and the
 * body. addCookie keeps each cookie line so that sendRedirect can restore it after wiping the
 * headers, and the status lines themselves are written by HttpHead and OutBinFile.
 */
package com.fenbenia.dqm;

import com.fenbenia.compile.directives.IncludeDirectivesFlag;
import com.fenbenia.fc.ProcessDate;
import com.fenbenia.log.LogUnit;
import com.fenbenia.systemfile.WebSystem;
import com.fenbenia.webserver.HttpHead;
import com.fenbenia.webserver.OutBinFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class DResponse implements DResponseItface{
    public DResponse(MyOut iout, DRequest idRequest, ProcessDate ipDate, OutBinFile ioutBinFile){
        out=iout; dRequest=idRequest; pDate=ipDate; outBinFile=ioutBinFile;
    } //DResponse
    /**
     * Clearing cookieContent keeps cookies from an earlier request out of this one; if_http_file
     * is the base for relative includeFile paths.
     */
    public void init(boolean iisHttp1d1_ol, boolean ineedConn, boolean ineedOutBody, File if_http_file){
        needConn=ineedConn; isHttp1d1_ol=iisHttp1d1_ol; needOutBody=ineedOutBody;
        sessionID=null; f_http_file=if_http_file; cookieContent.clear();
    } //init
    public void setSessionID(String isessionID){
        sessionID=isessionID;
    } //setSessionID
    public void sendRedirect(String url) throws IOException{
        // Redirecting replaces a body and headers that already sit in the buffer, so unbuffered
        // output, which may already be sent, is refused.
        if(!out.getIsBuf()) throw new IllegalStateException("sendRedirect "+WebSystem.getLg().E_D_DResponse[0].toString());
        if(url==null||url.length()==0) throw new IllegalArgumentException(WebSystem.getLg().E_D_DResponse[1].toString());
        
        out.clear(); 
        out.println("<head><title>Document Moved</title></head>");
        out.print("<body><h1>Object Moved</h1>This document may be found <a HREF=\""); out.print(url); out.println("\">here</a></body>");

        out.setEnableCompress(false);
        // The header list is wiped, so earlier setHeader lines are dropped; only the saved cookie
        // lines are added back below, so the redirect still sets cookies.
        out.header.clear(); out.isReHead=true;
        for(int i=0; i<cookieContent.size();i++){
            out.header.add(cookieContent.get(i));
        } //for
       
        HttpHead.HttpHead302(out, url, isHttp1d1_ol, needConn, outBinFile.getLogUnit());                
    } //sendRedirect
    public void outBinFile(File out_bin_file) throws IOException{
        // Passing a null name and a null encoding means no save-as name reaches OutBinFile.
        outBinFile(out_bin_file, null, null);
    } //outBinFile
    public void outBinFile(File out_bin_file, String saveAsNameStr) throws IOException{
        outBinFile(out_bin_file, saveAsNameStr, WebSystem.getDataEnc());
    } //outBinFile
    public void outBinFile(File out_bin_file, String saveAsNameStr, String enc) throws IOException{
        if(!out.getIsBuf()) throw new IllegalStateException("outBinFile "+WebSystem.getLg().E_D_DResponse[0].toString());
        
        out.clear();
        out.setEnableCompress(false);
        out.header.clear(); out.isReHead=true;
        
        byte[] saveAsName=null;
        // The name is encoded only when both it and enc are non-null; otherwise null is passed on.
        if(saveAsNameStr!=null&&enc!=null) saveAsName=saveAsNameStr.getBytes(enc);
        // The file is streamed through the buffered stream, reusing tempBuf.
        outBinFile.outBinFile(out.getBufferedOutputStream(), out_bin_file, null, isHttp1d1_ol, needConn, needOutBody, tempBuf, saveAsName, null);    
    } //outBinFile
    public void addCookie(DCookie cookie) throws IOException{
        if(!out.getIsBuf()) throw new IllegalStateException("addCookie "+WebSystem.getLg().E_D_DResponse[0].toString());
        // The cookie is rendered with pDate into a CRLF-terminated header line in the system data
        // encoding.
        byte[] contentBytes=("Set-Cookie: "+cookie.toString(pDate)+"\r\n").getBytes(WebSystem.getDataEnc());
        // Stored twice: in out.header for a normal reply and in cookieContent so sendRedirect can
        // re-add it.
        cookieContent.add(contentBytes);
        out.header.add(contentBytes);
    } //addCookie
    public void setHeader(String tag, String value) throws IOException{
        setHeader(tag, value, WebSystem.getDataEnc());
    } //setHeader
    public void setHeader(String tag, String value, String enc) throws IOException{
        if(!out.getIsBuf()) throw new IllegalStateException("setHeader "+WebSystem.getLg().E_D_DResponse[0].toString());
        // Each call appends another line, so setting the same tag twice sends it twice.
        out.header.add((tag+": "+value+"\r\n").getBytes(enc));
    } //setHeader
    public void setContentType(String contentType){
        if(!out.getIsBuf()) throw new IllegalStateException("setContentType "+WebSystem.getLg().E_D_DResponse[0].toString());
        out.contentType=contentType;
    } //setContentType
    public void includeFile(String fileName) throws IOException{
        FileInputStream fin=null;
        try{
            // A relative name resolves against the folder of the file given to init, e.g.
            // "inc/a.txt" with /site/p.dqm opens /site/inc/a.txt.
            if(IncludeDirectivesFlag.isRelativeAddress(fileName))
                fin=new FileInputStream(f_http_file.getParent()+File.separatorChar+fileName);
            else
                fin=new FileInputStream(fileName);
            
            // The file is copied in tempBuf-sized chunks, and tempInt holds each read count.
            while((tempInt=fin.read(tempBuf))!=-1)
                out.write(tempBuf, 0, tempInt);
            out.flush();
        }catch(FileNotFoundException ex){
         // The path is not kept in the new exception's message.
         throw new FileNotFoundException("includeFile "+WebSystem.getLg().E_D_DResponse[2]);
        }finally{
            if(fin!=null) fin.close();
        }
    } //includeFile
    public String encodeURL(String url){
        if(sessionID==null)
            return url;
        else{
            // "?" in the URL decides the separator, e.g. "a.dqm?x=1" with ID abc gives
            // "a.dqm?x=1&DQMSESSIONID=abc"; with no session ID the URL comes back unchanged.
            if(url.indexOf("?")!=-1)
                url=url+"&DQMSESSIONID="+sessionID;
            else
                url=url+"?DQMSESSIONID="+sessionID;
            return url;
        }
    } //encodeURL
    public ArrayList<byte[]> cookieContent=new ArrayList();
    public LogUnit getLogUnit(){ return outBinFile.getLogUnit(); } //getLogUnit
    public MyOut getMyOut(){ return out; } //getMyOut
    public DRequest getDRequest(){ return dRequest; } //getDRequest
    public boolean getNeedConn(){ return needConn; } //getNeedConn
    public boolean getIsHttp1d1_ol(){ return isHttp1d1_ol; } //getIsHttp1d1_ol
    public boolean getNeedOutBody(){ return needOutBody; } //getNeedOutBody

    private final MyOut out;
    private final DRequest dRequest;
    private File f_http_file;
    private String sessionID; 
    private boolean needConn, isHttp1d1_ol, needOutBody;
    /**
     * Shared by outBinFile and includeFile, so one instance must not run both at once.
     */
    private byte[] tempBuf=new byte[WebSystem.getBufferSize()];
    private int tempInt;
    private final ProcessDate pDate;
    private final OutBinFile outBinFile;
} //DResponse
