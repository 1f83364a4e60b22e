package com.fenbenia.systemfile;

import java.io.IOException;
import java.io.Writer;

/**
 * The message is HTML-formatted for showing in a page.
 */
public class MyException extends Exception
{
  public MyException(final Writer writerStream, final String title, final String in)
  {
      super(new StringBuffer().append("<font color=\"#0000FF\"><b>").append(title).append("</b></font>").append("  Error At {").append(in).append("}").toString());

      // The writer is optional; when given it is closed here, and a close failure is only printed,
      // never thrown.
      if (writerStream == null) {
          return;
      }
    try
    {
        writerStream.close();

        return;
    }
    catch (final IOException ex)
    {
        System.out.println(new StringBuffer().append("(Code:E012x0001) ").append(ex).toString());



    }

  }

  public MyException(final String title, final String in)
  {
    super(new StringBuffer().append(title).append("  Error At {").append(in).append("}").toString());
  }

  public MyException(final String title, final String in, final String detail)
  {
    super(new StringBuffer().append("<font color=\"#0000FF\"><b>").append(title).append("</b></font>").append("  Error At {").append(in).append("}").append(detail).toString());
  }
}
