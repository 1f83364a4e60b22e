/*
 * Lists, saves and deletes external links through the ExlinkDao_if from DAOFactory. The bean's
 * texlink serves as both the form object and the filter: when it has a user, listing and counting
 * cover only that user's links, and delAction passes that user's id to the delete call. Paging
 * first counts the matching rows. MultipageBean then turns the count and requested page into rows
 * per page, page count and page id before that page is fetched.
 */
package zenridor.bean;

import com.fenbenia.dqm.DSessionItface;

import java.util.List;

import zenridor.comm.Tools;
import zenridor.dao.DAOFactory;
import zenridor.dao.ExlinkDao_if;
import zenridor.table.TExlink;
import zenridor.table.TUser;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.exception.ConstraintViolationException;

public class ExlinkBean extends CommMethod {
	public int getPageDataActionOptionalUid(TUser tuser) {
		// Returns -2 on a failed count or query, -1 when the page holds no rows and 1 when it
		// does.
		if (getRecordCountOptionalUid() < 0) {
			return -2;
		}

		MultipageBean multipageBean = new MultipageBean(tuser, exlinkCount,
				pageId);

		int rowOfPage = multipageBean.getRowOfPage();
		pageCount = multipageBean.getPageCount();
		pageId = multipageBean.getPageId();

		try {
			ExlinkDao_if exlinkDao = (ExlinkDao_if) DAOFactory.getDao(ExlinkDao_if.class);
			exlinkList = exlinkDao.getTExlinkListByDetachedCriteriaAsPage(
					rowOfPage, pageId, getCriteriaOptionalUid(false));

			if (exlinkList == null || exlinkList.isEmpty()) {
				return -1;
			}

			return 1;
		} catch (Exception ex) {
			psErr(ex);

			return -2;
		}
	}

	public int getRecordCountOptionalUid() {
		try {
			ExlinkDao_if exlinkDao = (ExlinkDao_if) DAOFactory.getDao(ExlinkDao_if.class);
			exlinkCount = exlinkDao
					.getRecordCountByDetachedCriteria(getCriteriaOptionalUid(true));

			return 1;
		} catch (Exception ex) {
			psErr(ex);

			return -2;
		}
	}

	public int saveAction(DSessionItface session) {
		// Codes: -3 bad token, -8 missing user or name, -9 bad url or image url, -6 constraint
		// violation, -5 other save failure, 0 saved. This first check uses up the session token
		// whatever the later steps return.
		int checkValueActionId = CommBean.checkValueAction(session, checkvalue);
		if (checkValueActionId < 0) {
			return checkValueActionId;
		}

		checkValueActionId = CommBean.checkTExlinkIntegrality(texlink);
		if (checkValueActionId < 0) {
			return checkValueActionId;
		}

		if (!Tools.checkUrl(texlink.getUrl())) {
			return -9;
		}

		// The image url is optional; only one that is given must pass the check.
		if (texlink.getImg() != null && !Tools.checkUrl(texlink.getImg())) {
			return -9;
		}

		ExlinkDao_if exlinkDao = (ExlinkDao_if) DAOFactory.getDao(ExlinkDao_if.class);

		try {
			exlinkDao.save(texlink);

			return 0;
		} catch (ConstraintViolationException ex) {// 已经存在,重复添加
			return -6;
		} catch (Exception ex) {
			psErr(ex);

			return -5;
		}
	}

	public int delAction() {
		ExlinkDao_if exlinkDao = (ExlinkDao_if) DAOFactory.getDao(ExlinkDao_if.class);

		try {
			Long uid = null;

			if (texlink.getUser() != null) {
				uid = texlink.getUser().getId();
			}

			exlinkDao.delTExlinksByIdsOptionalUid(delTExlinkids, uid);

			return 3;
		} catch (Exception ex) {
			psErr(ex);

			return -10;
		}
	}

	public void setPageId(Integer pageId) {
		this.pageId = pageId;
	}

	public void setTexlink(TExlink texlink) {
		this.texlink = texlink;
	}

	public void setDelTExlinkids(Long[] delTExlinkids) {
		this.delTExlinkids = delTExlinkids;
	}

	public Integer getPageId() {
		return pageId;
	}

	public List getExlinkList() {
		return exlinkList;
	}

	public Long getExlinkCount() {
		return exlinkCount;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public TExlink getTexlink() {
		return texlink;
	}

	public Long[] getDelTExlinkids() {
		return delTExlinkids;
	}

	private DetachedCriteria getCriteriaOptionalUid(boolean selectCount) {
		DetachedCriteria deCriteria = DetachedCriteria
				.forClass(TExlink.class);

		// A count takes no order: SQL refuses ORDER BY beside count(*) once rows match.
		if(!selectCount) deCriteria.addOrder(Order.desc("id"));

		if (texlink.getUser() != null) {
			// The filter builds a TUser from the owner id alone and compares the user association
			// with it.
			TUser tuser = new TUser(texlink.getUser().getId());

			deCriteria.add(Expression.eq("user", tuser));
		}

		// For counting, a rowCount projection makes the query return the number of matching links
		// instead of the rows.
		if (selectCount) {
			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.rowCount());

			deCriteria.setProjection(projectionList);
		}

		return deCriteria;
	}

	private Integer pageId;
	private Integer pageCount;

	private Long exlinkCount;

	private List<TExlink> exlinkList;

	/**
	 * texlink starts as an empty TExlink, so with no user set every query covers all links.
	 */
	private TExlink texlink = new TExlink();
	private Long[] delTExlinkids;
}
