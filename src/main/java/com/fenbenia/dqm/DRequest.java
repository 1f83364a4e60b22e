/*
 * Holds one HTTP request's data: headers, cookies, query and body parameters, multipart parts, the
 * socket and the resolved file. The constructor stores only the URL decoder; init fills everything
 * and clears the parameter and attribute maps, so one instance can be reused request after
 * request. Query and url-encoded body text are split into post_get_map with values kept still
 * encoded, and each getParameter call decodes them with the requested charset. Multipart lookups
 * go through the DMpFormData instance's map. Address and port getters query the socket on each
 * call.
 */
package com.fenbenia.dqm;

import com.fenbenia.fc.MyURLDecoder;
import com.fenbenia.systemfile.WebSystem;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * request物件, 提供了存取Client端資料狀態
 */
public class DRequest implements DRequestItface {

  /**
   * Every getter except those for attributes and parameters needs init to have run first, since
   * the other fields stay null until then.
   */
  public DRequest(MyURLDecoder imyURLDecoder) {
    myURLDecoder = imyURLDecoder;
  }

  /**
   * The body is tokenized before the query string, so a key present in both lists body values
   * first and getParameter returns the body's value. When both postContent and the multipart data
   * are given, postLength ends up as postContent's length.
   */
  public void init(boolean iisSSL, Socket iinSocket, HashMap<String, String> iall_http_head_table,
          ArrayList<String> iall_http_head_list, HashMap icookiesTable,
          String ihttp_get_data, File if_http_file, int irequestHostNumber, byte[] postContent, DMpFormData idMpFormData) throws Exception {
    isSSL = iisSSL;
    inSocket = iinSocket;
    all_http_head_table = iall_http_head_table;
    all_http_head_list = iall_http_head_list;
    cookiesTable = icookiesTable;
    f_http_file = if_http_file;
    requestHostNumber = irequestHostNumber;
    dMpFormData = idMpFormData;

    post_get_map.clear();
    attributeMap.clear();

    postLength = 0;

    if (dMpFormData != null) {
      postLength = dMpFormData.getContentLength();
    }

    if (postContent != null) {
      postLength = postContent.length;
      // Read as US-ASCII because the values are still percent-encoded; charset decoding happens
      // later in getParameter.
      post_get_data_tokenizer(new String(postContent, "US-ASCII"));

    }
    // 將URL分開處理..
    http_get_data = ihttp_get_data;
    if (ihttp_get_data != null) {
      post_get_data_tokenizer(ihttp_get_data);
    }
  }

  /**
   * Splits on & and then on =, and StringTokenizer skips empty tokens. So 'a=1&a=2&b' gives a =
   * [1, 2] and b = [""], '=x' gives key x with value "", and 'a=b=c' keeps only b.
   */
  private void post_get_data_tokenizer(String data) {
    StringTokenizer tok = new StringTokenizer(data, "&");
    StringTokenizer tokTemp;
    while (tok.hasMoreTokens()) {
      tokTemp = new StringTokenizer(tok.nextToken(), "=");
      if (tokTemp.hasMoreTokens()) {
        parameterKey = tokTemp.nextToken();
        if (tokTemp.hasMoreTokens()) {
          parameterValue = tokTemp.nextToken();
        } else {
          parameterValue = "";
        }
        if ((parameterValueList = post_get_map.get(parameterKey)) != null) {
          // 已經有此資料, 追加一個值...
          String[] reParameterValueList = new String[parameterValueList.length + 1];
          System.arraycopy(parameterValueList, 0, reParameterValueList, 0, parameterValueList.length);
          reParameterValueList[parameterValueList.length] = parameterValue;
          post_get_map.put(parameterKey, reParameterValueList);
        } else {
          // 首次放入.
          post_get_map.put(parameterKey, new String[]{parameterValue});
        }
      }
    }
  }

  public void setAttribute(String name, Object value) {
    attributeMap.put(name, value);
  }

  public Object getAttribute(String name) {
    return attributeMap.get(name);
  }

  public String getParameter(String key) {
    return getParameter(key, WebSystem.getDataEnc());
  }

  /**
   * Returns only the first stored value, decoded on every call; returns null for an unknown key.
   */
  public String getParameter(String key, String enc) {
    if ((parameterValueList = post_get_map.get(key)) != null) {
      return myURLDecoder.decode(parameterValueList[0],true,enc);
    } else {
      return null;
    }
  }

  private int tempInt;

  public String[] getParameterValues(String key) {
    return getParameterValues(key, WebSystem.getDataEnc());
  }

  /*
   * 傳回該 key 所有值, 逐一做 URL 解碼.
   */
  public String[] getParameterValues(String key, String enc) {
    // Builds a new array on each call, so changes to it do not reach the stored raw values.
    if ((parameterValueList = post_get_map.get(key)) != null) {
      String[] decodedValueList = new String[parameterValueList.length];
      for (tempInt = 0; tempInt < parameterValueList.length; tempInt++) {
        decodedValueList[tempInt] = myURLDecoder.decode(parameterValueList[tempInt],true,enc);
      }
      return decodedValueList;
    } else {
      return null;
    }
  }

