/*
 * Backs the message forms: it holds one TMessage plus paging and deletion inputs, validates and
 * saves a message with its uploaded attachments, and reads messages for an inbox or outbox view.
 * The receiver and sender set on tmessage act as the owner filter for the lookup, count, page and
 * delete-flag methods, so callers set them before calling those. Paging needs the total row count
 * first, so getPageDataActionOptionalReceiverOrSender runs the count, lets MultipageBean clamp
 * pageId, and only then fetches the page. Every method reports its outcome as an int code, with
 * negative values for errors or no result.
 */
package zenridor.bean;

import com.fenbenia.dqm.DMpFormData;
import com.fenbenia.dqm.DSessionItface;

import java.util.List;

import zenridor.comm.Tools;
import zenridor.dao.DAOFactory;
import zenridor.dao.MessageDao_if;
import zenridor.table.TMessage;
import zenridor.table.TUploadfile;
import zenridor.table.TUser;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.exception.ConstraintViolationException;

/**
 * 留言Form包
 */
public class MessageBean extends CommMethod {

    /**
     * Starts as an empty TMessage so form binding and the owner-filter setters have an object to
     * fill; getTMessageByIdOptionalReceiveridOrSenderid replaces it with the loaded row, or with
     * null on a miss.
     */
    private TMessage              tmessage     = new TMessage();
    /**
     * Uploaded form parts; setFormDataEntry turns null into an empty array so the loop in
     * saveAction can run over it.
     */
    private DMpFormData.FormDataEntry[]  formDataEntry;      
    /**
     * Total matching rows, written by getRecordCountOptionalReceiverOrSender and handed to
     * MultipageBean.
     */
    private Long                  messageCount;
    /**
     * Requested 1-based page; after paging it holds the clamped value that was actually fetched.
     */
    private Integer               pageId;
    private Integer               pageCount;
    private List<TMessage>        messageList;
    private Long                  receiverUid;
    /**
     * Message ids handed to the delete-flag update.
     */
    private Long[]                delTMessageids;
    private Boolean               readSendMessage;

    /**
     * Returns 2 on success, the integrity check's negative code, -7 for a malformed sender mail,
     * or -4 when the DAO update throws (logged through psErr).
     */
    public int updateAction() {
        int actionId = CommBean.checkTMessageIntegrality(tmessage);
        if (actionId < 0) {
            return actionId;
        }

        // A null sender mail passes; only a present address must pass Tools.checkEmail.
        if (tmessage.getSendermail() != null && ! Tools.checkEmail(tmessage.getSendermail())){
            return -7;
        }

        MessageDao_if messageDao = (MessageDao_if) DAOFactory.getDao(MessageDao_if.class);
        try {
            messageDao.update(tmessage);
            return 2;
        } catch (Exception ex) {
            psErr(ex);
            return -4;
        }
    }

    /**
     *
     * @param session
     * @param needCheckValue
     * @return 0 mean success, <0 mean error
     */
    public int saveAction(DSessionItface session, boolean needCheckValue) {
        // The session check-value comparison runs only when the caller asks for it, while the
        // integrity and mail checks below always run.
        if (needCheckValue) {
            int actionId = CommBean.checkValueAction(session, checkvalue);
            if (actionId < 0) {
                return actionId;
            }
        }

        int actionId = CommBean.checkTMessageIntegrality(tmessage);
        if (actionId < 0) {
            return actionId;
        }
        
        if (tmessage.getSendermail() != null && ! Tools.checkEmail(tmessage.getSendermail())){
            return -7;
        }
        
        MessageDao_if messageDao = (MessageDao_if) DAOFactory.getDao(MessageDao_if.class);
        try {
            // Send time is stamped in epoch milliseconds before the attachments are handled.
            tmessage.setSendtime(System.currentTimeMillis());

            AttachmentFileBean attachmentFileBean = new AttachmentFileBean(session,
                                                  AttachmentFileBean.messageSubFolder);
            // All parts are checked together first, so any rejected part stops the save before the
            // loop below saves any of them.
            actionId = attachmentFileBean.checkAllAttachmentFile(formDataEntry);
            if (actionId < 0) {
                return actionId;
            }
            for (int i = 0; i < formDataEntry.length; i++) {
                actionId = attachmentFileBean.saveAttachmentFile(formDataEntry[i]);
                if (actionId < 0) {
                    return actionId;
                }
                // Only a result of 0 creates a TUploadfile record; positive results pass without
                // one. Both sides of the link are set so the file row refers back to its message.
                if (actionId == 0) {
                    TUploadfile tuploadfile = new TUploadfile();
                    tuploadfile.setAfilename(attachmentFileBean.getAttachmentFileName());
                    tuploadfile.setAfilesavename(attachmentFileBean.getAttachmentSaveFileName());
                    tmessage.getUploadfileSet().add(tuploadfile);
                    tuploadfile.setMessage(tmessage);
                }
            }
            // Reached only after every attachment returned a non-negative code; success is 0.
            messageDao.save(tmessage);
            return 0;
        } catch (ConstraintViolationException ex) {
            return -15;
        } catch (Exception ex) {
            psErr(ex);
            return -5;
        }
    }

