/*
 * Reads roles, either one by primary key or the whole table, each in a session closed before
 * return.
 */
package zenridor.dao;

import java.util.List;

import zenridor.database.HbmConn;
import zenridor.table.TRole;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * 权限表
 */
public class RoleDao implements RoleDao_if {

	/**
	 * 通过id加载角色。
	 * @param id 记录主键
	 * @return 角色实例，id为null时返回null
	 */
	@Override
	public TRole getTRoleById(Long id) {
		// A null id returns null without opening a session.
		if (id == null) {
			return null;
		}
		Session session = null;
		try {
			session = HbmConn.getSession();
			// load can return a proxy that is filled only on first access rather than a row read
			// now.
			TRole trole = (TRole) session.load(TRole.class, id);
			return trole;
		} finally {
			// 关闭Session
			HbmConn.closeSession(session);
		}
	}

	// 获取全部角色
	@SuppressWarnings("unchecked")
	@Override
	public List<TRole> getAllTRoles() {
		Session session = null;
		try {
			session = HbmConn.getSession();
			// Unfiltered HQL, so every role row is returned.
			Query query = session.createQuery("from TRole");
			List<TRole> list = query.list();
			return list;
		} finally {
			//关闭Session
			HbmConn.closeSession(session);
		}
	}
}
