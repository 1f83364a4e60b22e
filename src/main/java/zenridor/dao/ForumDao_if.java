package zenridor.dao;

import java.util.List;

import zenridor.bean.ForumBean;
import zenridor.table.TForumcontent;
import zenridor.table.TForumsubject;

import org.hibernate.criterion.DetachedCriteria;

/**
 * 论坛相关的表操作集合
 */
public interface ForumDao_if {
	/**
	 * 添加论坛主贴
	 * @param forumsubject Pojo
	 * @throws Exception
	 */
	void save(TForumsubject forumsubject) throws Exception;

	/**
	 * 更新论坛主贴
	 * @param forumsubject Pojo
	 */
	void update(TForumsubject forumsubject) throws Exception;
	
	/**
	 * 添加回复贴
	 * @param tforumcontent Pojo
	 * @param quantityofattachment ForumSubject的附件数量变化量
	 * @throws Exception
	 */
	void save(TForumcontent tforumcontent, int quantityofattachment) throws Exception;

	/**
	 * 根据条件统计论坛贴子数量
	 * @param deCriteria 论坛贴子表的复杂查询条件
	 * @return 对应的论坛贴子数量
	 */
	long getRecordCountByDetachedCriteria(DetachedCriteria deCriteria);

	/**
	 * 分页获取论坛主贴表中的记录
	 * @param rowOfPage 每页显示记录数量
	 * @param pageId 待显示的页码
	 * @param deCriteria 论坛主贴表的复杂查询条件
	 * @return 论坛主贴表中的数据集，类型为TForumsubject
	 */
	List<TForumsubject> getTForumsubjectListByDetachedCriteriaAsPage(
			int rowOfPage, int pageId, DetachedCriteria deCriteria);

	/**
	 * 分页获取论坛回复表中的记录
	 * @param rowOfPage 每页显示记录数量
	 * @param pageId 待显示的页码
	 * @param deCriteria 论坛回复表的复杂查询条件
	 * @return 论坛回复表中的数据集，类型为TForumcontent
	 */
	List<TForumcontent> getTForumcontentListByDetachedCriteriaAsPage(
			int rowOfPage, int pageId, DetachedCriteria deCriteria);
	
	/**
	 * 根据主贴获取指定论坛实体
	 * @param deCriteria 论坛主贴表的复杂查询条件
	 * @return 对应论坛实体
	 */
	TForumsubject getTForumsubjectByDetachedCriteria(DetachedCriteria deCriteria);

	/**
	 * 根据FsId获取已有的回复数量和最后一个回复，注意散装查询。
	 * @param forumsubject 论坛主贴Pojo
	 * @return 需要两个返回值(最后一个回复Pojo,回复数量),因此用对象封装
	 * @throws Exception
	 */
	ForumBean.ForumReplyInfo getTForumcontentMaxNoAndCount(TForumsubject forumsubject) throws Exception;
}
