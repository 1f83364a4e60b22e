/*
 * Common read view of a forum attachment, implemented by both the subject and content file
 * records.
 */
package zenridor.table;

public interface TForumfile_if{
    public String getAfilename();
	public String getAfilesavename();
	public String getDescription();
	public Long getId();
	public String getAccesspsw();
	public TRole getAccessrole();
	public Integer getImageresize();
}
