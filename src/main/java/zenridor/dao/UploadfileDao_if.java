package zenridor.dao;

import zenridor.table.TUploadfile;

import org.hibernate.criterion.DetachedCriteria;

/**
 * 上传文件表操作
 */
public interface UploadfileDao_if {
	/**
	 * 根据查询条件获取上传文件
	 * @param deCriteria 查询条件
	 * @return 上传文件
	 */
	TUploadfile getTUploadfileByDetachedCriteria(DetachedCriteria deCriteria);
}
