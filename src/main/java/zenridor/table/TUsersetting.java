package zenridor.table;

/**
 * A user's own settings, one row per user, sharing the user's id.
 */
public class TUsersetting{
    private Long id;
    private TUser user;
    /**
     * Whether the personal fields may be searched and shown to others.
     */
    private Boolean showinfo=false;
    /**
     * Rows on one page of a list; null takes the default.
     */
    private Integer rowofpage;

    public Long getId(){return id;}
    public TUser getUser(){return user;}
    public Boolean getShowinfo(){return showinfo;}
    public Integer getRowofpage(){return rowofpage;}
    /**
     * Falls back to Version.rowOfPage for null, zero or negative values: 5 gives 5, while 0 or -1
     * gives the default.
     */
    public int getRowofpageInt(){
        return (rowofpage==null||rowofpage<1)?zenridor.region.Version.rowOfPage:rowofpage;
    }

    public void setId(Long id){this.id=id;}
    public void setUser(TUser user){this.user=user;}
    public void setShowinfo(Boolean showinfo){this.showinfo=showinfo;}
    public void setRowofpage(Integer rowofpage){this.rowofpage=rowofpage;}

    /**
     * Copies the settings; the user is left for the caller to set.
     */
    @Override
    public TUsersetting clone(){
        TUsersetting newTUsersetting=new TUsersetting();
        newTUsersetting.setId(this.id);
        // Boolean and Integer cannot change once made, so sharing these values keeps the copy
        // independent.
        newTUsersetting.setShowinfo(this.showinfo);
        newTUsersetting.setRowofpage(this.rowofpage);
        return newTUsersetting;
    }
}
