/*
 * Attachment record owned by one TForumsubject. It has the same fields as the content attachment
 * and implements TForumfile_if, so topic and post files can be listed together.
 */
package zenridor.table;

public class TForumsubjectfile implements TForumfile_if{ 
    private Long id;
    private String afilename;  //即文件名.
    /**
     * Kept separate from afilename, so the stored file name can differ from the uploaded one.
     */
    private String afilesavename;
    private String description;
    private String accesspsw;
    private TForumsubject forumsubject;
    /**
     * When this is null, WebRole.pass admits every logged-in role.
     */
    private TRole accessrole;
    /**
     * Boxed, so it can be null when no resize value is stored.
     */
    private Integer imageresize;
    public String getAfilename() {return afilename;}
    public String getAfilesavename() {return afilesavename;}
    public String getDescription() {return description;}
    public Long getId() {return id;}
    public TForumsubject getForumsubject() {return forumsubject;}
    public String getAccesspsw() {return accesspsw;}
    public TRole getAccessrole(){return accessrole;}
    public Integer getImageresize() {return imageresize;}
    
    public void setAfilename(String afilename) {this.afilename = afilename;}
    public void setAfilesavename(String afilesavename) {this.afilesavename = afilesavename;}
    public void setDescription(String description) {this.description = description;}
    public void setId(Long id) {this.id = id;}
    public void setAccesspsw(String accesspsw) {this.accesspsw = accesspsw;}
    public void setAccessrole(TRole accessrole) {this.accessrole = accessrole;}
    public void setForumsubject(TForumsubject forumsubject) {this.forumsubject = forumsubject;}
    public void setImageresize(Integer imageresize) {this.imageresize = imageresize;}
}
