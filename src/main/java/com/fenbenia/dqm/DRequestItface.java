/*
 * The request view given to page code, covering parameters, attributes, headers, cookies,
 * connection details, the resolved file and multipart parts.
 */
package com.fenbenia.dqm;

import java.io.File;
import java.util.Set;

/**
 * request物件, 提供了存取Client端資料狀態
 */
public interface DRequestItface {

  public void setAttribute(String name, Object value);

  public Object getAttribute(String name);

  /**
   * Gives the first value for the key, decoded with the default charset, or null.
   */
  public String getParameter(String key);

  public String getParameter(String key, String enc);

  public Set<String> getParameterNameSet();

  /**
   * Gives every value for the key in arrival order, each decoded, or null.
   */
  public String[] getParameterValues(String key);

  public String[] getParameterValues(String key, String enc);

  public String getRemoteAddr();

  public String getRemoteHost();

  public int getRemotePort();

  public String[] getAllHttpHead();

  /**
   * 傳回指定 Header 的值
   */
  public String getHeader(String name);
  /**
   * 取出該檔案資料夾
   */
  public String getNowFolder();

  public String getNowPath();

  public File getNowFile();

  public String getWebPath();

  public String getNowUrlQuery();

  /**
   * A URL-style folder path relative to the web root, with leading and trailing slashes.
   */
  public String getNowUrlFolder();

  public boolean isSSL();

  public int getLocalPort();

  public String getLocalAddr();

  public String getLocalHost();

  /**
   * 传回 cookie 中某个 name 的 value
   */
  public String getCookieValue(String cookieName);

  /**
   * 回传所有Cookie值
   */
  public DCookie[] getCookies();

  /**
   * 回传 request 所送來的資料長度
   */
  public int getContentLength();

  /*
   * 一個 name 可能會對應到多個 FormDataEntry
   */
  public DMpFormData.FormDataEntry getFormDataEntry(String key);

  /**
   * Every multipart entry sent under this name, or null when there are none.
   */
  public DMpFormData.FormDataEntry[] getFormDataEntryValues(String key);

  /**
   * 回傳所有 formDataEntry資料name欄位
   */
  public Set<String> getFormDataNameSet();
}
