/*
 * Persistent post-content record linked to its TForumsubject and registered TUser author. It holds
 * the text, the author's IP, a publish time kept as a Long, and a set of attachments typed by
 * TForumfile_if.
 */
package zenridor.table;

import java.util.HashSet;
import java.util.Set;

public class TForumcontent{
    //帖子的内容
    
    private Long id;
    private TForumsubject forumsubject;
    private String content;
    private String authorip;
    private Long publishtime;
    private TUser regauthor;
    /**
     * Starts empty, so a new object never returns a null file set unless setForumfileSet is given
     * null.
     */
    private Set<TForumfile_if> forumfileSet = new HashSet<TForumfile_if>();
    
    public TForumcontent() {}
    /**
     * Sets only author, IP and time. Content and subject must be set separately, and id stays null
     * until assigned.
     */
    public TForumcontent(TUser regauthor,
                         String authorip,
                         Long publishtime) {
        this.regauthor=regauthor;
        this.authorip=authorip;
        this.publishtime=publishtime;    
    }
    public String getAuthorip(){return authorip;}
    public String getContent(){return content;}
    public TForumsubject getForumsubject(){return forumsubject;}
    public Long getId(){return id;}
    public Long getPublishtime(){return publishtime;}
    public TUser getRegauthor(){return regauthor;}
    public Set getForumfileSet(){return forumfileSet;}
    
    public void setAuthorip(String authorip){this.authorip=authorip;}
    public void setContent(String content){this.content=content;}
    public void setForumsubject(TForumsubject forumsubject){this.forumsubject=forumsubject;}
    public void setId(Long id){this.id=id;}
    public void setPublishtime(Long publishtime){this.publishtime=publishtime;}
    public void setRegauthor(TUser regauthor){this.regauthor=regauthor;}
    /**
     * The raw Set is not checked, so its elements must implement TForumfile_if to match the
     * field's declared type.
     */
    public void setForumfileSet(Set forumfileSet){this.forumfileSet=forumfileSet;}
}
