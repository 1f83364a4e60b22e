/*
 * Turns compiler output and runtime stack traces from Java generated for a page into a MyException
 * that points back at page locations. Both public factories scan the text for the generated file's
 * name followed by a line number. For each hit, getDhtmlErrLine reopens that Java file and reads
 * up to the line, tracking the last one-line marker comment and the include begin/end markers.
 * Each hit adds one comma-separated entry. An unreadable hit, or no hit at all, adds the
 * Version.E_C_CreateJava[7] entry instead.
 */
package com.fenbenia.systemfile;

import com.fenbenia.compile.CompileTools;
import com.fenbenia.dqm.DServer;
import com.fenbenia.region.Version;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateErr
{

    public static MyException CreateDqmCompileError(final String errInfo,
                                                    final File javaFile,
                                                    final String errDqmName)

    {

        final StringBuilder allErrLine = new StringBuilder();

        final StringBuilder errBuilder = new StringBuilder(errInfo);

        // Pattern.quote keeps the dot in a name such as Foo.java literal, so the pattern matches
        // text like "Foo.java:12:" and captures 12.
        final Pattern errJavaFileName_pattern = Pattern.compile(Pattern.quote(javaFile.getName()) + ":(\\d+):");

        final Matcher matcher = errJavaFileName_pattern.matcher(errBuilder);

        while (matcher.find())
        {
            try
            {
                // A number too big for int throws here and is caught below, adding the fallback
                // entry instead of ending the scan.
                final int javaFileErrLineNo = Integer.parseInt(matcher.group(1));

                allErrLine.append(CreateErr.getDhtmlErrLine(javaFile,javaFileErrLineNo)).append(',');
            }
            catch (final Exception e)
            {
                allErrLine.append(Version.E_C_CreateJava[7]).append(',');
            }
        }

        // Drops the trailing comma, so the entries "a," and "b," become "a,b".
        if (allErrLine.length() > 0)
        {
            allErrLine.deleteCharAt(allErrLine.length() - 1);
        }
        else
        {
            allErrLine.append(Version.E_C_CreateJava[7]);
        }

        return new MyException(errDqmName + ":" + allErrLine, Version.E_C_CreateJava[0].toString(), "<pre>" + errInfo + "</pre>");
    }


    /**
     * Unlike the compile case, the message starts with the page path relative to the host's web
     * root, and the detail is the stack trace.
     */
    public static MyException CreateDqmRunTimeError(final Throwable e,
                                                    final File f_http_file,
                                                    final File classFile,
                                                    final int requestHostNumber)
    {
        final CharArrayWriter cpErrChars = new CharArrayWriter();
        final PrintWriter cpErr = new PrintWriter(cpErrChars, true);

        // Captures the whole trace as text so it can be both scanned and shown.
        e.printStackTrace(cpErr);

        final StringBuilder errBuilder = new StringBuilder(cpErrChars.toString());

        String strErrJavaFile = null;

        try
        {
            strErrJavaFile = classFile.getCanonicalPath();
        }
        catch (final IOException ex)
        {
            strErrJavaFile = classFile.getAbsolutePath();
        }

        // replace the ".class" extension with ".java"
        strErrJavaFile = strErrJavaFile.substring(0, strErrJavaFile.length() - 6) + ".java";

        // Assumes classFile ends in ".class", because the six characters cut above are taken as
        // that extension: Foo.class becomes Foo.java in the same folder.
        File errJavaFile = new File(strErrJavaFile);
        try
        {
            errJavaFile = errJavaFile.getCanonicalFile();
        }
        catch (final IOException ex) {}

        // Matches stack frames of the form "(Foo.java:42)" and captures 42; only the file name is
        // compared, not its folder.
        final Pattern errJavaFileName_pattern = Pattern.compile("\\(" + Pattern.quote(errJavaFile.getName()) + ":(\\d+)\\)");

        int javaFileErrLineNo = -1;

        final Matcher matcher = errJavaFileName_pattern.matcher(errBuilder);

        final StringBuilder allErrLine = new StringBuilder();

        while (matcher.find())
        {
            try
            {
                javaFileErrLineNo = Integer.parseInt(matcher.group(1));
                allErrLine.append(CreateErr.getDhtmlErrLine(errJavaFile,javaFileErrLineNo)).append(',');
            }
            catch (final Exception e1)
            {
                allErrLine.append(Version.E_C_CreateJava[7]).append(',');
            }
        }

        if (allErrLine.length() > 0)
        {
            allErrLine.deleteCharAt(allErrLine.length() - 1);
        }
        else
        {
            allErrLine.append(Version.E_C_CreateJava[7]);
        }

        String strErrDqmFile = null;
        try
        {
            strErrDqmFile = f_http_file.getCanonicalPath();
        }
        catch (final IOException ioEx)
        {
            strErrDqmFile = f_http_file.getAbsolutePath();
        }

        // Cuts off the web root by length alone, so the page must lie under WebSystem.getWebPath
        // for this host: root /srv/web and page /srv/web/a/p give /a/p.
        strErrDqmFile = strErrDqmFile.substring(WebSystem.getWebPath(requestHostNumber).length());

        strErrDqmFile = strErrDqmFile.replace('\\', '/');

        return new MyException(strErrDqmFile + ":" + allErrLine, Version.E_C_CreateJava[0].toString(), "<pre>" + DServer.HTMLEncode(cpErrChars.toString()) + "</pre>");
    }

    private static String getDhtmlErrLine(final File javaFile,
                                          final int javaFileErrLineNo) throws IOException
    {
        // this method throw IO ex!

        final ArrayList<String> includeFileList = new ArrayList<String>();

        String tempLine;
        int tempInt = 1;
        BufferedReader javaReader = null;
        String errLine = "";
        String findLine;
        String[] includeFileComments;

        try
        {
            javaReader = new BufferedReader(new FileReader(javaFile));


            while (++tempInt <= javaFileErrLineNo&&(tempLine = javaReader.readLine()) != null)
            {

                // The last one-line comment wins, so errLine ends as the nearest marker above the
                // error line.
                if ((findLine = CompileTools.getCommentOneLineComment(tempLine)) != null)
                {
                    errLine = findLine;

                    continue;

                }

                if ((includeFileComments = CompileTools.getCommentOneLineIncludeFile(tempLine)) != null)
                {
                    if ("begin".equals(includeFileComments[0]))
                    {
                        includeFileList.add(includeFileComments[1]);
                        continue;
                    }

                    if ("end".equals(includeFileComments[0]))
                    {
                        // ArrayList.remove drops only the first equal name, so nested includes of
                        // the same file unwind one at a time.
                        includeFileList.remove(includeFileComments[1]);
                        continue;
                    }
                }

            }
        }

        finally
        {

            if (javaReader != null)
            {
                try
                {
                    javaReader.close();
                }
                catch (final IOException ex) {}

            }

        }

        tempLine = CompileTools.processIncludeFileList(includeFileList);

        if (errLine.length() == 0)
        {
            errLine = Version.E_C_CreateJava[7].toString();
        }

        return tempLine + errLine;
    }


}
