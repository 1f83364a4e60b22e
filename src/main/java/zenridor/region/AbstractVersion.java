/*
 * Base for region settings: every region serves its HTML as UTF-8.
 */
package zenridor.region;

public abstract class AbstractVersion implements Version{
    public String getHtmlCharSet(){return "UTF-8";}
}
