/*
 * Per-region presentation settings: region id, charset, language tag, locale, time zone and
 * message bundle, plus a shared page-size constant.
 */
package zenridor.region;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

public interface Version{
    static final int rowOfPage=10;  //每页最大的显示行数
    int getRegionId();
    String getHtmlCharSet(); //因为我们使用的都是UTF-8,所以在特殊情况下,我们可以设定为使用非UTF-8编码.
    String getLanguage();
    Locale getLocale();
    TimeZone getTimeZone();
    ResourceBundle getBundle();
}
