/*
 * Splits an in-memory multipart/form-data request body into named parts. The constructor scans for
 * each boundary line and records the offset just after it. It then parses each part's header block
 * with initFormDataEntry and sets where that part's data ends from the next recorded offset. Each
 * FormDataEntry keeps only start and end offsets into the shared formData array, so reading,
 * decoding and saving all go back to that one array. Parts that share a name are collected, in
 * body order, into one array in formDataEntryMap, which DRequest reads directly.
 */
package com.fenbenia.dqm;

import com.fenbenia.compile.directives.IncludeDirectivesFlag;
import com.fenbenia.systemfile.WebSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * FormData 資料管理...
 */
public class DMpFormData {

  /**
   * Finds every CR LF whose preceding bytes equal the boundary and stores the offset after the LF,
   * which is where a part's header block begins. The end offsets assume iboundary is the full
   * delimiter text as it appears in the body.
   */
  public DMpFormData(String iboundary, byte[] postContent,
          File if_http_file) throws IOException {

    // Encoded with the same charset used later for header text, so byte comparison matches the
    // body's encoding.
    byteBoundary = iboundary.getBytes(WebSystem.getDataEnc());

    formData = postContent;
    f_http_file = if_http_file;
    boolean isInit;
    // Starts at 1 so that formData[i - 1] is always a valid index.
    for (int i = 1; i < formData.length; i++) {
      isInit = false;
      // 去看本次 post 資料裡面, 有包含 Boundary 的字串部份...找到就記錄下來...

      if (formData[i] == 10 && formData[i - 1] == 13) {
        isInit = isBoundary(i - 1);
      }
      if (isInit) {
        posList.add(new Integer(i + 1));
      }
    }
    //放入全部 Map
    tempInt = posList.size() - 1;
    FormDataEntry tempFormDataEntry;
    for (int i = 0; i < tempInt; i++) {
      if ((tempFormDataEntry = initFormDataEntry(posList.get(i))) != null) {
        // A part's data is followed by CR LF, the delimiter and CR LF before the next offset, so
        // the inclusive end is next - B - 5. With B = 10 and next = 100, the end is 85.
        tempFormDataEntry.setDataEndPos(posList.get(i + 1) - byteBoundary.length - 5);
        putToEntryMap(tempFormDataEntry.getName(),tempFormDataEntry);
      }
    }
    // 最後一筆...
    if (tempInt>=0 && (tempFormDataEntry = initFormDataEntry(posList.get(tempInt))) != null) {
      // After the last part come CR LF, the delimiter, two closing bytes and CR LF, which is B + 6
      // bytes. The inclusive end is therefore length - B - 7, e.g. 200 - 10 - 7 = 183.
      tempFormDataEntry.setDataEndPos(formData.length - byteBoundary.length - 7);
      putToEntryMap(tempFormDataEntry.getName(),tempFormDataEntry);
    }
  }
  /*
   * 一個 name 可能會對應到多個 FormDataEntry
   */
  private void putToEntryMap(String entryName,FormDataEntry formDataEntry){
    FormDataEntry tempFDEs[];
    if( (tempFDEs=formDataEntryMap.get( entryName ))==null )
      formDataEntryMap.put(entryName, new FormDataEntry[]{formDataEntry});
    else{
      FormDataEntry reFDEs[]=new FormDataEntry[tempFDEs.length+1];
      System.arraycopy(tempFDEs,0,reFDEs,0,tempFDEs.length);
      reFDEs[tempFDEs.length]=formDataEntry;
      formDataEntryMap.put(entryName, reFDEs);
    }
  }
  /**
   * pos is the index of a CR; returns true only when the byteBoundary.length bytes just before it
   * match exactly, and false when there are not enough bytes before it.
   */
  private boolean isBoundary(int pos) {
    pos = pos - byteBoundary.length;
    if (pos < 0) {
      return false;
    }
    for (int i = 0; i < byteBoundary.length; i++) {
      if (formData[pos + i] != byteBoundary[i]) {
        return false;
      }
    }
    return true;
  }
  private ArrayList<byte[]> fdeCtList = new ArrayList<byte[]>();
  private File f_http_file;
  private byte formData[];
  private byte byteBoundary[];