    /**
     * Loads one message by id; returns 1 when found, -1 when no row matches, -2 when the query
     * throws.
     */
    public int getTMessageByIdOptionalReceiveridOrSenderid() {
        DetachedCriteria deCriteria = DetachedCriteria.forClass(TMessage.class);
        deCriteria.add( Expression.eq("id", tmessage.getId()));
        
        TUser tuser; 
        // With a receiver set, the message must belong to that receiver and not be deleted on the
        // receiver's side; the sender block works the same way, and when both are set both must
        // hold.
        if ( (tuser = tmessage.getReceiver()) != null ){
            deCriteria.add( Expression.eq("receiver", tuser));
            deCriteria.add( Expression.eq("receiverdel", false));
        }
        
        if ( (tuser = tmessage.getSender()) != null ){
            deCriteria.add( Expression.eq("sender", tuser));
            deCriteria.add( Expression.eq("senderdel", false));
        }   
        
        try {
            MessageDao_if messageDao = (MessageDao_if) DAOFactory.getDao(MessageDao_if.class);
            // The result overwrites tmessage, so after -1 the field is null.
            tmessage = messageDao.getTMessageByDetachedCriteria(deCriteria);
            if (tmessage != null) {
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
     * 留言表分頁查詢條件, 收件匣/寄件匣篩選條件
     */
    private DetachedCriteria getCriteriaOptionalReceiverOrSender(boolean selectCount) {
        DetachedCriteria deCriteria = DetachedCriteria.forClass(TMessage.class);
        // A count takes no order: SQL refuses ORDER BY beside count(*) once rows match.
        if(!selectCount) deCriteria.addOrder( Order.desc("id"));
        
        TUser tuser; 
        // Same owner filters as the single lookup; the non-count query lists newest ids first.
        if ( (tuser = tmessage.getReceiver()) != null ){
            deCriteria.add( Expression.eq("receiver", tuser));
            deCriteria.add( Expression.eq("receiverdel", false));
        }
        
        if ( (tuser = tmessage.getSender()) != null ){
            deCriteria.add( Expression.eq("sender", tuser));
            deCriteria.add( Expression.eq("senderdel", false));
        }
 
        // The row-count projection turns the query into a single count.
        if (selectCount) {
            ProjectionList projectionList = Projections.projectionList();
            projectionList.add(Projections.rowCount());
            deCriteria.setProjection(projectionList);
        }
        return deCriteria;
    }

    /**
     * 留言表分頁查詢
     * @return <0 mean error; 1 mean success
     */
    public int getPageDataActionOptionalReceiverOrSender(TUser tuser) {
        // The total must be known before MultipageBean can size pages; a failed count ends here
        // with -2.
        if( this.getRecordCountOptionalReceiverOrSender() < 0){ // 先取得總記錄筆數
            return -2;
        }
        // Rows per page come from the user's settings; e.g. 25 messages at 10 per page with pageId
        // 5 give pageCount 3 and pageId clamped to 3.
        MultipageBean multipageBean = new MultipageBean(tuser, messageCount, pageId);
        int rowOfPage = multipageBean.getRowOfPage();
        pageCount     = multipageBean.getPageCount();
        pageId        = multipageBean.getPageId(); 

        try {
            MessageDao_if messageDao = (MessageDao_if) DAOFactory.getDao(MessageDao_if.class);
            messageList   = messageDao.getTMessageListByDetachedCriteriaAsPage(rowOfPage, pageId,
                                                     getCriteriaOptionalReceiverOrSender(false));
            // No matching messages still gives pageCount 1 and pageId 1, but the empty list
            // returns -1.
            if (messageList == null || messageList.isEmpty()) {
                return -1;
            } else {
                return 1;
            }
        } catch (Exception ex) {
            psErr(ex);
            return -2;
        }
    }

    public int getRecordCountOptionalReceiverOrSender() {
        try {
            MessageDao_if messageDao = (MessageDao_if) DAOFactory.getDao(MessageDao_if.class);
            // Stores the count in messageCount and returns 1, or -2 after logging when the query
            // throws.
            messageCount = messageDao.getRecordCountByDetachedCriteria(getCriteriaOptionalReceiverOrSender(true));
            return 1;
        } catch (Exception ex) {
            psErr(ex);
            return -2;
        }
    }

    /**
     * 收件者/寄件者 刪除留言
     */
    public int updateDelTMessagesFlagByReceiverOrSender() {
        MessageDao_if messageDao = (MessageDao_if) DAOFactory.getDao(MessageDao_if.class);
        try {
            // This local shadows the receiverUid field; it is taken from tmessage, and whichever
            // side is not set is passed as null.
            Long receiverUid  = null;
            Long senderUid   = null;
            if (tmessage.getReceiver() != null){
                receiverUid = tmessage.getReceiver().getId();
            }
            if (tmessage.getSender() != null){
                senderUid  = tmessage.getSender().getId();
            }
            messageDao.updateDelTMessagesFlagOptionalIdsByReceiverUidOrSenderUid(delTMessageids, receiverUid, senderUid);
            // Returns 2 when the DAO call completes, -4 after logging when it throws.
            return 2;
        } catch (Exception ex) {
            psErr(ex);
            return -4;
        }
    }

    /**
     * @return the formDataEntry
     */
    public DMpFormData.FormDataEntry[] getFormDataEntry() {
        return formDataEntry;
    }

    /**
     * @param formDataEntry the formDataEntry to set
     */
    public void setFormDataEntry(DMpFormData.FormDataEntry[] formDataEntry) {
        // Null becomes an empty array so saveAction can loop without a null check.
        if (formDataEntry == null) {
            this.formDataEntry = new DMpFormData.FormDataEntry[0];
        } else {
            this.formDataEntry = formDataEntry;
        }
    }

    /**
     * @return the tmessage
     */
    public TMessage getTmessage() {
        return tmessage;
    }

    /**
     * @return the messageCount
     */
    public Long getMessageCount() {
        return messageCount;
    }
    
    /**
     * @return the messageList
     */
    public List getMessageList() {
        return messageList;
    }

    /**
     * @return the pageCount
     */
    public Integer getPageCount() {
        return pageCount;
    }
    
    /**
     * @return the pageId
     */
    public Integer getPageId() {
        return pageId;
    }

    /**
     * @return the receiverUid
     */
    public Long getReceiverUid() {
        return receiverUid;
    }
    /**
     * @return the delTMessageids
     */
    public Long[] getDelTMessageids() {
        return delTMessageids;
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
     * @param pageId the pageId to set
     */
    public void setPageId(Integer pageId) {
        this.pageId = pageId;
    }

    /**
     * @param receiverUid the receiverUid to set
     */
    public void setReceiverUid(Long receiverUid) {
        this.receiverUid = receiverUid;
    }

    /**
     * @param delTMessageids the delTMessageids to set
     */
    public void setDelTMessageids(Long[] delTMessageids) {
        this.delTMessageids = delTMessageids;
    }

    /**
     * @param readSendMessage the readSendMessage to set
     */
    public void setReadSendMessage(Boolean readSendMessage) {
        this.readSendMessage = readSendMessage;
    }
}
