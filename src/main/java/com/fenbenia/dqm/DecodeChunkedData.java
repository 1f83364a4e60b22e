package com.fenbenia.dqm;

import com.fenbenia.fc.ByteReader;

import java.io.ByteArrayOutputStream;

/////////////////////////////////////////////////////////////////////////////////////
//chunked解码类
/////////////////////////////////////////////////////////////////////////////////////

public class DecodeChunkedData{
    
    public int getError(){ return errInfo; } //getError
    
    /**
     * Reads chunk sizes in hex until a zero size, then skips trailer lines up to an empty line.
     * Returns null with error 413 when the size limit is exceeded, or 415 on any read or parse
     * failure.
     */
    public byte[] decodeChunkedDataToBytes(ByteReader in, int maxPostLen){
        ByteArrayOutputStream bout=new ByteArrayOutputStream();
        try{
            for(int chunkedSize; (chunkedSize=Integer.parseInt(in.readLine("US-ASCII"),16))!=0;){
                for(int i=0; i<chunkedSize; i++){
                    // The limit is checked as each byte is counted, and the CRLF after each chunk is also
                    // counted against it.
                    if((--maxPostLen)<0){ errInfo=413; return null; }
                    bout.write(in.read());
                } //for
                in.readLine("US-ASCII");
                maxPostLen-=2;
            } //for
            for(String tempLine; !(tempLine=in.readLine()).equals(""); )
                if((maxPostLen-=tempLine.length())<0){ errInfo=413; return null; }//for
            return bout.toByteArray();
        }catch(Exception ex){ errInfo=415; return null; } //catch     
    } //decodeChunkedDataToBytes
    private int errInfo;
} //DecodeChunkedData
