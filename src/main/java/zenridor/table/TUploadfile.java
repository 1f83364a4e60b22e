package zenridor.table;

/**
 * One attachment of a message: the name it was given and the name it is saved under.
 */
public class TUploadfile {
    private Long id;
    private String afilename;
    /**
     * Kept apart from afilename so the stored name can differ from the one shown to users.
     */
    private String afilesavename;
    private String description;
    /**
     * Back link to the owning message; its uploadfileSet is not updated by this setter, so both
     * sides must be set by the caller.
     */
    private TMessage message;

    /**
     * @return the afilename
     */
    public String getAfilename() {
        return afilename;
    }

    /**
     * @return the afilesavename
     */
    public String getAfilesavename() {
        return afilesavename;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the message
     */
    public TMessage getMessage() {
        return message;
    }

    /**
     * @param afilename the afilename to set
     */
    public void setAfilename(String afilename) {
        this.afilename = afilename;
    }

    /**
     * @param afilesavename the afilesavename to set
     */
    public void setAfilesavename(String afilesavename) {
        this.afilesavename = afilesavename;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(TMessage message) {
        this.message = message;
    }
}
