/*
 * A command-line tool that changes one file extension to another in a folder, optionally in all
 * its subfolders too. main adds the dot to both extension arguments, reAllExtName walks the tree,
 * and reExtName renames one file. For each file that matches, it prints whether the rename worked
 * or failed.
 */
package com.fenbenia.tools;

import java.io.File;
import java.io.IOException;

public class ReName
{

    public static void main(final String [] args)
    {
        // Needs exactly four arguments: the kind, the directory, and the old and new extensions
        // without dots. A kind other than allsubfolder or folder does nothing.
        if (args.length != 4)
        {
            System.out.println("ReName kind directory oldExtName newExtname");
            return;
        }

        if (args[0].equalsIgnoreCase("allsubfolder"))
        {
            ReName.reAllExtName(new File(args[1]),'.' + args[2],'.' + args[3],true);
        }

        if (args[0].equalsIgnoreCase("folder"))
        {
            ReName.reAllExtName(new File(args[1]),'.' + args[2],'.' + args[3],false);
        }
    }

    private static void reExtName(final File needRenameFile, final String oldExtName, final String newExtName)
    {
        try
        {
            if (needRenameFile.isDirectory()) return;
            final String path = needRenameFile.getCanonicalPath();
            String temp = path.toLowerCase();
            // The suffix test ignores case, but the new name keeps the original stem: A.TXT with
            // .txt and .md becomes A.md.
            if (temp.endsWith(oldExtName.toLowerCase()))
            {

                temp = path.substring(0, path.length() - oldExtName.length()) + newExtName;
                if (needRenameFile.renameTo(new File(temp)))
                {
                    System.out.println(needRenameFile + " rename ok.");
                }
                else
                {
                    System.out.println(needRenameFile + " rename failed.");
                }
            }
        }
        catch (final IOException ex)
        {
            System.out.println(needRenameFile + " rename failed.");
        }
    }

    public static void reAllExtName(final File needRenameFile, final String oldExtName, final String newExtName, final boolean subFolder)
    {
        final File[] listFiles = needRenameFile.listFiles();
        // listFiles returns null for a plain file, so a single file given as the directory is
        // renamed directly.
        if (listFiles == null)
        {
            ReName.reExtName(needRenameFile,oldExtName,newExtName);
            return;
        }
        for (int i = 0; i < listFiles.length; i++)
        {
            if (listFiles[i].isDirectory())
            {
                if (subFolder)
                    ReName.reAllExtName(listFiles[i],oldExtName,newExtName,subFolder);
                continue;
            }

            ReName.reExtName(listFiles[i],oldExtName,newExtName);

        }

    }

}
