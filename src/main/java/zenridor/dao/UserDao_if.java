package zenridor.dao;

import java.util.List;

import zenridor.table.TUser;

import org.hibernate.criterion.DetachedCriteria;

/**
 * 用户表的操作
 */
public interface UserDao_if {

	/**
	 * Returns null when no user matches. A returned user has its role already loaded, so it can be
	 * read after the session closes.
	 */
	TUser getTUserByDetachedCriteria(DetachedCriteria deCriteria);

	/**
	 * 添加新用户
	 * @param user
	 * @throws Exception
	 */
	void save(TUser user) throws Exception;

	/**
	 * A null user throws DaoException. Failures roll back and are rethrown.
	 */
	void update(TUser user) throws Exception;
	
	/**
	 * 更新密码
	 * @param uid
	 * @param oldPsw
	 * @param newPsw
	 * @return 是否更新成功
	 * @throws Exception
	 */
	boolean updatePasswordByUidAndOldPassword(Long uid, String oldPsw, String newPsw)
			throws Exception;
	
	/**
	 * 获取记录条目数量
	 */
	long getRecordCountByDetachedCriteria(DetachedCriteria deCriteria);

	/**
	 * 分页获取用户表中的记录
	 * @param rowOfPage 每页显示记录数量
	 * @param pageId 待显示的页码
	 * @param deCriteria 查询条件
	 */
	List<TUser> getTUserByDetachedCriteriaAsPage(int rowOfPage, int pageId,
			DetachedCriteria deCriteria);
}
