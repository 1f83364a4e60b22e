/*
 * Holds the parts of one result page for ExeEvent: source id, message text, back link and back
 * text id. It has no setters, and a null source id or back link makes ExeEvent use its own.
 */
package zenridor.comm;

public class ExeEventEntry {
    private String sourceId;
    private String backurl;
    private String message;
    private int backTextId;
    
	public ExeEventEntry(final String sourceId, final String message, final String backurl, final int backTextId) {
        this.sourceId=sourceId;
        this.message=message;
        this.backurl=backurl;
        this.backTextId=backTextId;
    }

	public String getBackurl() {
        return backurl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getMessage() {
        return message;
    }

    public int getBackTextId() {
        return backTextId;
    }
}
