/*
 * Contract for deciding whether credentials are accepted for a request path and query, with a
 * title string.
 */
package com.fenbenia.webserver;

public interface CheckServerPSW
{
 public String getPswTitle();
 
 public boolean checkPSW(String username,String psw,String requestPath,String queryData);
}
