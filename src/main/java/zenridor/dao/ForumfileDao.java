/*
 * Fetches one forum upload file matching caller-built criteria, typed as the TForumfile_if
 * interface, in a session opened and closed within the call.
 */
package zenridor.dao;

import zenridor.database.HbmConn;
import zenridor.table.TForumfile_if;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 论坛文件表操作
 */
public class ForumfileDao implements ForumfileDao_if {
	/**
	 * 根据查询条件获取论坛上传文件。
	 * @param deCriteria 查询条件
	 * @return 论坛上传文件
	 */
	@Override
	public TForumfile_if getTForumfileByDetachedCriteria(
			DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			// Null when no row matches; Hibernate throws if more than one row matches.
			TForumfile_if tforumfile = (TForumfile_if) criteria.uniqueResult();
			return tforumfile;
		} finally {
			//关闭Session
			HbmConn.closeSession(session);
		}
	}
}
