package zenridor.table;

/**
 * A released version of the server offered on the download page.
 */
public class TKgver{
    private Long id;
    private String vername;
    /**
     * Boxed, so it reads as null until set, and unboxing it then throws.
     */
    private Long releasetime;

    public Long getId(){return id;}
    public String getVername(){return vername;}
    public Long getReleasetime(){return releasetime;}

    public void setId(Long id){this.id=id;}
    public void setVername(String vername){this.vername=vername;}
    public void setReleasetime(Long releasetime){this.releasetime=releasetime;}
}
