package zenridor.dao;

import zenridor.table.TForumfile_if;

import org.hibernate.criterion.DetachedCriteria;

/**
 * 论坛文件表操作
 */
public interface ForumfileDao_if {
	/**
	 * 根据查询条件获取论坛上传文件，注意返回的是接口。
	 * @param deCriteria 查询条件
	 * @return 论坛上传文件
	 */
	TForumfile_if getTForumfileByDetachedCriteria(DetachedCriteria deCriteria);
}
