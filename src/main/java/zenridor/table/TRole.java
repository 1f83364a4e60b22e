package zenridor.table;

/**
 * A role: 0 is the visitor and 1 the member, as zenridor.role.WebRole counts them.
 */
public class TRole{
    private Long id;
    private String rolename;

    public TRole(){
    }

    public TRole(Long id){
        this.id=id;
    }

    public Long getId(){return id;}
    public String getRolename(){return rolename;}

    public void setId(Long id){this.id=id;}
    public void setRolename(String rolename){this.rolename=rolename;}

    /**
     * Copies through the constructor rather than super.clone, so the class needs no Cloneable;
     * renaming the copy leaves this role alone.
     */
    @Override
    public TRole clone(){
        TRole newTRole=new TRole(this.id);
        newTRole.setRolename(this.rolename);
        return newTRole;
    }
}
