package com.fenbenia.compile;

import com.fenbenia.fc.MD5Util;
import com.fenbenia.region.Version;
import com.fenbenia.systemfile.MyException;
import com.fenbenia.systemfile.WebSystem;

import java.io.File;
import java.io.IOException;

/**
 * 用于获取各种文件的名称
 */
public class FileName {
	private static Version lg = WebSystem.getLg();
	/*
	 * /WEB-INF/work/
	 */
	public static final String workPath = File.separatorChar + "WEB-INF" + File.separatorChar + "work" + File.separatorChar;
	
	/**
	 * 获取个文件的名称<br>
	 * 可针对java,class,dhtml,xml<br>
	 * @param requestHostNumber 访问的虚地址编号
	 * @param f_http_file DHtml的来源文件
	 * @param extName 输出文件的扩展名
	 * @return 输出文件
	 */
	public static File getFile(int requestHostNumber, File f_http_file, String extName) {
		// Dots in the source name become underscores so the name can be a Java class name. For
		// example, "index.dhtml" with extName ".java" gives "index_dhtml.java".
		StringBuilder dhtmlFile = new StringBuilder(f_http_file.getName().replace('.', '_'));
		dhtmlFile.append(extName);
		// The package directory is prepended after the name is built, so the result is the full
		// path inside the work directory.
		dhtmlFile.insert(0, getPackagePath(requestHostNumber, f_http_file));
		return new File(dhtmlFile.toString());
	}
	
	/**
	 * 获取文件所在包的目录路径，如...\WEB-INF\work\com\kangaroo_egg\子包\<br>
	 * @param requestHostNumber 虚地址编号
	 * @param f_http_file
	 * @return
	 */
	public static String getPackagePath(int requestHostNumber, File f_http_file) {
		StringBuilder javaPath = new StringBuilder();
		javaPath.append(WebSystem.getWebPath(requestHostNumber)).append(FileName.workPath);
		StringBuilder sPackagePath = new StringBuilder();
		// Dots in the package name become path separators. For "com.fenbenia.workfile.a.b"
		// this gives ...\WEB-INF\work\com\kangaroo_egg\workfile\a\b\ with a trailing separator.
		sPackagePath.append(getPackage(requestHostNumber, f_http_file).replace('.', File.separatorChar));
		sPackagePath.insert(0, javaPath);
		sPackagePath.append(File.separatorChar);
		return sPackagePath.toString();
	}
	
	/**
	 * 获取包名称，如com.fenbenia.子包<br>
	 * @param requestHostNumber 虚地址编号
	 * @param f_http_file dhtml文件
	 * @return
	 */
	public static String getPackage(int requestHostNumber, File f_http_file) {
		File rootFolder = new File(WebSystem.getWebPath(requestHostNumber));
		StringBuilder sPackage = new StringBuilder();
		// Walks up the parent directories until it reaches the web root, putting each directory
		// name in front with a dot. For <root>/a/b/x.dhtml this gives ".a.b" and then
		// "com.fenbenia.workfile.a.b". A file directly in the root gives only the base
		// package.
		while (!(f_http_file=f_http_file.getParentFile()).equals(rootFolder))
			sPackage.insert(0, f_http_file.getName()).insert(0, '.');
		sPackage.insert(0, "com.fenbenia.workfile");
		return sPackage.toString();
	}
	
	/**
	 * 获取类的包名称（以.结尾），如com.fenbenia.子包.
	 * @param classFile
	 * @return
	 */
	public static String getClassPackage(int requestHostNumber, File classFile) {
		File rootFolder = new File(WebSystem.getWebPath(requestHostNumber) + workPath);
		StringBuilder sPackage = new StringBuilder();
		// The root here is the work directory, not the web root. Each directory name is followed
		// by a dot, so the result ends with "." and is empty for a class that sits directly in
		// work.
		while (!(classFile=classFile.getParentFile()).equals(rootFolder))
			sPackage.insert(0, classFile.getName() + '.');
		return sPackage.toString();
	}
	
	/**
	 * 判断子目录名称是否为合法名称<br>
	 * 不允许出现如.(java虽然允许.号目录名称,但是会出现在同一个包名称下存在多个同名的包名称,例如./work/com/fenbenia.workfile和./work/com.fenbenia.workfile)<br>
	 * @param requestHostNumber
	 * @param f_http_file
	 * @throws MyException 
	 */
	public static void checkPackage(int requestHostNumber, File f_http_file) throws MyException {
		
		int i = 0;
		
		String tempDir = "";
		
		File rootFolder = new File(WebSystem.getWebPath(requestHostNumber));
		
		// Every directory between the file and the web root must be a valid Java identifier. A
		// dotted directory name would map two different paths onto the same package.
		while (!(f_http_file=f_http_file.getParentFile()).equals(rootFolder)) {
			
			tempDir = f_http_file.getName();
			
			// Error positions are 1-based, so a bad first character is reported "at 1".
			if(!Character.isJavaIdentifierStart(tempDir.codePointAt(0))) {
				throw new MyException( "CreateJavaException", 
						lg.E_C_CreateJava[10].toString() + " \"" + tempDir + "\" at 1");
			}
			
			for(i = 1;i < tempDir.length();i++) {
				// The reported position is i + 1, so it matches the 1-based position used for the
				// first character.
				if(!Character.isJavaIdentifierPart(tempDir.codePointAt(i))) {
					throw new MyException( "CreateJavaException", 
							lg.E_C_CreateJava[10].toString() + " \"" + tempDir + "\" at " + (i + 1));
				}
			}
		}
		
	}
	
	/**
	 * 删除路径中名称与实际（规范）名称不一致的目录<br>
	 * @param if_http_file
	 * @return 无法删除的目录路径，全部成功时为null
	 * @throws IOException
	 */
	public static String checkTwoPackage(int requestHostNumber, File if_http_file) throws IOException {
		
		StringBuilder sRootFile = new StringBuilder();
		sRootFile.append(WebSystem.getWebPath(requestHostNumber));
		
		sRootFile.append(FileName.workPath);
		sRootFile.append("com").append(File.separatorChar);
		sRootFile.append("fenbenia").append(File.separatorChar);
		sRootFile.append("workfile");
		
		File rootFolder = new File(sRootFile.toString());
		
		// The walk stops at ...\work\com\kangaroo_egg\workfile, so only package directories below
		// the base package are checked.
		while(!(if_http_file = if_http_file.getParentFile()).equals(rootFolder)) {
			// A directory is deleted only when its name differs from its canonical name, for
			// example by letter case. The first directory that cannot be deleted stops the walk,
			// and its canonical path is returned.
			if(!if_http_file.getName().equals(if_http_file.getCanonicalFile().getName()) && !DeleteAll.deleteAllFiles(if_http_file))
				return if_http_file.getCanonicalPath();
		}
		
		return null;
	}
	
	public static final String staticPagePath = File.separatorChar + "WEB-INF" + File.separatorChar + "static_page" + File.separatorChar;
	
	/**
	 * 获取静态页面的文件名称<br>
	 * @param staticPageId 静态页面的id
	 * @return
	 */
	public static String getStaticPageFile(int requestHostNumber, String staticPageId) {
		StringBuilder staticPageFile = new StringBuilder(WebSystem.getWebPath(requestHostNumber));
		// The page id is hashed, so the id text itself never appears in the file path.
		staticPageFile.append(staticPagePath).append(MD5Util.MD5Encode(staticPageId));
		return staticPageFile.toString();
	}

}
