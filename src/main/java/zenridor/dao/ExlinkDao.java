/*
 * Lists, counts, inserts and bulk-deletes external-link records through Hibernate. Every method
 * opens its own session from HbmConn and closes it in a finally block, so no session outlives a
 * call. The two writing methods also run in a transaction that is rolled back and rethrown on any
 * exception. Queries arrive as caller-built DetachedCriteria and are bound to the fresh session at
 * call time.
 */
package zenridor.dao;

import java.util.List;

import zenridor.database.HbmConn;
import zenridor.table.TExlink;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 外链表
 */
public class ExlinkDao implements ExlinkDao_if {
	/**
	 * 分页获取外链表中的记录
	 * @param rowOfPage 每页显示记录数量
	 * @param pageId 待显示的页码
	 */
	@Override
	public List<TExlink> getTExlinkListByDetachedCriteriaAsPage(int rowOfPage,
			int pageId, DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			// Pages are 1-based: with rowOfPage 10 and pageId 3 the first row is 10*(3-1)=20, so
			// rows 20 to 29 come back.
			criteria.setFirstResult(rowOfPage * (pageId - 1));
			criteria.setMaxResults(rowOfPage);
			List<TExlink> list = criteria.list();
			return list;
		} finally {
			//关闭Session
			HbmConn.closeSession(session);
		}
	}

	/**
	 * 根据查询条件统计外链表中的记录数量
	 */
	@Override
	public long getRecordCountByDetachedCriteria(DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			// The criteria must carry a projection that yields one number, such as a row count;
			// the Number is read as int and then widened to the long return type.
			return ((Number) criteria.uniqueResult()).intValue();
		} finally {
			//关闭Session
			HbmConn.closeSession(session);
		}
	}

	/**
	 * 添加新的外链
	 * @param exlink
	 * @throws Exception
	 */
	@Override
	public void save(TExlink exlink) throws Exception {
		// A null link throws DaoException before any session is opened.
		if (exlink == null) {
			throw new DaoException();
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = HbmConn.getSession();
			tx = session.beginTransaction();
			session.save(exlink);
			// Writes the insert inside the try, before commit, so a database error reaches the
			// rollback branch.
			session.flush();
			tx.commit();
		} catch (Exception ex) {
			// 出现异常，抛出异常
			if (tx != null) {
				tx.rollback();
			}
			throw ex;
		} finally {
			HbmConn.closeSession(session);
		}
	}
	
	/**
	 * 根据外链id删除记录，可选限定用户Uid；出错时回滚并抛出异常。
	 * @param ids
	 * @param uid
	 * @throws Exception
	 */
	@Override
	public void delTExlinksByIdsOptionalUid(Long[] ids, Long uid) throws Exception {
		if (ids == null) {
			throw new DaoException();
		}
		// Returns before touching the database, because the loop below needs at least one id to
		// leave a trailing " or " to cut.
		if (ids.length == 0) return;
		StringBuilder hqlBuilder = new StringBuilder("delete TExlink where ");
		// With a uid, a row must also carry that uid to be deleted, even if its id is listed.
		if (uid != null) {
			hqlBuilder.append("uid=" + uid + " and ");
		}
		hqlBuilder.append('(');
		for (int i = 0; i < ids.length; i++) {
			hqlBuilder.append("id=");
			hqlBuilder.append(ids[i]);
			hqlBuilder.append(" or ");
		}
		// Cuts the four-character trailing " or "; for ids {5, 7} and uid 2 the HQL becomes delete
		// TExlink where uid=2 and (id=5 or id=7).
		hqlBuilder.delete(hqlBuilder.length() - 4, hqlBuilder.length());
		hqlBuilder.append(')');
		
		Session session = null;
		Transaction tx = null;
		try {
			session = HbmConn.getSession();
			tx = session.beginTransaction();
			Query query = session.createQuery(hqlBuilder.toString());
			query.executeUpdate();
			tx.commit();
		} catch (Exception ex) {
			// 出现异常，抛出异常
			if (tx != null) {
				tx.rollback();
			}
			throw ex;
		} finally {
			HbmConn.closeSession(session);
		}
	}
}
