/*
 * A console tool that recompiles every page of one virtual host and can then strip the sources.
 * main loads the web config, asks for a host number, and asks twice whether to hide code. The
 * constructor then empties the work folder and walks the web root through buildAll and buildOne to
 * generate Java for each page. When hiding, it then overwrites each compiled page and blanks every
 * generated .java file. Any failure prints a message and ends the process with System.exit(0).
 */
package com.fenbenia.tools;

import com.fenbenia.compile.CompileReader;
import com.fenbenia.compile.CreateJava;
import com.fenbenia.compile.DeleteAll;
import com.fenbenia.compile.FileName;
import com.fenbenia.region.Version;
import com.fenbenia.systemfile.WebSystem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;

public class Rebuild
{

    public static void main(final String[] args)
    {
        try
        {
            WebSystem.initWebconfig();
        }
        catch (final Exception ex)
        {
            System.err.println("initialize webconfig.xml error: " + ex);
            System.exit(0);
        }

        int cpHostNumber = -1;
        // One reader for every answer, so that answers piped in together are not lost to a
        // reader's buffer.
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

        System.out.print(Version.A_T_Rebuild[0]);
        try
        {
            // At end of input readLine returns null; parseInt then throws, and the tool exits as
            // it does for a non-number.
            cpHostNumber = Integer.parseInt(in.readLine());
        }
        catch (final Exception ex1)
        {
            System.err.print(Version.A_T_Rebuild[1]);
            System.exit(0);
        }

        // Accepts 0 up to getVHostNumber, both included.
        if (cpHostNumber < 0||cpHostNumber > WebSystem.getVHostNumber())
        {
            System.err.println(Version.A_T_Rebuild[2]);

            System.exit(0);
        }

        System.out.print(Version.A_T_Rebuild[7]);

        boolean ineedHideCode = false;

        try
        {
            String hideCode = in.readLine();
            // Only "y", in any case, turns hiding on; a null answer throws and exits, and any
            // other answer goes on without hiding.
            if (hideCode.toLowerCase().equals("y"))
            {
                ineedHideCode = true;
                System.out.print(Version.A_T_Rebuild[8]);
                hideCode = in.readLine();
                // Hiding overwrites the page sources, so any answer but a second "y" ends the tool
                // before building.
                if (!hideCode.toLowerCase().equals("y"))
                {
                    System.exit(0);
                }

            }
        }
        catch (final Exception ex)
        {
            System.err.print(Version.A_T_Rebuild[1]);
            System.exit(0);
        }

        System.out.print(Version.A_T_Rebuild[9]);

        if (ineedHideCode)
        {
            System.out.println(Version.enable);
        }
        else
        {
            System.out.println(Version.disable);
        }

        System.out.println("------------------------------------------------begin");

        new Rebuild(cpHostNumber, ineedHideCode);

        System.out.println("--------------------------------------------------end");
    }

    public Rebuild(final int irequestHostNumber, final boolean ineedHideCode)
    {
        this.requestHostNumber = irequestHostNumber;
        this.needHideCode = ineedHideCode;

        if (this.needHideCode) this.sfList = new ArrayList<String>();

        File workFile;

        this.workFolder = new File(WebSystem.getWebPath(this.requestHostNumber) + File.separatorChar + "WEB-INF");

        workFile = new File(WebSystem.getWebPath(this.requestHostNumber) + FileName.workPath);

        // A failed delete is accepted when the folder is already gone; if it still exists, nothing
        // is built.
        if (!DeleteAll.deleteAllFiles(workFile))
        {
            if (workFile.exists())
            {
                System.err.println(Version.A_T_Rebuild[3] + workFile.getAbsolutePath());
                return;
            }
        }

        try
        {

            this.buildAll(new File(WebSystem.getWebPath(this.requestHostNumber)));
        }
        catch (final Exception buildEx)
        {
            // nowCpFileName holds the last page started, so the message names the page whose
            // compile failed.
            System.err.println(this.nowCpFileName + Version.A_T_Rebuild[4] + buildEx);

            System.exit(0);
        }

        if (this.needHideCode)
        {
            System.out.println();
            System.out.println(Version.A_T_Rebuild[11]);

            try
            {
                this.hideDhtmlCode();
            }
            catch (final IOException hideDhtmlEx)
            {
                System.err.println(this.nowCpFileName + Version.A_T_Rebuild[6] + hideDhtmlEx);

                System.exit(0);
            }

            System.out.println();
            System.out.println(Version.A_T_Rebuild[12]);
            try
            {
                this.hideJavaCodeAll(new File(WebSystem.getWebPath(this.requestHostNumber) + FileName.workPath));
            }
            catch (final IOException hideJavaEx)
            {
                System.err.println(Version.A_T_Rebuild[10].toString() + hideJavaEx);

                System.exit(0);
            }

        }


    }

