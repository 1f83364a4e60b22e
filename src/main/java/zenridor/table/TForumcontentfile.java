/*
 * Attachment record owned by one TForumcontent. It keeps the uploaded name, a separate saved name,
 * a description, an access password, an access role and an image-resize value. It implements
 * TForumfile_if, so content and subject attachments can be handled through one type.
 */
package zenridor.table;

public class TForumcontentfile implements TForumfile_if{
    private Long id;
    private String afilename;  //即文件名.
    /**
     * Stored apart from afilename, so the file on disk can have a different name from the one the
     * user uploaded.
     */
    private String afilesavename;
    private String description;
    private String accesspsw;
    private TForumcontent forumcontent;
    /**
     * When this is null, WebRole.pass lets every logged-in role through.
     */
    private TRole accessrole;
    /**
     * An Integer, so it can be null when no resize value is stored.
     */
    private Integer imageresize;

    public String getAfilename() {return afilename;}
    public String getAfilesavename() {return afilesavename;}
    public String getDescription() {return description;}
    public Long getId() {return id;}
    public String getAccesspsw() {return accesspsw;}
    public TRole getAccessrole(){return accessrole;}
    public Integer getImageresize() {return imageresize;}
    public TForumcontent getForumcontent() {return forumcontent;}
    
    public void setAfilename(String afilename) {this.afilename = afilename;}
    public void setAfilesavename(String afilesavename) {this.afilesavename = afilesavename;}
    public void setDescription(String description) {this.description = description;}
    public void setId(Long id) {this.id = id;}
    public void setAccesspsw(String accesspsw) {this.accesspsw = accesspsw;}
    public void setAccessrole(TRole accessrole){this.accessrole=accessrole;}
    public void setImageresize(Integer imageresize) {this.imageresize = imageresize;}
    public void setForumcontent(TForumcontent forumcontent) {this.forumcontent = forumcontent;}

}
