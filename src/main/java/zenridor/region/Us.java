/*
 * US region settings: region id 1, en-us, US locale, and a fixed GMT-05:00 custom zone, which as a
 * custom ID has no daylight-saving shift.
 */
package zenridor.region;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class Us extends AbstractVersion{
    public int getRegionId(){return 1;}
    public String getLanguage(){return "en-us";}
    public Locale getLocale(){return Locale.US;}
    public TimeZone getTimeZone(){return TimeZone.getTimeZone("GMT-05:00");}  //美国时区似乎不止GMT-05:00一个哦.
    public ResourceBundle getBundle(){return ResourceBundle.getBundle("zenridor.bundle.content",getLocale());}  
}