    /**
     * Recurses into every folder except workFolder, matched by File.equals on the path; a path
     * that is not a folder goes straight to buildOne.
     */
    private void buildAll(final File needBuildFile) throws Exception
    {

        final File[] listFiles = needBuildFile.listFiles();

        if (listFiles == null)
        {
            this.buildOne(needBuildFile);
            return;
        }

        for (int i = 0; i < listFiles.length; i++)
        {

            if (listFiles[i].isDirectory())
            {
                if (!listFiles[i].equals(this.workFolder)) this.buildAll(listFiles[i]);

            }
            else
            {
                this.buildOne(listFiles[i]);
            }
        }
    }

    private void buildOne(final File buildFile) throws Exception
    {
        if (buildFile.isDirectory()) return;

        final String temp = buildFile.getCanonicalPath().toLowerCase();

        // The path is lowercased before the suffix test, so it is compared with the extension
        // exactly as getDhtmlExtName returns it.
        if (temp.endsWith(WebSystem.getDhtmlExtName(this.requestHostNumber)))
        {
            this.nowCpFileName = buildFile.getCanonicalPath();

            final BufferedInputStream b_file_in = new BufferedInputStream(new FileInputStream(buildFile));

            final CompileReader cpReader = new CompileReader(b_file_in);

            // The CreateJava constructor does all the work; the object itself is not kept.
            new CreateJava(this.requestHostNumber,buildFile, cpReader);

            b_file_in.close();

            System.out.println(this.nowCpFileName + Version.A_T_Rebuild[5]);

            // Only pages that compiled without throwing are queued for hiding.
            if (this.needHideCode) this.sfList.add(this.nowCpFileName);

        }
    }


    /**
     * Replaces each compiled page's content with the bytes of scontent, then restores the page's
     * old modification time. If the time cannot be restored it throws, stopping at that page.
     */
    private void hideDhtmlCode() throws IOException
    {
        for (int i = 0; i < this.sfList.size(); i++)
        {
            this.nowCpFileName = this.sfList.get(i);
            final File tempFile = new File(this.nowCpFileName);

            final long lm = tempFile.lastModified();

            final FileOutputStream tempOut = new FileOutputStream(tempFile);

            tempOut.write(Rebuild.bcontent);

            tempOut.close();

            if (!tempFile.setLastModified(lm)) throw new IOException(Version.A_T_Rebuild[13].toString());
        }
    }

    /**
     * Walks the whole work folder and every subfolder, unlike buildAll, which skips one folder.
     */
    private void hideJavaCodeAll(final File needHideCodeFolder) throws IOException
    {
        final File[] listFiles = needHideCodeFolder.listFiles();

        if (listFiles == null)
        {
            this.hideJavaCodeOne(needHideCodeFolder);
            return;
        }

        for (int i = 0; i < listFiles.length; i++)
        {
            if (listFiles[i].isDirectory())
            {
                this.hideJavaCodeAll(listFiles[i]);
            }
            else
            {
                this.hideJavaCodeOne(listFiles[i]);
            }
        }
    }

    private void hideJavaCodeOne(final File needHideCodeFile) throws IOException
    {
        if (needHideCodeFile.isDirectory()) return;

        final String temp = needHideCodeFile.getCanonicalPath().toLowerCase();

        // Lines are rewritten one for one with CRLF endings, so line numbers in the generated
        // file, which CreateErr uses to map errors, still point at the same lines.
        if (temp.endsWith(".java"))
        {
            final FileReader freader = new FileReader(needHideCodeFile);
            final BufferedReader breader = new BufferedReader(freader);

            final StringBuilder tempContent = new StringBuilder();

            String tempLine;
            while ((tempLine = breader.readLine()) != null)
            {
                // single-line block comments are kept, every other line is blanked out
                if (tempLine.startsWith("/*") && tempLine.endsWith("*/"))
                {

                    tempContent.append(tempLine).append("\r\n");
                    continue;
                }

                tempContent.append(Rebuild.scontent).append("\r\n");
            }
            freader.close();

            final FileOutputStream fout = new FileOutputStream(needHideCodeFile);

            fout.write(tempContent.toString().getBytes());

            fout.close();

        }
    }


    /**
     * WEB-INF under this host's web root; buildAll never enters it.
     */
    private File workFolder;

    /**
     * Path of the page being compiled or hidden, used in error messages.
     */
    private String nowCpFileName;

    private static final String scontent = "//hideCode";

    /**
     * Encoded with the platform's default charset.
     */
    private static final byte[] bcontent = Rebuild.scontent.getBytes();

    private int requestHostNumber;

    private boolean needHideCode;

    /**
     * Created only when hiding is on, so it stays null otherwise, and hideDhtmlCode is reached
     * only when hiding is on.
     */
    private ArrayList<String> sfList = null;
}
