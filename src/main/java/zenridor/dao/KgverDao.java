/*
 * Loads every kgver record with one HQL query in a session that is closed before the list is
 * returned.
 */
package zenridor.dao;

import java.util.List;

import zenridor.database.HbmConn;
import zenridor.table.TKgver;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * kgver表操作
 */
public class KgverDao implements KgverDao_if {

	/**
	 * 获取kgver表的全部记录
	 * @return 全表记录
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TKgver> getAllTKgvers() {
		Session session = null;
		try {
			session = HbmConn.getSession();
			// No filter or ordering, so the rows come back in whatever order the database gives.
			Query query = session.createQuery("from TKgver");
			List<TKgver> rsList = query.list();
			return rsList;
		} finally {
			//关闭Session
			HbmConn.closeSession(session);
		}
	}
}
