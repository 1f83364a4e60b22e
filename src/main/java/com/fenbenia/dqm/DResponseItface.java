/*
 * Lists the response operations available to page code: redirects, file downloads, headers,
 * content type, file inclusion, session URL encoding and cookies; DResponse implements it.
 */
package com.fenbenia.dqm;

import java.io.File;
import java.io.IOException;

public interface DResponseItface{
    public void sendRedirect(String url) throws IOException;
    public void outBinFile(File out_bin_file) throws IOException;
    public void outBinFile(File out_bin_file, String saveAsNameStr) throws IOException;
    /**
     * enc is the encoding used for the save-as name.
     */
    public void outBinFile(File out_bin_file, String saveAsNameStr, String enc) throws IOException;
    public void setHeader(String tag, String value) throws IOException;
    public void setHeader(String tag, String value, String enc) throws IOException;
    public void setContentType(String contentType);
    public void includeFile(String fileName) throws IOException;
    public String encodeURL(String url);
    public void addCookie(DCookie cookie) throws IOException;
} //DResponseItface
