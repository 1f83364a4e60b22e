/*
 * Fixed-credential check guarding one path prefix. Requests outside the prefix pass; requests
 * under it pass only with the exact configured username and password.
 */
package com.fenbenia.webserver;

public class DefaultCheckServerPSW implements CheckServerPSW
{
 private String username;

 private String password;

 private String pswtitle;

 private String requestPath;

 public DefaultCheckServerPSW(String ipswtitle,String iusername,
   String ipassword,String irequestPath)
 {
  pswtitle = ipswtitle;
  username = iusername;
  password = ipassword;
  requestPath = irequestPath;
 }

 public boolean checkPSW(String iusername,String ipassword,
   String irequestPath,String iqueryData)
 {
  // With prefix "/admin", "/public/a" passes unchecked, while "/adminx" also counts as matching.
  // Query data is ignored.
  if (!irequestPath.startsWith(requestPath))
   return true;

  if (iusername.equals(username) && ipassword.equals(password))
   return true;

  return false;
 }

 public String getPswTitle()
 {
  return pswtitle;
 }
}
