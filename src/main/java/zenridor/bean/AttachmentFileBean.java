/*
 * Checks uploaded form-data files against a size limit and a 50-character name limit, and saves
 * accepted ones under random UUID names in a folder taken from the session's resource bundle. The
 * constructor reads the limit and builds and creates the save folder. saveAttachmentFile then
 * records the original and stored names for the getters. Static helpers map a stored name back to
 * a File in one of three folders, caching each folder path the first time it is asked for.
 */
package zenridor.bean;

import com.fenbenia.dqm.DMpFormData;
import com.fenbenia.dqm.DSessionItface;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;
import java.util.UUID;

public class AttachmentFileBean {
	public AttachmentFileBean(DSessionItface session, String subFolder) {
		this.session = session;

		bundle = CommBean.getBundle(session);

		try {
			allow_attachment_size = Integer.parseInt(bundle
					.getString("config_attachment_allow_size"));
		} catch (Exception ex) {
			allow_attachment_size = 0;
		}

		saveDir = getFileSaveFolder(bundle, subFolder);
		File saveDirFile = new File(saveDir);
		if (!saveDirFile.exists()) {
			saveDirFile.mkdirs();
		}
	}

	/**
	 * Returns -13 as soon as a file name exceeds 50 characters or cannot be decoded, -11 when the
	 * summed size of all file entries exceeds the limit, and 0 otherwise; null and non-file
	 * entries are skipped.
	 */
	public int checkAllAttachmentFile(DMpFormData.FormDataEntry[] formDataEntry) {
		int size = 0;

		for (int i = 0; i < formDataEntry.length; i++) {
			if (formDataEntry[i] == null || !formDataEntry[i].isFile()) {
				continue;
			}

			size += formDataEntry[i].getContentSize();

			try {
				if (formDataEntry[i].getFileName(CommBean.getCharsetName(session)).length() <= 50) {
					continue;
				}
				return -13;
			} catch (UnsupportedEncodingException ex) {
				return -13;
			}
		}

		if (size > allow_attachment_size) {
			return -11;
		}

		return 0;
	}

	// 返回1==-11===表示文件超限
	// 返回2==-12===对文件处理存在错误
	// 0=正常
	public int saveAttachmentFile(DMpFormData.FormDataEntry formDataEntry) {
		if (formDataEntry == null || !formDataEntry.isFile()) {
			return 99;
		}

		if (formDataEntry.getContentSize() > allow_attachment_size) {
			return -11;
		}

		try {
			attachmentFileName = formDataEntry.getFileName(CommBean
					.getCharsetName(session));
			int attachmentFileNameLength = attachmentFileName.length();
			if (attachmentFileNameLength == 0) {
				return 99;
			}
			if (attachmentFileNameLength > 50) {
				return -13;
			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			return -12;
		}

		// Random names are drawn until one is not yet on disk, so an existing stored file is not
		// reused as the target.
		String fileSaveName = UUID.randomUUID().toString();
		File saveFile = new File(saveDir + fileSaveName);

		while (saveFile.exists()) {
			fileSaveName = UUID.randomUUID().toString();

			saveFile = new File(saveDir + fileSaveName);
		}

		attachmentSaveFileName = fileSaveName;

		if (formDataEntry.saveToFile(saveFile, false, false)) {
			return 0;
		} else {
			return -12;
		}
	}

	public String getAttachmentFileName() {
		return attachmentFileName;
	}

	public String getAttachmentSaveFileName() {
		return attachmentSaveFileName;
	}

	public File getAttachmentFile() {
		return new File(saveDir + attachmentSaveFileName);
	}

	private DSessionItface session;

	private String attachmentFileName;
	private String attachmentSaveFileName;

	private ResourceBundle bundle;

	// 规则值为零，表示不允许添加文件
	private int allow_attachment_size;
	private String saveDir;
	public static String forumsubjectFileSaveFolder;
	public static final String forumsubjectFileSubFolder = "forumsubjectfiles";
	public static String forumcontentFileSaveFolder;
	public static final String forumcontentFileSubFolder = "forumcontentfiles";
	public static String messageSaveFolder;
	public static final String messageSubFolder = null;

	/**
	 * Turns both slash kinds into the platform separator and forces a trailing one; for example
	 * "data\att" on Unix becomes "data/att/", and with the subject subfolder
	 * "data/att/forumsubjectfiles/".
	 */
	private static String getFileSaveFolder(ResourceBundle bundle, String subFolder) {
		String saveFolder = bundle.getString("config_attachment_save_path");

		saveFolder = saveFolder.replace('/', File.separatorChar);
		saveFolder = saveFolder.replace('\\', File.separatorChar);

		if (saveFolder.charAt(saveFolder.length() - 1) != File.separatorChar) {
			saveFolder = saveFolder + File.separatorChar;
		}

		if (subFolder == null) {
			return saveFolder;
		}

		return saveFolder + subFolder + File.separatorChar;
	}

	public static File getForumsubjectFileSaveFolder(ResourceBundle bundle,
			String filesavename) {
		// The folder is computed from the first bundle passed and cached in a static field, so
		// bundles passed later are ignored.
		if (forumsubjectFileSaveFolder == null) {
			forumsubjectFileSaveFolder = getFileSaveFolder(bundle,
					forumsubjectFileSubFolder);
		}

		return new File(forumsubjectFileSaveFolder + filesavename);
	}

	public static File getForumcontentFileSaveFolder(ResourceBundle bundle,
			String filesavename) {
		if (forumcontentFileSaveFolder == null) {
			forumcontentFileSaveFolder = getFileSaveFolder(bundle,
					forumcontentFileSubFolder);
		}

		return new File(forumcontentFileSaveFolder + filesavename);
	}

	
	public static File getMessageSaveFolder(ResourceBundle bundle,
			String filesavename) {
		if (messageSaveFolder == null) {
			// messageSubFolder is null, so messages use the configured root folder itself.
			messageSaveFolder = getFileSaveFolder(bundle, messageSubFolder);
		}

		return new File(messageSaveFolder + filesavename);
	}
	
}
