/*
 * Fetches one uploaded file matching caller-built criteria, in a session opened and closed within
 * the call.
 */
package zenridor.dao;

import zenridor.database.HbmConn;
import zenridor.table.TUploadfile;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;

/**
 * 上传文件表操作
 */
public class UploadfileDao implements UploadfileDao_if {
	/**
	 * 根据查询条件获取上传文件。
	 * @param deCriteria 查询条件
	 * @return 上传文件
	 */
	@Override
	public TUploadfile getTUploadfileByDetachedCriteria(DetachedCriteria deCriteria) {
		Session session = null;
		try {
			session = HbmConn.getSession();
			Criteria criteria = deCriteria.getExecutableCriteria(session);
			// Null when no row matches; Hibernate throws if more than one row matches.
			TUploadfile tuploadfile = (TUploadfile) criteria.uniqueResult();
			return tuploadfile;
		} finally {
			//关闭Session
			HbmConn.closeSession(session);
		}
	}
}
