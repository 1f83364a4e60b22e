/*
 * Compares two version arrays of the form {major, minor} and returns true when the request version
 * is at least the base version. The major number decides first; the minor is compared only when
 * the majors are equal.
 */
package com.fenbenia.webserver;

/*****************************************************************************
    
 HTTPVer 类
    
 仅在作为主版本的HTTP版本高于请求版本时返回false;否则返回true
  
 
******************************************************************************/

public class HttpVer{	
	
	// 该方法用于检测版本是否支持
	//
	//@param requestHttpVer      请求版本      
	//@param baseHttpVer         主支持版本
	
	public static boolean isSupport(int[] requestHttpVer,int[] baseHttpVer){
		
		if(baseHttpVer[0]>requestHttpVer[0]){
			
			return false;
		}
		else if(baseHttpVer[0]<requestHttpVer[0]){
			
			return true;
		}
		else{
			
			if(baseHttpVer[0]==requestHttpVer[0]){
				
				// For example, with base {1,1}: request {1,0} gives false, and {1,1} gives true.
				if(baseHttpVer[1]<=requestHttpVer[1]){
					
					return true;
				}
				else{
					
					return false;
				}
			}
			else{
				
				return false;
			}			
		}	
	}						
}
