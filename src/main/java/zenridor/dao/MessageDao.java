/*
 * Stores, updates, pages and counts messages, and marks messages deleted for one side by setting a
 * flag instead of removing rows. Each method opens its own HbmConn session and closes it in
 * finally, so lazy data a caller needs later must be loaded before return. Writes run in a
 * transaction that is rolled back and rethrown on failure.
 */
package zenridor.dao;

import java.util.List;

import zenridor.database.HbmConn;
import zenridor.table.TMessage;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 信件表
 */
public class MessageDao implements MessageDao_if {

	/**
	 * Inserts a new message; null throws DaoException before a session is opened.
	 */
	@Override
	public void save(TMessage message) throws Exception {
		if (message == null) {
			throw new DaoException();
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = HbmConn.getSession();
			tx = session.beginTransaction();
			session.save(message);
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
	 * Reattaches the given message to the new session and writes its fields; null throws
	 * DaoException.
	 */
	@Override
	public void update(TMessage message) throws Exception {
		if (message == null) {
			throw new DaoException();
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = HbmConn.getSession();
			tx = session.beginTransaction();
			session.update(message);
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
	 * 分页获取信件表中的记录
	 * @param rowOfPage 每页显示记录数量
	 * @param pageId 待显示的页码
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<TMessage> getTMessageListByDetachedCriteriaAsPage(int rowOfPage,
			int pageId, DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			// 1-based paging: rowOfPage 20 and pageId 2 skip 20 rows and return at most 20.
			criteria.setFirstResult(rowOfPage * (pageId - 1));
			criteria.setMaxResults(rowOfPage);
			List<TMessage> list = criteria.list();
			return list;
		} finally {
			//关闭Session
			HbmConn.closeSession(session);
		}
	}

	@Override
	public TMessage getTMessageByDetachedCriteria(DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			TMessage tmessage = (TMessage) criteria.uniqueResult();
			// uniqueResult gives null when nothing matches, so the upload set is only loaded for a
			// found message.
			if (tmessage != null) {
				// 初始化Upload集合以防Session关闭后再度lazyLoad出错。
				Hibernate.initialize(tmessage.getUploadfileSet());
			}
			return tmessage;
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
	public void updateDelTMessagesFlagOptionalIdsByReceiverUidOrSenderUid(
			Long[] ids, Long receiverUid, Long senderUid) throws Exception {
		// At least one of the two user ids is required, so the flag is always limited to one
		// user's messages.
		if (ids == null || (receiverUid == null && senderUid == null)) {
			throw new DaoException();
		}
		// An empty id list has nothing to flag; returning here avoids cutting four characters from
		// a condition that was never built.
		if (ids.length == 0) return;
		
		StringBuilder hqlBuilder = new StringBuilder("update TMessage ");
		// For receiverUid 3 and ids {8, 9} the HQL becomes update TMessage set receiverdel=true
		// where receiverid=3 and(id=8 or id=9).
		if (receiverUid != null) {
			// 接收者删除标记
			hqlBuilder.append("set receiverdel=true where ");
			hqlBuilder.append("receiverid=" + receiverUid + " and");
		}
		if (senderUid != null) {
			// 发送者删除标记
			hqlBuilder.append("set senderdel=true where ");
			hqlBuilder.append("senderid=" + senderUid + " and");
		}
		// 可选择的ids序列，根据需要标记多条(可以只标记一条)
		hqlBuilder.append("(");
		for (int i = 0; i < ids.length; i++) {
			hqlBuilder.append("id=");
			hqlBuilder.append(ids[i]);
			hqlBuilder.append(" or ");
		}
		// Drops the trailing " or " left by the loop before the bracket is closed.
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
