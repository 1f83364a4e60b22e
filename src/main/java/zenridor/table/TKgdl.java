package zenridor.table;

/**
 * A download file of a version.
 */
public class TKgdl{
    private Long id;
    private TKgver kgver;
    private String filename;

    public Long getId(){return id;}
    public TKgver getKgver(){return kgver;}
    public String getFilename(){return filename;}

    public void setId(Long id){this.id=id;}
    public void setKgver(TKgver kgver){this.kgver=kgver;}
    public void setFilename(String filename){this.filename=filename;}
}
