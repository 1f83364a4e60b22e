/*
 * Stores an error message in the session through WebEvent.privateSend and redirects to
 * /msg/error.htm.
 */
package zenridor.comm;

import com.fenbenia.dqm.DResponseItface;
import com.fenbenia.dqm.DSessionItface;

import java.io.IOException;

/**
 * Вывод сообщения об ошибке
 *
 */
public class WebErr extends WebEvent
{

    public static void send(DSessionItface session, String code, String content, String backurl, int backurlname, DResponseItface rs) throws IOException
    {
        privateSend(session, code, content, backurl, backurlname, rs, "/msg/error.htm");
    }
}
