package zenridor.table;

/**
 * A download file of a version.
 */
public class TKgdl{
    /**
     * Id of the download file; null until set.
     */
    private Long id;

    public Long getId(){return id;}

    public void setId(Long id){this.id=id;}
}
