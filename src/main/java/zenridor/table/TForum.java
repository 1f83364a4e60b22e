package zenridor.table;

/**
 * A forum, which holds topics.
 */
public class TForum{
    private Long id;

    public TForum(){
    }

    /**
     * Sets only the id, which may be null.
     */
    public TForum(Long id){
        this.id=id;
    }

    public Long getId(){return id;}

    public void setId(Long id){this.id=id;}
}
