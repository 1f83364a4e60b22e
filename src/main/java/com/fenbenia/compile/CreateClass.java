/*
 * Compiles one Java source file with the JDK's javac entry point, using the configured source
 * encoding and a class path built from the system class path, the system root, the host's
 * WEB-INF/classes and each library file. Messages go to cpErr, and the javac exit status is
 * returned, where 0 means success.
 */
package com.fenbenia.compile;

import com.fenbenia.systemfile.WebSystem;
import com.sun.tools.javac.Main;

import java.io.File;
import java.io.PrintWriter;

public class CreateClass {

	public static int javac(int requestHostNumber, File javaFile,PrintWriter cpErr){
		final StringBuilder classPath=new StringBuilder();
		classPath.append(WebSystem.getSystemClassPath());
		classPath.append(File.pathSeparatorChar);
		classPath.append(WebSystem.getSystemRootPath());
		classPath.append(File.pathSeparatorChar).append(WebSystem.getWebPath(
				requestHostNumber)).append(File.separatorChar).append(
				"WEB-INF").append(File.separatorChar).append(
				"classes").append(File.separatorChar);
		File[] libFiles=LibFileList.getLibFileList(requestHostNumber);
		for (int i=0;i<libFiles.length;i++) {
			classPath.append(File.pathSeparatorChar).append(libFiles[i].getAbsolutePath());
		}

		final String[] args = {"-encoding",WebSystem.getDataEnc(),
			"-cp",classPath.toString(),
			javaFile.getAbsolutePath()};

		return Main.compile(args, cpErr);
	}
}
