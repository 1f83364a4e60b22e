package zenridor.table;

/**
 * A forum, which holds topics.
 */
public class TForum{
    private Long id;
    private String name;

    public TForum(){
    }

    public TForum(Long id){
        this.id=id;
    }

    public Long getId(){return id;}
    public String getName(){return name;}

    public void setId(Long id){this.id=id;}
    public void setName(String name){this.name=name;}
}
