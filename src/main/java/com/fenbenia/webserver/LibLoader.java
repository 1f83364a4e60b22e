/*
 * Builds a class loader for one host number. It searches that host's WEB-INF/classes directory,
 * then each library file LibFileList lists for the same host. The classes directory URL goes to
 * the URLClassLoader constructor, which uses the system class loader as parent. Classes the parent
 * can load are therefore taken from the parent first.
 */
package com.fenbenia.webserver;

import com.fenbenia.compile.LibFileList;
import com.fenbenia.systemfile.WebSystem;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/*****************************************************************************
    
 LibLoader 类
    
 本类的作用是用于加载类文件和每个库文件
   
    
******************************************************************************/

public class LibLoader extends URLClassLoader{
    
    // 构建LibLoader类
    //
    //@param requestHostNumber  请求的主机号
    //@exception java.net.MalformedURLException
    
    public LibLoader(int requestHostNumber)throws MalformedURLException{
    	
    	// 设置搜索包
    	
        super(
                // 得到 形参 中路径的URL
                new URL[] {
                        (
                            new File(
                                     WebSystem.getWebPath(requestHostNumber)
                                     +File.separatorChar
                                     +"WEB-INF"
                                     +File.separatorChar
                                     +"classes"
                                     +File.separatorChar
                            )
                        )
                        .toURL()
                    }
            );
    
	    // 逐个加入库文件的URL
    	
        File[] libFiles = LibFileList.getLibFileList(requestHostNumber);
        
        // addURL appends after the URLs already present, so the search order is the classes
        // directory, then libFiles[0], libFiles[1] and so on. A MalformedURLException from any
        // toURL() call ends construction.
        for(int i=0;i<libFiles.length;i++){
            
            super.addURL(
                    libFiles[i].toURL()
                );
        }
    }
}
