/*
 * Fetches one message attachment by id, but only when its message belongs to the receiver or
 * sender set on tmessage and is not deleted on that side. tmessage serves here only as the holder
 * of those owner filters, and the match lands in tuploadfile.
 */
package zenridor.bean;

import zenridor.dao.DAOFactory;
import zenridor.dao.UploadfileDao_if;
import zenridor.table.TMessage;
import zenridor.table.TUploadfile;
import zenridor.table.TUser;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;

/**
 * 留言附檔Form包
 */
public class UploadfileBean extends CommMethod {
    
    private TMessage  tmessage  = new TMessage();
    private TUploadfile  tuploadfile = new TUploadfile();
    private Long uploadFileId;
    private Boolean  readSendMessage;
    
    /**
     * Returns 1 when the attachment matches, -1 when nothing does, and -2 after logging when the
     * query throws.
     */
    public int getTMessageByUploadFileIdOptionalReceiveridOrSenderid() {
        DetachedCriteria deCriteria = DetachedCriteria.forClass(TUploadfile.class);
        deCriteria.add( Expression.eq("id", uploadFileId));
        // From here on, deCriteria addresses the joined message, so the receiver and sender
        // restrictions below test message properties while the query still returns TUploadfile
        // rows.
        deCriteria = deCriteria.createCriteria("message");
        
        TUser tuser; 
        // If tmessage has neither receiver nor sender, only the attachment id restricts the
        // lookup.
        if ( (tuser = tmessage.getReceiver()) != null ){
            deCriteria.add( Expression.eq("receiver", tuser));
            deCriteria.add( Expression.eq("receiverdel", false));
        }
        
        if ( (tuser = tmessage.getSender()) != null ){
            deCriteria.add( Expression.eq("sender", tuser));
            deCriteria.add( Expression.eq("senderdel", false));
        }   
        
        try {
            UploadfileDao_if uploadfileDao  = (UploadfileDao_if) DAOFactory.getDao(UploadfileDao_if.class);
            // The result replaces tuploadfile, leaving it null on a miss.
            tuploadfile = uploadfileDao.getTUploadfileByDetachedCriteria(deCriteria);
            if (tuploadfile != null) {
                return 1;
            }else{
                return -1;
            }
        } catch (Exception ex) {
            psErr(ex);
            return -2;
        }
    }
    
    /**
     * @return the tmessage
     */
    public TMessage getTmessage() {
        return tmessage;
    }

    /**
     * @return the tuploadfile
     */
    public TUploadfile getTuploadfile() {
        return tuploadfile;
    }
    
    /**
     * @return the uploadFileId
     */
    public Long getUploadFileId() {
        return uploadFileId;
    }
    
    /**
     * @return the readSendMessage
     */
    public Boolean getReadSendMessage() {
        return readSendMessage;
    }
    
    /**
     * @param tmessage the tmessage to set
     */
    public void setTmessage(TMessage tmessage) {
        this.tmessage = tmessage;
    }

    /**
     * @param tuploadfile the tuploadfile to set
     */
    public void setTuploadfile(TUploadfile tuploadfile) {
        this.tuploadfile = tuploadfile;
    }

    /**
     * @param uploadFileId the uploadFileId to set
     */
    public void setUploadFileId(Long uploadFileId) {
        this.uploadFileId = uploadFileId;
    }

    /**
     * @param readSendMessage the readSendMessage to set
     */
    public void setReadSendMessage(Boolean readSendMessage) {
        this.readSendMessage = readSendMessage;
    }
}
