/*
 * Chinese region settings: region id 0, zh-cn, PRC locale, a fixed GMT+08:00 zone, and the
 * zenridor.bundle.content bundle for that locale.
 */
package zenridor.region;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class Cn extends AbstractVersion{
    public int getRegionId(){return 0;}
    public String getLanguage(){return "zh-cn";}
    public Locale getLocale(){return Locale.PRC;}
    public TimeZone getTimeZone(){return TimeZone.getTimeZone("GMT+08:00");}
    public ResourceBundle getBundle(){return ResourceBundle.getBundle("zenridor.bundle.content",getLocale());}
}
