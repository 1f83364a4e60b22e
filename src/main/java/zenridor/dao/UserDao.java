/*
 * Saves, updates, finds, pages and counts users, and changes a password only when the stored old
 * password matches. Each method opens its own HbmConn session and closes it in finally. Writes run
 * in a transaction that is rolled back and rethrown on any exception. The single-user lookup loads
 * the user's role before the session closes, so callers can read it afterwards.
 */
package zenridor.dao;

import java.util.List;

import zenridor.database.HbmConn;
import zenridor.table.TUser;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 用户表的操作
 */
public class UserDao implements UserDao_if {
	/**
	 * 添加新用户
	 * @param user
	 * @throws Exception
	 */
	@Override
	public void save(TUser user) throws Exception {
		// A null user throws DaoException before a session is opened.
		if (user == null) {
			throw new DaoException();
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = HbmConn.getSession();
			tx = session.beginTransaction();
			session.save(user);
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
	 * Reattaches the given user to the new session and writes its fields; null throws
	 * DaoException.
	 */
	@Override
	public void update(TUser user) throws Exception {
		if (user == null) {
			throw new DaoException();
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = HbmConn.getSession();
			tx = session.beginTransaction();
			session.update(user);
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
	 * 根据查询条件得到用户实体
	 * @param deCriteria
	 * @return TUser
	 */
	@Override
	public TUser getTUserByDetachedCriteria(DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			TUser tuser = (TUser) criteria.uniqueResult();
			// Null, when no user matched, is returned as is without touching the role.
			if (tuser != null) {
				// 初始化Role
				Hibernate.initialize(tuser.getRole());
			}
			return tuser;
		} finally {
			// 关闭Session
			HbmConn.closeSession(session);
		}
	}

	/**
	 * 分页获取用户表中的记录
	 * @param rowOfPage 每页显示记录数量
	 * @param pageId 待显示的页码
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TUser> getTUserByDetachedCriteriaAsPage(int rowOfPage,
			int pageId, DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			// 1-based paging: pageId 1 with rowOfPage 15 returns rows 0 to 14.
			criteria.setFirstResult(rowOfPage * (pageId - 1));
			criteria.setMaxResults(rowOfPage);
			List<TUser> list = criteria.list();
			return list;
		} finally {
			//关闭Session
			HbmConn.closeSession(session);
		}
	}

	/**
	 * 根据查询条件获取记录条目数量
	 */
	@Override
	public long getRecordCountByDetachedCriteria(DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			// The criteria must project a single count; its Number is read as int.
			return ((Number) criteria.uniqueResult()).intValue();
		} finally {
			//关闭Session
			HbmConn.closeSession(session);
		}
	}

	@Override
	public boolean updatePasswordByUidAndOldPassword(Long uid,
			String oldPsw, String newPsw) throws Exception {
		// All three arguments are required; any null throws DaoException before a session is
		// opened.
		if (uid == null || oldPsw == null || newPsw == null) {
			throw new DaoException();
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = HbmConn.getSession();
			tx = session.beginTransaction();
			// The where clause matches both id and current password, so a wrong old password
			// updates zero rows; the values are bound as named parameters.
			Query query = session.createQuery("update TUser set userpassword=:newPsw where id=:id and userpassword=:oldPsw");
			query.setLong("id", uid);
			query.setString("oldPsw", oldPsw);
			query.setString("newPsw", newPsw);
			// 仅当恰好更新一条记录时才提交
			if (query.executeUpdate() != 1) {
				// Leaves without reaching commit; the finally block still closes the session.
				return false;
			}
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

		// Reached only after exactly one row changed and the commit succeeded.
		return true;
	}
}
