package zenridor.table;

import java.util.HashSet;
import java.util.Set;

/**
 * Message between two users, with attachments held in uploadfileSet. Flags start false so a new
 * message is unread and deleted by neither side.
 */
public class TMessage {
    private String sendermail;
    private String subject;
    private String content;
    /**
     * Starts false, not null, so a message built in code reads as unread until set otherwise.
     */
    private Boolean isread=false;
    private Long id;

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the isread
     */
    public Boolean getIsread() {
        return isread;
    }

    /**
     * @return the receiverdel
     */
    public Boolean getReceiverdel() {
        return receiverdel;
    }

    /**
     * @return the senderdel
     */
    public Boolean getSenderdel() {
        return senderdel;
    }

    /**
     * @return the sendermail
     */
    public String getSendermail() {
        return sendermail;
    }

    /**
     * @return the sendtime
     */
    public Long getSendtime() {
        return sendtime;
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @return the receiver
     */
    public TUser getReceiver() {
        return receiver;
    }

    /**
     * @return the sender
     */
    public TUser getSender() {
        return sender;
    }

    /**
     * @return the uploadfileSet
     */
    public Set getUploadfileSet() {
        // Returns the live set, not a copy; changes made through it change this message's
        // attachments.
        return uploadfileSet;
    }

    /**
     * @param subject the subject to set
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * @param sendtime the sendtime to set
     */
    public void setSendtime(Long sendtime) {
        this.sendtime = sendtime;
    }

    /**
     * @param sendermail the sendermail to set
     */
    public void setSendermail(String sendermail) {
        this.sendermail = sendermail;
    }

    /**
     * @param senderdel the senderdel to set
     */
    public void setSenderdel(Boolean senderdel) {
        this.senderdel = senderdel;
    }

    /**
     * @param receiverdel the receiverdel to set
     */
    public void setReceiverdel(Boolean receiverdel) {
        this.receiverdel = receiverdel;
    }

    /**
     * @param isread the isread to set
     */
    public void setIsread(Boolean isread) {
        this.isread = isread;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @param receiver the receiver to set
     */
    public void setReceiver(TUser receiver) {
        this.receiver = receiver;
    }

    /**
     * @param sender the sender to set
     */
    public void setSender(TUser sender) {
        this.sender = sender;
    }

    /**
     * @param uploadfileSet the uploadfileSet to set
     */
    public void setUploadfileSet(Set uploadfileSet) {
        this.uploadfileSet = uploadfileSet;
    }

    /**
     * Stored as a Long, not a date type, so readers must agree on its unit.
     */
    private Long sendtime;
    /**
     * senderdel and receiverdel are separate so either side can drop the message while the other
     * still sees it.
     */
    private Boolean senderdel=false;
    private Boolean receiverdel=false;
    private TUser receiver;
    private TUser sender;
    /**
     * Starts as an empty set, never null, so callers can add attachments without a null check
     * unless setUploadfileSet passes null.
     */
    private Set<TUploadfile> uploadfileSet = new HashSet();
}
