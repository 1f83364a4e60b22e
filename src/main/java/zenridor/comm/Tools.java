/*
 * Text helpers for user-supplied content. They convert HTML special characters to entities and
 * back, and line breaks to <br> and back. They also substitute emoticon codes with image tags,
 * rewrite UBB tags such as [b] or [url] into HTML, check the format of e-mail addresses and URLs,
 * and mask the last field of an IP address. processUbbCode handles one tag kind at a time in a
 * fixed order, so later passes see the HTML produced by earlier ones. Its final javacode pass
 * undoes the processRt and encodeHtml conversions inside each block before escaping the text
 * again.
 */
package zenridor.comm;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Вспомогательные функции для обработки текста
 *
 */
public class Tools
{
    /**
     * Accepts a local part of word characters, dots and hyphens, then zero or more domain labels
     * each followed by a dot, then a final word run. matches() requires the whole string, so
     * "a.b@x-y.org" passes and so does "a@b".
     */
    private static final Pattern mailpattern = Pattern.compile("(\\w|[.-])+@((\\w|-)+\\.)*(\\w)+");
    
    /**
     * Кодирование тэгов HTML
     */
    public static String encodeHtml(String content)
    {
        if (content == null)
        {
            return null;
        }

        // Ampersands must be replaced first; otherwise the & in the &lt; or &gt; produced below
        // would be turned into &amp;lt; and so on.
        content = content.replaceAll("&", "&amp;");
        content = content.replaceAll("\"", "&quot;");
        content = content.replaceAll("<", "&lt;");
        content = content.replaceAll(">", "&gt;");
        // Spaces become &nbsp; so runs of spaces keep their width when the text is shown in HTML.
        content = content.replaceAll(" ", "&nbsp;");

        return content;
    }

    /**
     * Раскодировать тэги HTML
     */
    public static String restoreHtml(String content)
    {
        if (content == null)
        {
            return null;
        }

        content = content.replaceAll("&quot;", "\"");
        content = content.replaceAll("&lt;", "<");
        content = content.replaceAll("&gt;", ">");
        content = content.replaceAll("&nbsp;", " ");
        // &amp; is restored last so that an encoded "&lt;" (stored as "&amp;lt;") comes back as
        // "&lt;" and not as "<".
        content = content.replaceAll("&amp;", "&");

        return content;
    }

    /**
     * Проверьте правильность формата адреса электронной почты
     */
    public static boolean checkEmail(String email)
    {
        if (mailpattern.matcher(email).matches())
        {
            return true;
        }
        return false;
    }

