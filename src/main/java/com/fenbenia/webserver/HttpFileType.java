/*
 * Maps a resolved file to the handling type for GET or POST. A null file maps to webinf_type, and
 * a missing file maps to not-found. Only files ending in the host's dhtml extension are executed.
 */
package com.fenbenia.webserver;

import com.fenbenia.denum.RequestType;
import com.fenbenia.systemfile.WebSystem;

import java.io.File;

public class HttpFileType
{
	 public static RequestType cmd_get(File f_http_file,int requestHostNumber)
	 {
	  if (f_http_file == null)
	   return RequestType.webinf_type;
	  
	  if (!f_http_file.exists())
	   return RequestType.err_file_not_found;
	  
	  if (f_http_file.isDirectory()) 
	   return RequestType.list_type;
	  
	  // The name is lowercased before comparing, so the configured extension must be lowercase to
	  // ever match.
	  if (f_http_file.getName().toLowerCase().endsWith(WebSystem.getDhtmlExtName(requestHostNumber)))
	   return RequestType.class_type;
	   
	  return RequestType.get_type;
	 }
	 
	 public static RequestType cmd_post(File f_http_file,int requestHostNumber)
	 {
	  if (f_http_file == null)
	   return RequestType.webinf_type;
	  
	  if (!f_http_file.exists())
	   return RequestType.err_file_not_found;
	  
	  // POST is accepted only on dhtml files; directories and other files both get
	  // method_not_allowed_type.
	  if (f_http_file.isDirectory())
	   return RequestType.method_not_allowed_type;
		 
	  if (!f_http_file.getName().toLowerCase().endsWith(WebSystem.getDhtmlExtName(requestHostNumber)))
	   return RequestType.method_not_allowed_type;
	   
	  return RequestType.post_type;
	 }
}