  /**
   * A read-only view of the live key set, so it reflects what a later init puts in.
   */
  public Set<String> getParameterNameSet() {
    return Collections.unmodifiableSet(post_get_map.keySet());
  }

  /**
   * 傳回指定 Header 的值, 以小寫名稱查詢.
   */
  public String getHeader(String name) {
    // Lowercases the requested name, so lookups only work if the header table was filled with
    // lowercase keys.
    return all_http_head_table.get(name.toLowerCase());
  }

  public String getRemoteAddr() {
    return inSocket.getInetAddress().getHostAddress();
  }

  /**
   * 使用 java.net.InetAddress.getCanonicalHostName()<br>
   * "Gets the fully qualified name of this IP address."
   */
  public String getRemoteHost() {
    // The name lookup may involve a reverse DNS query on each call.
    return inSocket.getInetAddress().getCanonicalHostName();
  }

  public int getRemotePort() {
    return inSocket.getPort();
  }

  public String getLocalAddr() {
    return inSocket.getLocalAddress().getHostAddress();
  }

  /**
   * 參考getRemoteHost
   */
  public String getLocalHost() {
    return inSocket.getLocalAddress().getCanonicalHostName();
  }

  public int getLocalPort() {
    return inSocket.getLocalPort();
  }

  public String[] getAllHttpHead() {
    return all_http_head_list.toArray(new String[0]);
  }

  /**
   * 传回 cookie 中某个 name 的 value
   */
  public String getCookieValue(String cookieName) {
    return cookiesTable.get(cookieName);
  }

  /**
   * 回传所有Cookie值
   */
  public DCookie[] getCookies() {
    // One DCookie per key, in the hash map's iteration order.
    Object key[] = cookiesTable.keySet().toArray();
    DCookie cookies[] = new DCookie[key.length];
    for (int i = 0; i < key.length; i++) {
      cookies[i] = new DCookie(key[i].toString(), cookiesTable.get(key[i]));
    }
    return cookies;
  }

  /**
   * 0 when init received neither body bytes nor multipart data.
   */
  public int getContentLength() {
    return postLength;
  }
  private int postLength;
  private boolean isSSL;

  public String getNowFolder() {
    return f_http_file.getParent();
  }

  public String getNowPath() {
    return f_http_file.getAbsolutePath();
  }

  public File getNowFile() {
    return f_http_file;
  }

  public String getWebPath() {
    return WebSystem.getWebPath(requestHostNumber);
  }

  public String getNowUrlQuery() {
    return http_get_data;
  }

  /**
   * Walks up from the file's folder to the web root, prepending "/name" at each level, so root /w
   * and file /w/a/b/x.jsp give /a/b/. A file directly in the root gives /. The file must lie under
   * getWebPath for the loop to reach the root.
   */
  public String getNowUrlFolder() {

    File tempFolder = getNowFile().getParentFile();
    File rootFolder = new File(getWebPath());
    /*
     * 返回 URL 需要的資料格式
     */
    StringBuilder fullPath = new StringBuilder();
    while (!tempFolder.equals(rootFolder)) {
      // Inserting '/' at 0 and then the name at 1 puts "/name" in front of what is already built.
      fullPath.insert(0, '/').insert(1, tempFolder.getName());
      tempFolder = tempFolder.getParentFile();
    }
    fullPath.append('/');
    return fullPath.toString();
  }

  public boolean isSSL() {
    return isSSL;
  }

  /*
   * 一個 name 可能會對應到多個 FormDataEntry, 這裡只取第一個
   */
  public DMpFormData.FormDataEntry getFormDataEntry(String key) {
    if (dMpFormData == null) {
      return null;
    } else {
      DMpFormData.FormDataEntry tempFDEs[] = dMpFormData.formDataEntryMap.get(key);
      if (tempFDEs == null) {
        return null;
      }
      return tempFDEs[0];
    }
  }

  /*
   * 一個 name 可能會對應到多個 FormDataEntry
   */
  public DMpFormData.FormDataEntry[] getFormDataEntryValues(String key) {
    if (dMpFormData == null) {
      return null;
    } else {
      DMpFormData.FormDataEntry tempFDEs[] = dMpFormData.formDataEntryMap.get(key);
      if (tempFDEs == null) {
        return null;
      }
      return tempFDEs;
    }
  }

  /**
   * 回傳所有 formDataEntry資料name欄位
   */
  public Set<String> getFormDataNameSet() {
    if (dMpFormData == null) {
      return null;
    }
    return Collections.unmodifiableSet(dMpFormData.formDataEntryMap.keySet());
  }
  private Socket inSocket;
  /**
   * Scratch fields reused while tokenizing and looking up parameters.
   */
  private String parameterKey, parameterValue;
  private HashMap<String, String[]> post_get_map = new HashMap<String, String[]>();
  private String[] parameterValueList;
  private int requestHostNumber;
  private String http_get_data;
  private File f_http_file;
  private HashMap<String, String> all_http_head_table;
  private ArrayList<String> all_http_head_list;
  private HashMap<String, String> cookiesTable;
  private DMpFormData dMpFormData;

  public HashMap<String, String> getAllHttpHeadTable() {
    return all_http_head_table;
  }
  private final MyURLDecoder myURLDecoder;

  private Map<String, Object> attributeMap = new HashMap<String, Object>();
}
