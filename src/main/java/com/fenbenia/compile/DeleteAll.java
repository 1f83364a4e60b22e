/*
 * Deletes a file, or a directory tree depth-first, returning false at the first delete that fails.
 */
package com.fenbenia.compile;

import java.io.File;

public class DeleteAll {

	/**
	 * 刪除目錄下所有檔案與資料夾
	 * @param needDelFile File 此檔案類別的物件包含了需要刪除的檔案或路徑
	 */
	public static boolean deleteAllFiles(File needDelFile) {
		File[] listFiles = needDelFile.listFiles();
		// A null listing is treated as a plain file.
		if (listFiles == null) {
			if(!needDelFile.delete()) {
				return false;
			}
		} else {
			for (int i = 0; i < listFiles.length; i++) {
				if (listFiles[i].isDirectory()) {
					if (!deleteAllFiles(listFiles[i])) {
						return false;
					}
				} else {
					if (!listFiles[i].delete()) {
						return false;
					}
				}
			}
			// The directory is removed only after its contents are gone.
			if(!needDelFile.delete()) {
				return false;
			}
		}
		return true;
	}
}