  /**
   * Finds the blank line (CR LF CR LF) that ends a part's headers and parses the header block
   * before it. Returns an entry whose data starts just after that blank line, or null when no
   * blank line follows or no name= parameter is present.
   */
  private FormDataEntry initFormDataEntry(int nowPos) throws UnsupportedEncodingException {
    for (int i = nowPos + 3; i < formData.length; i++) {
      if (formData[i - 3] == 13 &&
              formData[i - 2] == 10 &&
              formData[i - 1] == 13 &&
              formData[i] == 10) {
        fdeCtList.clear();
        // 只拿出 Content-Disposition header 部份, 看是一般表單資料or檔案
        byte[] ctBytes = new byte[i - nowPos - 3];
        System.arraycopy(formData, nowPos, ctBytes, 0, ctBytes.length);
        int lastFoundNo = 0;
        // 將資料分割..有引號外的分號(;)或者換行就切開...
        byte tempBytes[];
        boolean quoted = false;
        // 34 is a double quote and 59 a semicolon, so a semicolon inside a quoted value does not
        // split it. A header block of 'Content-Disposition: form-data; name="f";
        // filename="a.txt"', then CR LF, then 'Content-Type: text/plain' yields four segments.
        for (int j = 1; j < ctBytes.length; j++) {
          if (ctBytes[j] == 34) {
            quoted = !quoted;
          }
          if (ctBytes[j] == 59 && !quoted) {
            tempBytes = new byte[j - lastFoundNo];
            System.arraycopy(ctBytes, lastFoundNo, tempBytes, 0, tempBytes.length);
            fdeCtList.add(tempBytes);
            lastFoundNo = j + 1;
          }
          if (ctBytes[j] == 10 && ctBytes[j - 1] == 13) {
            // The length minus one drops the CR that precedes this LF.
            tempBytes = new byte[j - lastFoundNo - 1];
            System.arraycopy(ctBytes, lastFoundNo, tempBytes, 0, tempBytes.length);
            fdeCtList.add(tempBytes);
            lastFoundNo = j + 1;
          }
        }
        // Adds the text after the last separator, which is usually the final header line.
        if (ctBytes.length > lastFoundNo) {
          tempBytes = new byte[ctBytes.length - lastFoundNo];
          System.arraycopy(ctBytes, lastFoundNo, tempBytes, 0, tempBytes.length);
          fdeCtList.add(tempBytes);
        }
        // 開始分析各 entry 內容...
        String tempLine = null;
        String contentDisposition = null;
        String name = null;
        String contentType = null;
        byte absolutePath[] = null;
        for (int k = 0; k < fdeCtList.size(); k++) {
          tempBytes = fdeCtList.get(k);
          tempLine = new String(tempBytes, WebSystem.getDataEnc()).trim();
          // Segments are trimmed and matched case-insensitively by prefix. 20 and 13 are the
          // lengths of the 'content-disposition:' and 'content-type:' prefixes.
          if (tempLine.toLowerCase().startsWith("content-disposition:")) {
            contentDisposition = tempLine.substring(20).trim();
          } else if (tempLine.toLowerCase().startsWith("name=")) {
            name = tempLine.substring(5).trim();
            // Strips the first and last character, the surrounding quotes, so '"f"' becomes f.
            name = name.substring(1, name.length() - 1);
          } else {
            if (tempLine.toLowerCase().startsWith("filename=")) {
              int f = -1;
              int l = -1;
              // Works on the raw untrimmed bytes and takes the text between the first and last
              // quote, keeping the bytes undecoded until getAbsolutePath. With no quotes, f and l
              // stay -1 and the result is empty.
              for (int ck = 9; ck < tempBytes.length; ck++) {
                if (tempBytes[ck] == 34) {
                  f = ck;
                  break;
                }
              }
              for (int ck = tempBytes.length - 1; ck > 9; ck--) {
                if (tempBytes[ck] == 34) {
                  l = ck;
                  break;
                }
              }
              if (l - f > 1) {
                absolutePath = new byte[l - f - 1];
                System.arraycopy(tempBytes, f + 1, absolutePath, 0, absolutePath.length);
              } else {
                // A filename parameter with no text between quotes still gives a non-null empty
                // array, so isFile reports true.
                absolutePath = new byte[0];
              }
            } else if (tempLine.toLowerCase().startsWith("content-type:")) {
              contentType = tempLine.substring(13).trim();
            }
          }
        }
        // 無 name, 不符合資料表單資料格式, 忽略.
        if (name == null) {
          return null;
        }
        //傳回該資料欄的所有設定值
        return new FormDataEntry(contentDisposition, name, absolutePath,
                contentType, i + 1);
      }
    }
    return null;
  }

  /**
   * Length of the whole multipart body, not of any single part.
   */
  int getContentLength() {
    return formData.length;
  }
  private ArrayList<Integer> posList = new ArrayList<Integer>();
  private int tempInt;
  /**
   * Package-private so DRequest can look parts up by name; each value array holds every part
   * sharing that name.
   */
  Map<String, FormDataEntry[]> formDataEntryMap = new HashMap<String, FormDataEntry[]>();

  /* 
   * 表單資料欄資料結構...
   */
  public class FormDataEntry {

