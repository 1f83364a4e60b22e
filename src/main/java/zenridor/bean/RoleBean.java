/*
 * Loads every role through the role DAO into roleList for display.
 */
package zenridor.bean;

import java.util.List;

import zenridor.dao.DAOFactory;
import zenridor.dao.RoleDao_if;
import zenridor.table.TRole;

/**
 * 角色Form包
 */
public class RoleBean extends CommMethod {
    
    private List<TRole>  roleList;
    
    /**
     * Returns 1 when roles were found, -1 when the list is null or empty, and -2 after logging
     * when the DAO throws.
     */
    public int getAllTRoles(){
        try {
            RoleDao_if roleDao  = (RoleDao_if) DAOFactory.getDao(RoleDao_if.class);
            roleList = roleDao.getAllTRoles();
            if (roleList == null || roleList.isEmpty()) {
                return -1;
            } else {
                return 1;
            }
        } catch (Exception ex) {
            psErr(ex);
            return -2;
        }
    }
    
    /**
     * @return the roleList
     */
    public List getRoleList() {
        return roleList;
    }
}
