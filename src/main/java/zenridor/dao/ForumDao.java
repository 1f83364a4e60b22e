/*
 * Stores forum subjects and replies and reads them back page by page or one at a time. Each call
 * opens its own HbmConn session and closes it in finally, and writes run in a transaction that is
 * rolled back and rethrown on failure. Saving a reply also moves its subject's lastmodifytime and
 * attachment count in that same transaction. The reply-info query gives callers a reply count plus
 * a few columns of the newest reply.
 */
package zenridor.dao;

import java.util.Iterator;
import java.util.List;

import zenridor.bean.ForumBean;
import zenridor.database.HbmConn;
import zenridor.table.TForumcontent;
import zenridor.table.TForumsubject;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 论坛相关的表操作集合
 */
public class ForumDao implements ForumDao_if {

	/**
	 * Inserts a new subject; a null argument throws DaoException before a session is opened.
	 */
	@Override
	public void save(TForumsubject forumsubject) throws Exception {
		if (forumsubject == null) {
			throw new DaoException();
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = HbmConn.getSession();
			tx = session.beginTransaction();
			session.save(forumsubject);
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
	 * Reattaches the given subject to the new session and writes its fields; null throws
	 * DaoException.
	 */
	@Override
	public void update(TForumsubject forumsubject) throws Exception {
		if (forumsubject == null) {
			throw new DaoException();
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = HbmConn.getSession();
			tx = session.beginTransaction();
			session.update(forumsubject);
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
	 * 添加回复贴
	 * @param tforumcontent Pojo
	 * @param quantityofattachment ForumSubject的附件数量变化量
	 * @throws Exception
	 */
	@Override
	public void save(TForumcontent tforumcontent, int quantityofattachment)
			throws Exception {
		// The reply must reference its subject, whose id selects the subject row updated below.
		if (tforumcontent == null) {
			throw new DaoException();
		}
		Session session = null;
		Transaction tx = null;
		try {
			session = HbmConn.getSession();
			tx = session.beginTransaction();
			// The reply insert and the subject update share one transaction, so a failure in
			// either rolls back both; the update adds quantityofattachment (a negative value
			// lowers it) to the stored count and stamps the current epoch milliseconds.
			session.save(tforumcontent);
			// 更新相关帖子的最后修改时间/附件数量
			session.createQuery("update TForumsubject set lastmodifytime="
					+ System.currentTimeMillis()
					+ ", quantityofattachment=quantityofattachment+"
					+ quantityofattachment + " where id="
					+ tforumcontent.getForumsubject().getId())
					.executeUpdate();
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
	 * 根据FsId获取已有的回复数量和最后一个回复，注意散装查询。
	 * @param tforumsubject 论坛Pojo
	 */
	@Override
	public ForumBean.ForumReplyInfo getTForumcontentMaxNoAndCount(TForumsubject tforumsubject) throws Exception {
		if (tforumsubject == null) {
			throw new DaoException();
		}
		ForumBean.ForumReplyInfo forumReplyInfo = new ForumBean.ForumReplyInfo(); 
		Session session = null;
		try {
			session = HbmConn.getSession();
			// Yields one row of [count, max id]; max(id) is null when the subject has no replies,
			// and the count is handed on as the raw Object.
			Query query = session.createQuery("select count(*),max(id) from TForumcontent where forumsubjectid=" + tforumsubject.getId());
            Iterator it = query.iterate();
			if (it.hasNext()) {
				Object[] objs = (Object[])it.next();
				forumReplyInfo.setReplyCount(objs[0]);
				// The newest reply is taken to be the one with the highest id, and only regauthor,
				// authorip and publishtime are selected for it, through a TForumcontent
				// constructor.
				if (objs[1] != null){
					query = session.createQuery("select new TForumcontent(tfc.regauthor, tfc.authorip, tfc.publishtime) from TForumcontent as tfc where id=" + objs[1]);
		            it = query.iterate();
					if (it.hasNext()) {
						forumReplyInfo.setTForumcontent((TForumcontent) it.next());
					}
				}
			}
            // With no replies setTForumcontent is never called, so that field keeps whatever
            // ForumReplyInfo's constructor left and only the count is set.
            return forumReplyInfo;
		} finally {
			HbmConn.closeSession(session);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<TForumsubject> getTForumsubjectListByDetachedCriteriaAsPage(
			int rowOfPage, int pageId, DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			// Same 1-based paging as the other DAOs: pageId 1 starts at row 0, pageId 2 at row
			// rowOfPage.
			criteria.setFirstResult(rowOfPage * (pageId - 1));
			criteria.setMaxResults(rowOfPage);
			return criteria.list();
		} finally {
			HbmConn.closeSession(session);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<TForumcontent> getTForumcontentListByDetachedCriteriaAsPage(
			int rowOfPage, int pageId, DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			criteria.setFirstResult(rowOfPage * (pageId - 1));
			criteria.setMaxResults(rowOfPage);
			return criteria.list();
		} finally {
			HbmConn.closeSession(session);
		}
	}

	@Override
	public long getRecordCountByDetachedCriteria(DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			// Expects a count-style projection on the criteria; its Number is read as int.
			return ((Number) criteria.uniqueResult()).intValue();
		} finally {
			HbmConn.closeSession(session);
		}
	}

	/**
	 * 根据查询条件获取论坛主贴实体
	 * @param deCriteria
	 */
	@Override
	public TForumsubject getTForumsubjectByDetachedCriteria(
			DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			// Null when no row matches; uniqueResult throws if several rows match, and no
			// association is initialised before the session closes.
			TForumsubject tforumsubject = (TForumsubject) criteria
					.uniqueResult();
			return tforumsubject;
		} finally {
			// 关闭Session
			HbmConn.closeSession(session);
		}
	}

}
