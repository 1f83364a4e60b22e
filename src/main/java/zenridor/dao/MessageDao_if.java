package zenridor.dao;

import java.util.List;

import zenridor.table.TMessage;

import org.hibernate.criterion.DetachedCriteria;

/**
 * 信件表
 */
public interface MessageDao_if {
	/**
	 * 添加新的信
	 * @param message 信
	 * @throws Exception
	 */
	void save(TMessage message) throws Exception;

	/**
	 * 更新信
	 * @param message 信
	 */
	void update(TMessage message) throws Exception;
	
	/**
	 * 根据查询条件统计消息数量
	 * 
	 * @param deCriteria
	 */
	long getRecordCountByDetachedCriteria(DetachedCriteria deCriteria);

	/**
	 * 获取信件表实体(聚合)
	 * @param deCriteria
	 */
	TMessage getTMessageByDetachedCriteria(DetachedCriteria deCriteria);

	/**
	 * 分页获取信件表中的记录
	 * @param rowOfPage 每页显示记录数量
	 * @param pageId 待显示的页码
	 * @param deCriteria
	 */
	List<TMessage> getTMessageListByDetachedCriteriaAsPage(int rowOfPage,
			int pageId, DetachedCriteria deCriteria);

	/**
	 * 选择性假删除(根据receiverUid或senderUid)
	 * @param ids 待标记的信件id
	 * @param receiverUid
	 * @param senderUid
	 */
	void updateDelTMessagesFlagOptionalIdsByReceiverUidOrSenderUid(
			Long[] ids, Long receiverUid, Long senderUid) throws Exception;
}
