package com.fenbenia.compile;

import com.fenbenia.systemfile.WebSystem;

import java.io.File;
import java.io.FileFilter;

/**
 * The library files of a host: the jar files in its WEB-INF/lib folder.
 */
public class LibFileList {
	public static File[] getLibFileList(int requestHostNumber) {
		File libFolder = new File(WebSystem.getWebPath(requestHostNumber) + File.separatorChar
				+ "WEB-INF" + File.separatorChar + "lib");
		// listFiles returns null when the folder is missing or cannot be listed.
		File[] libFiles = libFolder.listFiles(new FileFilter() {
			public boolean accept(File file) {
				// The suffix is compared in lower case, so ".JAR" counts too. Folders are skipped
				// even when their names end in .jar.
				return file.isFile() && file.getName().toLowerCase().endsWith(".jar");
			}
		});
		// A host without a lib folder has no library files.
		return libFiles == null ? new File[0] : libFiles;
	}
}
