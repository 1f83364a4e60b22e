/*
 * Decodes a URL-encoded string into text in the charset the caller names. Each character is
 * written as bytes into one reused buffer, and percent escapes become single bytes. The buffer is
 * turned back into a String only when something was changed. The two flags describe the last call
 * only and are read through the getters after decode returns.
 */
package com.fenbenia.fc;

import com.fenbenia.region.Version;

import java.io.ByteArrayOutputStream;

public class MyURLDecoder {
	
	private ByteArrayOutputStream buf = new ByteArrayOutputStream();
	
    // 特殊处理的字符
	private char tempChar;
	
	// 是否已转换
	private boolean needToChange;
	
	// 是否包含+
	private boolean hasPlus;
    
	// 是否已转换
	public boolean getNeedDecode() {
		return needToChange;
	}
	
	// 是否包含+
	public boolean hasPlus() {
		return hasPlus;
	}
	
	public String decode(String encodeStr, boolean decodePlus, String encode) {
		needToChange = false;
		hasPlus = false;
				
		try {
			
		    for (int i=0; i < encodeStr.length(); i++) {
		    	
		        tempChar = encodeStr.charAt(i);
		        
		        switch (tempChar) {
		        case '+':
		        	if (decodePlus) {
		            	buf.write(' ');
		            } else {
		            	buf.write('+');
		            }		        	
		            hasPlus = true;
		            break;
		        case '%':
		            try {
		            	// A valid escape such as "%41" writes byte 0x41 and skips its two digits.
		            	// Non-hex digits write just '%', and the following characters are then
		            	// handled normally.
		            	buf.write(Integer.parseInt(encodeStr.substring(i+1,i+3),16));
		            	i += 2;
		            	needToChange = true;
		            } catch (NumberFormatException e) {
		            	buf.write('%');
		            }
		            break;
		        default:
		        	// Non-ASCII characters are encoded with the requested charset, so "é" under
		        	// UTF-8 adds two bytes; other characters are written as their low byte.
		        	if (tempChar > 127 || tempChar < -128) {
		        		String tempStr = tempChar+"";
		        		// A surrogate pair is encoded as one character.
		        		if (Character.isHighSurrogate(tempChar) && i + 1 < encodeStr.length()) {
		        			tempStr += encodeStr.charAt(++i);
		        		}
		        		buf.write(tempStr.getBytes(encode));
		        	} else {
		        		buf.write(tempChar);
		        	}
		            break;
		        }
		    }
		    
		    String rStr;
		    
		    // When no escape and no '+' was seen, the input is returned as it is and no charset
		    // decoding happens.
		    if (needToChange || hasPlus) {
			    byte[] bytes =  buf.toByteArray();
			    rStr = new String(bytes, encode);
		    } else {
		    	rStr = encodeStr;
		    }
		
		    return rStr;
		    
		} catch (Exception e) {
			needToChange = false;
			System.out.println("(Code:E009x0001) [Encode="+encode+"]" + e + " ["+Version.E_W_MyURLDecoder[0]+"]");
			return encodeStr;
		} finally {
			// The buffer is cleared on every exit so the next call starts empty.
			buf.reset();
		}
	}
}
