/*
 * Finds one forum attachment by id, choosing between the subject-file and content-file entities by
 * the forumSubjectFile flag, and keeps the result in tforumfile behind the TForumfile_if
 * interface. It also holds a password that is kept only as its MD5 hash. Callers set id and the
 * flag before calling getTForumfileById.
 */
package zenridor.bean;

import com.fenbenia.fc.MD5Util;

import zenridor.dao.DAOFactory;
import zenridor.dao.ForumfileDao_if;
import zenridor.table.TForumcontentfile;
import zenridor.table.TForumfile_if;
import zenridor.table.TForumsubjectfile;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;

/**
 * 論壇附檔媒體包
 */
public class TForumfileBean extends CommMethod {

    private TForumfile_if    tforumfile;
    private Long       id;
    private Boolean    forumSubjectFile;
    private String     password;

    
    /**
     * @return the tforumfile
     */
    public TForumfile_if getTforumfile() {
        return tforumfile;
    }
    
    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the forumSubjectFile
     */
    public Boolean getForumSubjectFile() {
        return forumSubjectFile;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }
    

    /**
     * @param tforumfile the tforumfile to set
     */
    public void setTforumfile(TForumfile_if tforumfile) {
        this.tforumfile = tforumfile;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @param forumSubjectFile the forumSubjectFile to set
     */
    public void setForumSubjectFile(Boolean forumSubjectFile) {
        this.forumSubjectFile = forumSubjectFile;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        // A null password is ignored, so the previous value stays; otherwise only the MD5 digest
        // from MD5Util is stored, so getPassword returns the hash, never the text given.
        if (password != null){
            this.password = MD5Util.MD5Encode(password);
        }
    }

    public int getTForumfileById() {
        DetachedCriteria deCriteria;
        // Only an explicit true selects TForumsubjectfile; null or false both search
        // TForumcontentfile.
        if(forumSubjectFile != null && forumSubjectFile ){
            deCriteria = DetachedCriteria.forClass(TForumsubjectfile.class);
        }else{
            deCriteria = DetachedCriteria.forClass(TForumcontentfile.class);
        }
        deCriteria.add( Expression.eq("id", id));
        
        try {
            ForumfileDao_if forumfileDao = (ForumfileDao_if) DAOFactory.getDao(ForumfileDao_if.class);
            // The result replaces tforumfile, null on a miss; returns 1 when found, -1 when not
            // found, -2 after logging an exception.
            tforumfile = forumfileDao.getTForumfileByDetachedCriteria(deCriteria);
            if (tforumfile != null) {
                return 1;
            }else{
                return -1;
            }
        } catch (Exception ex) {
            psErr(ex);
            return -2;
        }
    }
 }
