/*
 * Maps each DAO interface to one implementation instance built once at class load; callers look up
 * a DAO by its interface Class and cast the returned Object themselves.
 */
package zenridor.dao;

import java.util.HashMap;

public class DAOFactory {

	// hashMap<Class,Object>
	private static final HashMap daoMap = new HashMap();

	static {
		System.out.println("init DAOFactory");
		daoMap.put(KgverDao_if.class, new KgverDao());
		daoMap.put(UserDao_if.class, new UserDao());
		daoMap.put(RoleDao_if.class, new RoleDao());
		daoMap.put(ExlinkDao_if.class, new ExlinkDao());
		daoMap.put(MessageDao_if.class, new MessageDao());
		daoMap.put(UploadfileDao_if.class, new UploadfileDao());
		daoMap.put(ForumDao_if.class, new ForumDao());
		daoMap.put(VisitStatDao_if.class, new VisitStatDao());
		daoMap.put(ForumfileDao_if.class, new ForumfileDao());
	}

	/**
	 * Returns null for any interface not registered in the static block above.
	 */
	public static Object getDao(Class daoInterface) {
		Object dao = daoMap.get(daoInterface);
		return dao;
	}

}
