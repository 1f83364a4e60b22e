/*
 * Writes one piece of content to disk three times, side by side: as is, gzip-compressed and
 * deflate-compressed. Each file is named by the given base name plus a dot and the SupportCompress
 * constant's name. The returned Entry keeps only the content type and the base name, so a reader
 * picks a variant by appending the suffix it wants.
 */
package com.fenbenia.webserver;

import com.fenbenia.denum.SupportCompress;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 静态页
 * 
 * 用于生成静态页 1 正常文件内容 2 gzip 压缩 3 deflate 压缩
 * 
 */
public class StaticPage {
	public static Entry Create(String icontentType,
			String istaticPageFileName, byte[] staticPageFileContent)
			throws IOException {
		File staticPageFile = new File(istaticPageFileName + '.'
				+ SupportCompress.no.name());

		// Missing parent folders are created first, and all three files share that folder.
		if (!staticPageFile.getParentFile().exists()) {
			staticPageFile.getParentFile().mkdirs();
		}

		OutputStream outputStream = null;
		try {
//	1 正常文件内容
			outputStream = new BufferedOutputStream(new FileOutputStream(
					staticPageFile));
			outputStream.write(staticPageFileContent);
			outputStream.flush();
			outputStream.close();
			// Each stream is set to null once it is closed, so the finally block closes only a
			// stream left open by a failed write.
			outputStream = null;
//	2 gzip 压缩
			staticPageFile = new File(istaticPageFileName + '.'
					+ SupportCompress.gzip.name());
			outputStream = new BufferedOutputStream(new GZIPOutputStream(
					new FileOutputStream(staticPageFile)));
			outputStream.write(staticPageFileContent);

			outputStream.flush();
			outputStream.close();
			outputStream = null;
//	3 deflate 压缩
			staticPageFile = new File(istaticPageFileName + '.'
					+ SupportCompress.deflate.name());
			outputStream = new BufferedOutputStream(new DeflaterOutputStream(
					new FileOutputStream(staticPageFile)));
			outputStream.write(staticPageFileContent);

			outputStream.flush();
			outputStream.close();
			outputStream = null;
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}

		return new Entry(icontentType, istaticPageFileName);
	}

	public static class Entry {
		private Entry(String icontentType, String istaticPageFileName) {
			contentType = icontentType;
			staticPageFileName = istaticPageFileName;
		}

		public String getContentType() {
			return contentType;
		}

		public String getStaticPageFileName() {
			return staticPageFileName;
		}

		private String contentType;
		// 不包含静态文件的压缩后缀
		private String staticPageFileName;
	}
}
