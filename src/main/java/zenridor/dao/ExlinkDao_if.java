/*
 * Declares the external-link operations: paged criteria listing, criteria-based count, insert, and
 * deletion by an id list with an optional uid restriction.
 */
package zenridor.dao;

import java.util.List;

import zenridor.table.TExlink;

import org.hibernate.criterion.DetachedCriteria;

/**
 * 外链表
 */
public interface ExlinkDao_if {
	List<TExlink> getTExlinkListByDetachedCriteriaAsPage(int rowOfPage,
			int pageId, DetachedCriteria deCriteria);

	long getRecordCountByDetachedCriteria(DetachedCriteria deCriteria);

	void save(TExlink exlink) throws Exception;

	void delTExlinksByIdsOptionalUid(Long[] ids, Long uid) throws Exception;
}
