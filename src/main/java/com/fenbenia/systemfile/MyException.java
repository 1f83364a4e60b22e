/*
 * An exception whose message puts the title in blue bold HTML, then "Error At {in}", then an
 * optional detail; the two-argument form has no markup. The Writer form closes the stream first
 * and logs a coded line to stdout if closing fails.
 */
package com.fenbenia.systemfile;

import java.io.IOException;
import java.io.Writer;

public class MyException extends Exception
{
  public MyException(final Writer writerStream, final String title, final String in)
  {
      super("<font color=\"#0000FF\"><b>" + title + "</b></font>  Error At {" + in + "}");

      if (writerStream == null) {
          return;
      }
    try
    {
        writerStream.close();
    }
    catch (final IOException ex)
    {
        System.out.println("(Code:E012x0001) " + ex);
    }

  }

  public MyException(final String title, final String in)
  {
    super(title + "  Error At {" + in + "}");
  }

  public MyException(final String title, final String in, final String detail)
  {
    super("<font color=\"#0000FF\"><b>" + title + "</b></font>  Error At {" + in + "}" + detail);
  }
}
