package zenridor.table;

/**
 * A link to another site, added by a user.
 */
public class TExlink{
    /**
     * Boxed, so the id reads as null until it is set.
     */
    private Long id;
    /**
     * The user who added the link.
     */
    private TUser user;
    private String name;
    private String url;
    /**
     * Address of the link's image; null for a text link.
     */
    private String img;

    public Long getId(){return id;}
    public TUser getUser(){return user;}
    public String getName(){return name;}
    public String getUrl(){return url;}
    public String getImg(){return img;}

    public void setId(Long id){this.id=id;}
    public void setUser(TUser user){this.user=user;}
    public void setName(String name){this.name=name;}
    public void setUrl(String url){this.url=url;}
    public void setImg(String img){this.img=img;}
}
