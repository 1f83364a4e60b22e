/*
 * Runs ReName.main against a small temporary tree to check renaming by extension: the "folder"
 * mode touches only the top folder, while "allsubfolder" walks every subfolder.
 */
package com.fenbenia.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReNameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds an upper-case .TXT at the top, an .html that must not match, and a .txt one level
	 * down.
	 */
	private File tree() throws Exception {
		File root = tmp.newFolder("site");
		new File(root, "a.TXT").createNewFile();
		new File(root, "keep.html").createNewFile();
		new File(root, "sub").mkdir();
		new File(root, "sub/b.txt").createNewFile();
		return root;
	}

	@Test
	public void folderRenamesOnlyTheTopFolder() throws Exception {
		File root = tree();
		ReName.main(new String[] {"folder", root.getPath(), "txt", "htm"});
		// The extension match ignores case, so a.TXT becomes a.htm, while keep.html stays because
		// its extension is not txt.
		assertTrue(new File(root, "a.htm").exists());
		assertTrue(new File(root, "keep.html").exists());
		assertTrue(new File(root, "sub/b.txt").exists());
	}

	@Test
	public void allsubfolderRenamesTheWholeTree() throws Exception {
		File root = tree();
		ReName.main(new String[] {"allsubfolder", root.getPath(), "txt", "htm"});
		assertTrue(new File(root, "a.htm").exists());
		assertTrue(new File(root, "sub/b.htm").exists());
		assertFalse(new File(root, "sub/b.txt").exists());
	}
}
