/*
 * Persistent forum topic record in one TForum. It holds a sort id, title, opening content, author
 * and IP, publish time, visit count, time of last reply, attachment count, its post records
 * (TForumcontent) and its own attachments. All numbers are boxed Longs, so they can be null unless
 * set.
 */
package zenridor.table;

import java.util.HashSet;
import java.util.Set;

public class TForumsubject{
    private Long id;
    private Long sortid;
    private TForum forum;
    private String title;
    private String content;
    private String authorip;
    private Long publishtime;
    /**
     * Boxed, so a new object's count is null and must be initialised before it is incremented.
     */
    private Long visitno;
    private Long lastmodifytime;  //最后一次回复的时间
    /**
     * Starts at 0L. This class does not derive it from forumfileSet, so whoever adds or removes
     * attachments must keep it matching.
     */
    private Long quantityofattachment=0L; //附件数量
    private TUser regauthor;
    /**
     * No initializer, so on a new object this stays null until setForumcontentSet is called,
     * unlike forumfileSet.
     */
    private Set<TForumcontent> forumcontentSet;
    private Set<TForumfile_if> forumfileSet = new HashSet<TForumfile_if>();
    
   
    public String getContent(){return content;}
    public TForum getForum(){return forum;}
    public Long getId(){return id;}
    public Long getPublishtime(){return publishtime;}
    public String getTitle(){return title;}
    public String getAuthorip(){return authorip;}
    public Set getForumcontentSet(){return forumcontentSet;}
    public Long getVisitno(){return visitno;}
    public TUser getRegauthor(){return regauthor;}
    public Long getSortid() {return sortid;}
    public Long getLastmodifytime() {return lastmodifytime;}
    public Set getForumfileSet(){return forumfileSet;}
    public Long getQuantityofattachment(){return quantityofattachment;}

    public void setContent(String content){this.content=content;}
    public void setForum(TForum forum){this.forum=forum;}
    public void setId(Long id){this.id=id;}
    public void setPublishtime(Long publishtime){this.publishtime=publishtime;}
    public void setTitle(String title){this.title=title;}
    public void setAuthorip(String authorip){this.authorip=authorip;}
    public void setForumcontentSet(Set forumcontentSet){this.forumcontentSet=forumcontentSet;}
    public void setVisitno(Long visitno){this.visitno=visitno;}
    public void setRegauthor(TUser regauthor){this.regauthor=regauthor;}
    public void setSortid(Long sortid){this.sortid=sortid;}
    public void setLastmodifytime(Long lastmodifytime){this.lastmodifytime=lastmodifytime;}
    /**
     * The raw Set is not checked, so its elements must implement TForumfile_if to match the
     * field's declared type.
     */
    public void setForumfileSet(Set forumfileSet){this.forumfileSet=forumfileSet;}
    public void setQuantityofattachment(Long quantityofattachment){this.quantityofattachment=quantityofattachment;}
}