    /**
     * Проверка наличия специальных знаков HTML
     * @throws java.io.UnsupportedEncodingException
     */
    public static boolean hasHtmlChar(String content, String charSet) throws UnsupportedEncodingException
    {
        // Compares the encoded bytes, so an unsupported charset name throws
        // UnsupportedEncodingException. Only &, ", < and > count; spaces and apostrophes do not.
        byte bts[] = content.getBytes(charSet);
        for (int i = 0; i < bts.length; i++)
        {
            if (bts[i] == '&' || bts[i] == '"' || bts[i] == '<' || bts[i] == '>')
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Последнее поле IP-адреса заменяется на *
     */
    public static String hideIpLastFlag(String ip)
    {
        int flag = ip.lastIndexOf(".");
        if (flag < 0)
        {
            return null;
        }
        return ip.substring(0, flag + 1) + '*';
    }

    /**
     * Заменить переводы строк на <br>
     */
    public static String processRt(String content)
    {
        // \r\n is handled first so that a Windows line break becomes one <br> rather than two.
        // restoreRt turns every <br> back into \r\n, so a lone \n returns as \r\n.
        content = content.replace("\r\n", "<br>");
        content = content.replace("\n", "<br>");
        return content.replace("\r", "<br>");
    }

    /**
     * Заменить <br> на переводы строк
     */
    public static String restoreRt(String content)
    {
        return content.replace("<br>", "\r\n");
    }

    /**
     * Проверка, что адрес начинается с http:// и содержит хост
     */
    public static boolean checkUrl(String website_url)
    {
        if (website_url == null || !website_url.toLowerCase().startsWith("http://"))
        {
            return false;
        }

        URL url = null;
        try
        {
            url = new URL(website_url);
            if (!url.getHost().equals(""))
            {
                return true;
            }
        }
        catch (Exception ex)
        {
            return false;
        }

        return false;
    }
    /**
     * Pairs of emoticon code and the image tag that replaces it. processUbbImg applies them in
     * this order with case-sensitive literal replacement.
     */
    public static final String[][] ubbImgArray =
    {
        {
            ":)", "<img border=\"0\" src=\"/ubb_img/smile.gif\" align=\"absMiddle\">"
        },
        {
            ":(", "<img border=\"0\" src=\"/ubb_img/sad.gif\" align=\"absMiddle\">"
        },
        {
            ":D", "<img border=\"0\" src=\"/ubb_img/biggrin.gif\" align=\"absMiddle\">"
        },
        {
            ":*(", "<img border=\"0\" src=\"/ubb_img/cry.gif\" align=\"absMiddle\">"
        },
        {
            ":@", "<img border=\"0\" src=\"/ubb_img/huffy.gif\" align=\"absMiddle\">"
        },
        {
            ":o", "<img border=\"0\" src=\"/ubb_img/shocked.gif\" align=\"absMiddle\">"
        },
        {
            ":P", "<img border=\"0\" src=\"/ubb_img/tongue.gif\" align=\"absMiddle\">"
        },
        {
            ":$", "<img border=\"0\" src=\"/ubb_img/shy.gif\" align=\"absMiddle\">"
        },
        {
            ";P", "<img border=\"0\" src=\"/ubb_img/titter.gif\" align=\"absMiddle\">"
        },
        {
            ":L", "<img border=\"0\" src=\"/ubb_img/sweat.gif\" align=\"absMiddle\">"
        },
        {
            ":Q", "<img border=\"0\" src=\"/ubb_img/mad.gif\" align=\"absMiddle\">"
        },
        {
            ":lol", "<img border=\"0\" src=\"/ubb_img/lol.gif\" align=\"absMiddle\">"
        }
    };

    /**
     * Ubb + смайлики
     */
    public static String processUbbImg(String content)
    {
        for (int i = 0; i < ubbImgArray.length; i++)
        {
            content = content.replace(ubbImgArray[i][0], ubbImgArray[i][1]);
        }
        return content;
    }
    /**
     * Each body group is reluctant, so a match ends at the first closing tag. Without DOTALL, '.'
     * stops at line terminators, so a tag pair spanning a raw newline is left as is; text passed
     * through processRt carries <br> instead.
     */
    private static final Pattern bPattern = Pattern.compile("\\[b\\](.*?)\\[/b\\]");
    private static final Pattern iPattern = Pattern.compile("\\[i\\](.*?)\\[/i\\]");
    private static final Pattern uPattern = Pattern.compile("\\[u\\](.*?)\\[/u\\]");
    private static final Pattern centerPattern = Pattern.compile("\\[center\\](.*?)\\[/center\\]");
    private static final Pattern rightPattern = Pattern.compile("\\[right\\](.*?)\\[/right\\]");
    /**
     * The colour must be word characters only, so a value such as #ff0000 is not matched. The size
     * in the next pattern must be digits.
     */
    private static final Pattern colorPattern = Pattern.compile("\\[color=(\\w+?)\\](.*?)\\[/color\\]");
    private static final Pattern sizePattern = Pattern.compile("\\[size=(\\d+?)\\](.*?)\\[/size\\]");
    private static final Pattern urlPattern = Pattern.compile("\\[url\\](.*?)\\[/url\\]");
    private static final Pattern url_namePattern = Pattern.compile("\\[url=(.+?)\\](.*?)\\[/url\\]");
    private static final Pattern emailPattern = Pattern.compile("\\[email\\](.*?)\\[/email\\]");
    private static final Pattern email_namePattern = Pattern.compile("\\[email=(.+?)\\](.*?)\\[/email\\]");
    private static final Pattern imgPattern = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
    private static final Pattern img_sizePattern = Pattern.compile("\\[img=(\\d+?),(\\d+?)\\](.*?)\\[/img\\]");
    private static final Pattern javaCodePattern = Pattern.compile("\\[javacode\\](.*?)\\[/javacode\\]");

    /**
     * Ubb кодирование
     */
    public static String processUbbCode(String content)
    {
        // Each loop finds a match, replaces the first occurrence in the whole string, then rebinds
        // the matcher to the new string. quoteReplacement keeps $ and \ in user text from being
        // read as group references. The group cannot contain the closing tag, so each pass removes
        // one closing tag and the loop ends. Nested "[b][b]x[/b][/b]" first becomes
        // "<b>[b]x</b>[/b]" and then "<b><b>x</b></b>".
        Matcher matcher = bPattern.matcher(content);
        while (matcher.find())
        {
            content = matcher.replaceFirst(Matcher.quoteReplacement("<b>" + matcher.group(1) + "</b>"));
            matcher.reset(content);
        }
        matcher = iPattern.matcher(content);
        while (matcher.find())
        {
            content = matcher.replaceFirst(Matcher.quoteReplacement("<i>" + matcher.group(1) + "</i>"));
            matcher.reset(content);
        }
        matcher = uPattern.matcher(content);
        while (matcher.find())
        {
            content = matcher.replaceFirst(Matcher.quoteReplacement("<u>" + matcher.group(1) + "</u>"));
            matcher.reset(content);
        }
        matcher = centerPattern.matcher(content);
        while (matcher.find())
        {
            content = matcher.replaceFirst(Matcher.quoteReplacement("<p align=\"center\">" + matcher.group(1) + "</p>"));
            matcher.reset(content);
        }
        matcher = rightPattern.matcher(content);
        while (matcher.find())
        {
            content = matcher.replaceFirst(Matcher.quoteReplacement("<p align=\"right\">" + matcher.group(1) + "</p>"));
            matcher.reset(content);
        }
        matcher = colorPattern.matcher(content);
        while (matcher.find())
        {
            content = matcher.replaceFirst(Matcher.quoteReplacement("<font color=\"" + matcher.group(1) + "\">" + matcher.group(2) + "</font>"));
            matcher.reset(content);
        }
        matcher = sizePattern.matcher(content);
        while (matcher.find())
        {
            content = matcher.replaceFirst(Matcher.quoteReplacement("<font size=\"" + matcher.group(1) + "\">" + matcher.group(2) + "</font>"));
            matcher.reset(content);
        }
        matcher = urlPattern.matcher(content);
        while (matcher.find())
        {
            // A link is emitted only when isLinkAllowed accepts the target; otherwise the tags are
            // dropped and the bare text is kept.
            if (isLinkAllowed(matcher.group(1)))
            {
                content = matcher.replaceFirst(Matcher.quoteReplacement("<a target=\"_blank\" href=\"" + matcher.group(1) + "\">" + matcher.group(1) + "</a>"));
            }
            else
            {
                content = matcher.replaceFirst(Matcher.quoteReplacement(matcher.group(1)));
            }
            matcher.reset(content);
        }
        matcher = url_namePattern.matcher(content);
        while (matcher.find())
        {
            if (isLinkAllowed(matcher.group(1)))
            {
                content = matcher.replaceFirst(Matcher.quoteReplacement("<a target=\"_blank\" href=\"" + matcher.group(1) + "\">" + matcher.group(2) + "</a>"));
            }
            else
            {
                content = matcher.replaceFirst(Matcher.quoteReplacement(matcher.group(2)));
            }
            matcher.reset(content);
        }
        matcher = emailPattern.matcher(content);
        while (matcher.find())
        {
            // The e-mail passes wrap their text in mailto: links without checking it with
            // checkEmail.
            content = matcher.replaceFirst(Matcher.quoteReplacement("<a href=\"mailto:" + matcher.group(1) + "\">" + matcher.group(1) + "</a>"));
            matcher.reset(content);
        }
        matcher = email_namePattern.matcher(content);
        while (matcher.find())
        {
            content = matcher.replaceFirst(Matcher.quoteReplacement("<a href=\"mailto:" + matcher.group(1) + "\">" + matcher.group(2) + "</a>"));
            matcher.reset(content);
        }
        matcher = imgPattern.matcher(content);
        while (matcher.find())
        {
            if (isLinkAllowed(matcher.group(1)))
            {
                content = matcher.replaceFirst(Matcher.quoteReplacement("<img border=\"0\" src=\"" + matcher.group(1) + "\">"));
            }
            else
            {
                content = matcher.replaceFirst(Matcher.quoteReplacement(matcher.group(1)));
            }
            matcher.reset(content);
        }
        matcher = img_sizePattern.matcher(content);
        while (matcher.find())
        {
            // In the sized form the address is group 3, and groups 1 and 2 are the width and
            // height digits.
            if (isLinkAllowed(matcher.group(3)))
            {
                content = matcher.replaceFirst(Matcher.quoteReplacement("<img border=\"0\" src=\"" + matcher.group(3) + "\" width=\"" + matcher.group(1) + "\" height=\"" + matcher.group(2) + "\">"));
            }
            else
            {
                content = matcher.replaceFirst(Matcher.quoteReplacement(matcher.group(3)));
            }
            matcher.reset(content);
        }
        matcher = javaCodePattern.matcher(content);
        while (matcher.find())
        {
            // Because this pass runs last, UBB tags inside the block have already been rewritten
            // by earlier passes. For example, [b]x[/b] inside a block ends up shown as the escaped
            // text <b>x</b>.
            String sourceCode = restoreRt(matcher.group(1));
            sourceCode = restoreHtml(sourceCode);
            // & is escaped before < and >, for the same reason as in encodeHtml.
            sourceCode = sourceCode.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            sourceCode = "<pre name=\"code\" class=\"java\">" + sourceCode + "</pre>";
            content = matcher.replaceFirst(Matcher.quoteReplacement(sourceCode));
            matcher.reset(content);
        }
        return content;
    }

    /**
     * Returns true for addresses without a scheme and for http, https and ftp, compared
     * case-insensitively.
     */
    private static boolean isLinkAllowed(String url)
    {
        int colon = url.indexOf(':');
        if (colon < 0)
        {
            // No colon means a relative address such as "pics/a.gif", which is allowed.
            return true;
        }
        // A /, ? or # before the first colon puts that colon inside a path, query or fragment, so
        // there is no scheme. For example, "/a?b=c:d" is allowed.
        for (char c : "/?#".toCharArray())
        {
            int p = url.indexOf(c);
            if (p >= 0 && p < colon)
            {
                return true;
            }
        }
        String scheme = url.substring(0, colon).toLowerCase();
        return scheme.equals("http") || scheme.equals("https") || scheme.equals("ftp");
    }
}