    private FormDataEntry(String icontentDisposition, String iname,
            byte[] iabsolutePath, String icontentType, int idataStartPos) {
      contentDisposition = icontentDisposition;
      name = iname;
      absolutePath = iabsolutePath;
      contentType = icontentType;
      dataStartPos = idataStartPos;
      // nowPos is the cursor used by read and reset by resetRead.
      nowPos = dataStartPos;
    }
    private String contentDisposition;
    private String name;
    private String contentType;
    private byte absolutePath[];
    private int dataStartPos;
    /**
     * Inclusive index of the part's last byte; equals dataStartPos - 1 for empty data.
     */
    private int dataEndPos;
    private int nowPos;

    public String getValue(String enc) throws UnsupportedEncodingException {
      // Decodes the inclusive range dataStartPos..dataEndPos; empty data gives an empty string.
      return new String(formData, dataStartPos, dataEndPos - dataStartPos + 1, enc);
    }

    public String getValue() throws UnsupportedEncodingException {
      return getValue(WebSystem.getDataEnc());
    }

    public int getContentSize() {
      return dataEndPos - dataStartPos + 1;
    }

    /**
     * Returns each byte as 0 to 255, since & 255 turns the signed byte -1 into 255. Returns -1
     * once past dataEndPos.
     */
    public int read() {
      if (nowPos > dataEndPos) {
        return -1;
      }
      return (formData[nowPos++] & 255);
    }

    public void resetRead() {
      nowPos = dataStartPos;
    }

    /**
     * A relative fileName is resolved against the directory of the requested file. A
     * FileNotFoundException is replaced by one carrying the localized message. The stream is
     * closed in finally.
     */
    public void saveToFile(String fileName, boolean append) throws IOException {
      FileOutputStream fout = null;
      try {
        if (IncludeDirectivesFlag.isRelativeAddress(fileName)) {
          fout = new FileOutputStream(f_http_file.getParent() + File.separatorChar + fileName, append);
        } else {
          fout = new FileOutputStream(fileName, append);
        }
        fout.write(formData, dataStartPos, dataEndPos - dataStartPos + 1);
      } catch (FileNotFoundException ex) {
        throw new FileNotFoundException("saveToFile " + WebSystem.getLg().E_D_DMpFormData[0]);
      } finally {
        if (fout != null) {
          fout.close();
        }
      }
    }

    /*
     * 支援絶對路徑...
     */
    public boolean saveToFile(File file, boolean overWrite, boolean append) {
      try {
        if (!overWrite && file.exists()) {
          return false;
        }
        FileOutputStream fout = new FileOutputStream(file, append);
        try {
          fout.write(formData, dataStartPos, dataEndPos - dataStartPos + 1);
        } finally {
          fout.close();
        }
        return true;
      } catch (IOException ex) {
        return false;
      }
    }

    public String getContentDisposition() {
      return contentDisposition;
    }

    public String getName() {
      return name;
    }

    /**
     * True whenever a filename parameter was present, even an empty one.
     */
    public boolean isFile() {
      return (absolutePath != null);
    }

    public String getAbsolutePath(String enc) throws UnsupportedEncodingException {
      if (absolutePath == null) {
        return null;
      } else {
        return new String(absolutePath, enc);
      }
    }

    public String getAbsolutePath() throws UnsupportedEncodingException {
      return getAbsolutePath(WebSystem.getDataEnc());
    }

    /**
     * Backslashes become slashes and only the text after the last slash is kept, so 'C:\dir\a.txt'
     * gives a.txt. The result goes through the outer tempInt field.
     */
    public String getFileName(String enc) throws UnsupportedEncodingException {
      if (absolutePath == null) {
        return null;
      } else {
        String fileName = new String(absolutePath, enc).replace('\\', '/');
        if ((tempInt = fileName.lastIndexOf("/")) >= 0) {
          fileName = fileName.substring(tempInt + 1);
        }
        return fileName;
      }
    }

    public String getFileName() throws UnsupportedEncodingException {
      return getFileName(WebSystem.getDataEnc());
    }

    /**
     * Includes the dot, so a.txt gives .txt. Returns an empty string when there is no dot or the
     * only dot is at index 0, so .cfg gives an empty string. Returns null for a non-file part.
     */
    public String getFileExtName(String enc) throws UnsupportedEncodingException {
      String fileName = getFileName(enc);
      if (fileName == null) {
        return null;
      }
      tempInt = fileName.lastIndexOf(".");
      if (tempInt <= 0) {
        return "";
      }
      return fileName.substring(tempInt);
    }

    public String getFileExtName() throws UnsupportedEncodingException {
      return getFileExtName(WebSystem.getDataEnc());
    }

    public String getContentType() {
      return contentType;
    }

    /**
     * Clamps an end before the start to dataStartPos - 1, so getContentSize yields 0 instead of a
     * negative size.
     */
    private void setDataEndPos(int endPos) {
      if (endPos < dataStartPos) {
        dataEndPos = dataStartPos - 1;
      } else {
        dataEndPos = endPos;
      }
    }
  }
}
