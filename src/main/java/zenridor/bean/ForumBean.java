/*
 * Posts, previews and lists forum topics and their replies; request parameters fill the fields,
 * then an action runs. The save actions run an optional checkvalue test and an integrity check,
 * escape the body, and stamp the time and IP. They then store uploaded attachments with role or
 * password access and hand the entity to ForumDao_if. The listing actions first count rows, let
 * MultipageBean turn the count and pageId into a page size and page number, and then fetch that
 * page. Reply listing on page 1 also reloads the topic, raises its visit count and puts the topic
 * body in front as the first entry.
 */
package zenridor.bean;

import com.fenbenia.dqm.DMpFormData;
import com.fenbenia.dqm.DRequestItface;
import com.fenbenia.dqm.DServer;
import com.fenbenia.dqm.DSessionItface;
import com.fenbenia.fc.MD5Util;

import java.util.ArrayList;
import java.util.List;

import zenridor.comm.ImageTools;
import zenridor.comm.Title;
import zenridor.comm.Tools;
import zenridor.dao.DAOFactory;
import zenridor.dao.ForumDao_if;
import zenridor.table.TForum;
import zenridor.table.TForumcontent;
import zenridor.table.TForumcontentfile;
import zenridor.table.TForumsubject;
import zenridor.table.TForumsubjectfile;
import zenridor.table.TRole;
import zenridor.table.TUser;
import zenridor.web.Frame;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;

public class ForumBean extends CommMethod
{
	/**
	 * Holds the topic being saved or shown. getTForumsubjectByIdForumid replaces it with the
	 * loaded row, and reply saving and reply queries use it as the parent.
	 */
	private TForumsubject tforumsubject = new TForumsubject();
	private TForumcontent tforumcontent = new TForumcontent();
	
	/**
	 * Never null after setFormDataEntry, which turns a null into an empty array so the attachment
	 * loops run zero times.
	 */
	private DMpFormData.FormDataEntry[] formDataEntry;
	
	private Long forumid;
	private Boolean enableUbbImg;
	private Boolean enableUbbCode;
	
	private Long forumsubjectCount;
	private Long forumcontentCount;
	private Integer pageId;
	private Integer pageCount;
	private Integer _title_upid;
	private List<TForumsubject> forumsubjectList;
	private List<TForumcontent> forumcontentList;
	
	/**
	 * Back link used by default; set_title_upid replaces it when an upper title id is given.
	 */
	private String rtUrl = "javascript:history.go(-1)";
	/**
	 * Number of the first reply on the current page, set only for pages after the first.
	 */
	private long noteBaseNo;
	private String forumTitle;
	
	private Integer forumContentPageId;
	private Integer forumSubjectPageId;
	
	/**
	 * Pairs a reply count with a reply; the DAO fills it in getTForumcontentMaxNoAndCount.
	 */
	public static class ForumReplyInfo
	{
		private long replyCount;
		private TForumcontent tforumcontent;
		public ForumReplyInfo() { }
		/**
		 * Accepts any object whose text is a whole number; text that does not parse leaves the
		 * count at its previous value, which is 0 for a new instance.
		 */
		public void setReplyCount(Object obj) { try{this.replyCount=Long.parseLong(obj.toString());}catch(NumberFormatException ex) {} }
		public long getReplyCount() { return this.replyCount; }
		public void setTForumcontent(TForumcontent tforumcontent) { this.tforumcontent = tforumcontent; }
		public TForumcontent getTForumcontent() { return this.tforumcontent; }
	}
	/**
	 * Returns 0 on success and a negative code otherwise. The codes are whatever the checks or the
	 * attachment bean return, -8 when a file needs a password and none was given, and -5 on any
	 * exception.
	 */
	public int saveTForumsubjectAction(DSessionItface session, DRequestItface request)
	{
		// The checkvalue test runs only when no registered author is set on the topic.
		if(this.tforumsubject.getRegauthor()==null)
		{
			int actionId;
			if((actionId = CommBean.checkValueAction(session, this.checkvalue)) < 0) return actionId;
		}
		int actionId;
		if((actionId = CommBean.checkTForumsubjectIntegrality(this.forumid, this.tforumsubject)) < 0) return actionId;
		
		// The stored body is the escaped and UBB-processed form, not the raw input.
		this.tforumsubject.setContent(this.processHtmlContent(this.tforumsubject.getContent()));
		
		this.tforumsubject.setForum(new TForum(this.forumid));
		// Both times start equal, and the topic list sorts on lastmodifytime descending, so a new
		// topic comes first.
		this.tforumsubject.setPublishtime(System.currentTimeMillis());
		this.tforumsubject.setLastmodifytime(System.currentTimeMillis());
		this.tforumsubject.setAuthorip(Tools.hideIpLastFlag(request.getRemoteAddr()));
		this.tforumsubject.setVisitno(0L);
		ForumDao_if forumDao = (ForumDao_if) DAOFactory.getDao(ForumDao_if.class);
		try
		{
			AttachmentFileBean attachmentFileBean = new AttachmentFileBean(session, "forumsubjectfiles");
			// All entries are checked before any is saved, so a rejected file stops the post
			// before files are written.
			if((actionId = attachmentFileBean.checkAllAttachmentFile(this.formDataEntry)) < 0) return actionId;
			
			for(int i=0; i<this.formDataEntry.length; i++)
			{
				if((actionId = attachmentFileBean.saveAttachmentFile(this.formDataEntry[i])) < 0) return actionId;
				// Only a result of 0 records an attachment; any other non-negative result adds
				// nothing for that entry.
				if(actionId==0)
				{
					TForumsubjectfile tforumsubjectfile = new TForumsubjectfile();
					tforumsubjectfile.setAfilename(attachmentFileBean.getAttachmentFileName());
					tforumsubjectfile.setAfilesavename(attachmentFileBean.getAttachmentSaveFileName());
					
					// A null flag counts as false and takes the password branch. With the flag
					// true, a null accessroleId stores a null role.
					if((this.visitFileByRoleOrPsw!=null)&&(this.visitFileByRoleOrPsw))
					{
						tforumsubjectfile.setAccessrole( (this.accessroleId==null)?(null):(new TRole(this.accessroleId)) );
					}else
					{
						if(this.accesspsw==null) return -8;
						tforumsubjectfile.setAccesspsw(MD5Util.MD5Encode(this.accesspsw));
					}
					
					// needShowImage defaults to true, so the image width is taken from the saved
					// file unless it is turned off.
					if( (this.needShowImage!=null)&&(this.needShowImage) ) tforumsubjectfile.setImageresize(ImageTools.getForumPicWidth(attachmentFileBean.getAttachmentFile()));
					
					this.tforumsubject.getForumfileSet().add(tforumsubjectfile);
					// The count goes up once per stored file, added to whatever the topic already
					// held.
					this.tforumsubject.setQuantityofattachment(this.tforumsubject.getQuantityofattachment()+1L);
					
					// Both ends of the link are set before the single save of the topic.
					tforumsubjectfile.setForumsubject(this.tforumsubject);
				}
			}
			
			forumDao.save(this.tforumsubject);
			return 0;
		}catch(Exception ex)
		{
			this.psErr(ex);
			return -5;
		}
	}
	/**
	 * Follows the same flow as topic saving, with three differences. The parent is the current
	 * tforumsubject, no visit or modify time is set, and the attachment count goes to the DAO as a
	 * separate argument instead of onto the entity.
	 */
	public int saveTForumcontentAction(DSessionItface session, DRequestItface request)
	{
		if(this.tforumcontent.getRegauthor()==null)
		{
			int actionId;
			if((actionId = CommBean.checkValueAction(session, this.checkvalue)) < 0) return actionId;
		}
		int actionId;
		// tforumsubject must already carry the topic id from the request.
		if((actionId = CommBean.checkTForumcontentIntegrality(this.tforumsubject.getId(),this.tforumcontent)) < 0) return actionId;
		
		this.tforumcontent.setContent(this.processHtmlContent(this.tforumcontent.getContent()));
		
		this.tforumcontent.setForumsubject(this.tforumsubject);
		this.tforumcontent.setPublishtime(System.currentTimeMillis());
		this.tforumcontent.setAuthorip(Tools.hideIpLastFlag(request.getRemoteAddr()));
		ForumDao_if forumDao = (ForumDao_if) DAOFactory.getDao(ForumDao_if.class);
		try
		{
			AttachmentFileBean attachmentFileBean = new AttachmentFileBean(session, "forumcontentfiles");
			if((actionId = attachmentFileBean.checkAllAttachmentFile(this.formDataEntry)) < 0) return actionId;
			
			// Counts only the files stored in this call; e.g. two uploads of which one returns
			// nonzero give 1.
			int quantityofattachment = 0;
			for(int i=0; i<this.formDataEntry.length; i++)
			{
				if((actionId = attachmentFileBean.saveAttachmentFile(this.formDataEntry[i])) < 0) return actionId;
				if(actionId==0)
				{
					TForumcontentfile tforumcontentfile = new TForumcontentfile();
					tforumcontentfile.setAfilename(attachmentFileBean.getAttachmentFileName());
					tforumcontentfile.setAfilesavename(attachmentFileBean.getAttachmentSaveFileName());
					
					if((this.visitFileByRoleOrPsw!=null)&&(this.visitFileByRoleOrPsw))
					{
						tforumcontentfile.setAccessrole( (this.accessroleId==null)?(null):(new TRole(this.accessroleId)) );
					}else
					{
						if(this.accesspsw==null) return -8;
						tforumcontentfile.setAccesspsw(MD5Util.MD5Encode(this.accesspsw));
					}
					
					if( (this.needShowImage!=null)&&(this.needShowImage) ) tforumcontentfile.setImageresize(ImageTools.getForumPicWidth(attachmentFileBean.getAttachmentFile()));
					
					this.tforumcontent.getForumfileSet().add(tforumcontentfile);
					quantityofattachment++;
					
					tforumcontentfile.setForumcontent(this.tforumcontent);
				}
			}
			forumDao.save(this.tforumcontent, quantityofattachment);
			return 0;
		}catch(Exception ex)
		{
			this.psErr(ex);
			return -5;
		}
	}
	/**
	 * Topic content wins when both are set; when neither is set the result is an empty string.
	 */
	public String previewAction()
	{
		if(this.tforumsubject.getContent()!=null) return this.processHtmlContent(this.tforumsubject.getContent());
		if(this.tforumcontent.getContent()!=null) return this.processHtmlContent(this.tforumcontent.getContent());
		return "";
	}
	//私有工具方法
	private String processHtmlContent(String tempContent)
	{
		// Escaping runs first so user markup shows as text. The line-break and UBB steps run after
		// it so the markup they add is not escaped. A null enable flag counts as off.
		tempContent = Tools.encodeHtml(tempContent);
		tempContent = Tools.processRt(tempContent);
		if( (this.enableUbbImg!=null)&&(this.enableUbbImg) ) tempContent = Tools.processUbbImg(tempContent);
		if( (this.enableUbbCode!=null)&&(this.enableUbbCode) ) tempContent = Tools.processUbbCode(tempContent);
		return tempContent;
	}
	/**
	 * Builds the topic query shared by the count and the page fetch; with forumid null it covers
	 * the topics of every forum.
	 */
	private DetachedCriteria getTForumsubjectCriteriaOptionalForumid(boolean selectCount)
	{
		DetachedCriteria deCriteria = DetachedCriteria.forClass(TForumsubject.class);
		// A count takes no order: SQL refuses ORDER BY beside count(*) once rows match.
		if(!selectCount) deCriteria.addOrder(Order.desc("lastmodifytime"));
		if(this.forumid!=null)
		{
			TForum tforum = new TForum(this.forumid);
			deCriteria.add(Expression.eq("forum", tforum));
		}
		if(selectCount)
		{
			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.rowCount());
			deCriteria.setProjection(projectionList);
		}
		return deCriteria;
	}
	public int getTForumsubjectPageDataActionOptionalForumid(TUser tuser)
	{
		// The count sets forumsubjectCount, which MultipageBean needs; a failed count ends here
		// with -2.
		if(this.getTForumsubjectRecordCountOptionalForumid() < 0) return -2;
		MultipageBean multipageBean = new MultipageBean(tuser, this.forumsubjectCount, this.pageId);
		int rowOfPage = multipageBean.getRowOfPage();
		this.pageCount = multipageBean.getPageCount();
		// pageId is replaced by the value MultipageBean settles on, so the fetch and later reads
		// use the same page.
		this.pageId = multipageBean.getPageId();
		try
		{
			ForumDao_if forumDao = (ForumDao_if) DAOFactory.getDao(ForumDao_if.class);
			this.forumsubjectList = forumDao.getTForumsubjectListByDetachedCriteriaAsPage(rowOfPage, this.pageId, this.getTForumsubjectCriteriaOptionalForumid(false));
			// An empty page returns -1 rather than 1, e.g. for a forum with no topics.
			if((this.forumsubjectList==null)||(this.forumsubjectList.isEmpty())) return -1;
			return 1;
		}catch(Exception ex)
		{
			this.psErr(ex);
			return -2;
		}
	}
	public int getTForumsubjectRecordCountOptionalForumid()
	{
		try
		{
			ForumDao_if forumDao = (ForumDao_if) DAOFactory.getDao(ForumDao_if.class);
			this.forumsubjectCount = forumDao.getRecordCountByDetachedCriteria(this.getTForumsubjectCriteriaOptionalForumid(true));
			return 1;
		}catch(Exception ex)
		{
			this.psErr(ex);
			return -2;
		}
	}
	/**
	 * Returns null when the DAO call throws, so callers must check for null.
	 */
	public ForumReplyInfo getTForumcontentMaxNoAndCount(TForumsubject tforumsubject)
	{
		ForumDao_if forumDao = (ForumDao_if) DAOFactory.getDao(ForumDao_if.class);
		try
		{
			return forumDao.getTForumcontentMaxNoAndCount(tforumsubject);
		}catch(Exception ex)
		{
			this.psErr(ex);
			return null;
		}
	}
	/**
	 * Looks up by the id of the current tforumsubject and replaces the field with the result; on
	 * -1 the field becomes null.
	 */
	public int getTForumsubjectByIdForumid()
	{
		DetachedCriteria deCriteria = DetachedCriteria.forClass(TForumsubject.class);
		deCriteria.add(Expression.eq("id", this.tforumsubject.getId()));
		ForumDao_if forumDao = (ForumDao_if) DAOFactory.getDao(ForumDao_if.class);
		try
		{
			this.tforumsubject = forumDao.getTForumsubjectByDetachedCriteria(deCriteria);
			if(this.tforumsubject!=null) return 1;
			return -1;
		}catch(Exception ex)
		{
			this.psErr(ex);
			return -2;
		}
	}
	/**
	 * Replies are filtered by the current topic and ordered by id ascending, oldest first.
	 */
	private DetachedCriteria getTForumcontentCriteriaOptionalForumSubjectid(boolean selectCount)
	{
		DetachedCriteria deCriteria = DetachedCriteria.forClass(TForumcontent.class);
		// A count takes no order: SQL refuses ORDER BY beside count(*) once rows match.
		if(!selectCount) deCriteria.addOrder(Order.asc("id"));
		deCriteria.add(Expression.eq("forumsubject", this.tforumsubject));
		if(selectCount)
		{
			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.rowCount());
			deCriteria.setProjection(projectionList);
		}
		return deCriteria;
	}
	public int getTForumcontentPageDataActionOptionalForumSubjectid(TUser tuser)
	{
		// Uses the same count, page and fetch steps as the topic listing, with forumcontentCount
		// as the count.
		if(this.getTForumcontentRecordCountOptionalForumSubjectid() < 0) return -2;
		MultipageBean multipageBean = new MultipageBean(tuser, this.forumcontentCount, this.pageId);
		int rowOfPage = multipageBean.getRowOfPage();
		this.pageCount = multipageBean.getPageCount();
		this.pageId = multipageBean.getPageId();
		try
		{
			ForumDao_if forumDao = (ForumDao_if) DAOFactory.getDao(ForumDao_if.class);
			this.forumcontentList = forumDao.getTForumcontentListByDetachedCriteriaAsPage(rowOfPage, this.pageId, this.getTForumcontentCriteriaOptionalForumSubjectid(false));
			// Page 1 also counts as a visit: the topic is reloaded, its visitno is raised by one,
			// and the topic is saved.
			if(this.pageId==1)
			{
				int actionId;
				if((actionId = this.getTForumsubjectByIdForumid()) < 0) return actionId;
				this.tforumsubject.setVisitno(this.tforumsubject.getVisitno()+1L);
				forumDao.update(this.tforumsubject);
				
				// An unsaved reply built from the topic goes in front, with its title in bold dark
				// blue and its attachments included. As a result, page 1 lists one entry more than
				// rowOfPage.
				TForumcontent forumContent = new TForumcontent();
				forumContent.setAuthorip(this.tforumsubject.getAuthorip());
				StringBuilder content = new StringBuilder("<font color=\"#000080\"><b>");
				content.append(Frame.get_content(this.tforumsubject.getTitle()));
				content.append("</b></font><p>");
				content.append(this.tforumsubject.getContent());
				forumContent.setContent(content.toString());
				forumContent.setPublishtime(this.tforumsubject.getPublishtime());
				forumContent.setRegauthor(this.tforumsubject.getRegauthor());
				forumContent.setForumfileSet(this.tforumsubject.getForumfileSet());
				// The DAO list may be null, and a fresh list makes the front insert possible.
				if(this.forumcontentList==null) this.forumcontentList = new ArrayList<TForumcontent>();
				this.forumcontentList.add(0, forumContent);
				this.forumTitle = this.tforumsubject.getTitle();
			}else
			{
				// Other pages take the title from the first reply's topic and leave it unset when
				// the page is empty.
				if((this.forumcontentList!=null)&&(!this.forumcontentList.isEmpty())) this.forumTitle = this.forumcontentList.get(0).getForumsubject().getTitle();
				// Numbering continues across pages; e.g. pageId 3 with 10 rows per page gives 21.
				this.noteBaseNo=(this.pageId-1)*rowOfPage+1;
			}
			return 1;
		}catch(Exception ex)
		{
			this.psErr(ex);
			return -2;
		}
	}
	public int getTForumcontentRecordCountOptionalForumSubjectid()
	{
		try
		{
			ForumDao_if forumDao = (ForumDao_if) DAOFactory.getDao(ForumDao_if.class);
			this.forumcontentCount = forumDao.getRecordCountByDetachedCriteria(this.getTForumcontentCriteriaOptionalForumSubjectid(true));
			return 1;
		}catch(Exception ex)
		{
			this.psErr(ex);
			return -2;
		}
	}
	//转发主题工具get
	public TForumsubject getTforumsubject()
	{
		return tforumsubject;
	}
	/**
	 * Builds the same leading entry as page 1 of the reply list, but escapes the title with
	 * DServer.HTMLEncode and carries no attachments.
	 */
	public TForumcontent getTforumsubject2Tforumcontent()
	{
		TForumcontent forumContent = new TForumcontent();
		forumContent.setAuthorip(this.tforumsubject.getAuthorip());
		StringBuilder content = new StringBuilder("<font color=\"#000080\"><b>");
		content.append(DServer.HTMLEncode(this.tforumsubject.getTitle()));
		content.append("</b></font><p>");
		content.append(this.tforumsubject.getContent());
		forumContent.setContent(content.toString());
		forumContent.setPublishtime(this.tforumsubject.getPublishtime());
		forumContent.setRegauthor(this.tforumsubject.getRegauthor());
		return forumContent;
	}
	//属性工具get
	public Long getForumid()
	{
		return forumid;
	}
	public Boolean getEnableUbbImg()
	{
		return enableUbbImg;
	}
	public Boolean getEnableUbbCode()
	{
		return enableUbbCode;
	}
	public Long getForumsubjectCount()
	{
		return this.forumsubjectCount;
	}
	public List getForumsubjectList()
	{
		return this.forumsubjectList;
	}
	public Integer getPageCount()
	{
		return pageCount;
	}
	public Integer getPageId()
	{
		return pageId;
	}
	public String getRtUrl()
	{
		return this.rtUrl;
	}
	public List getForumcontentList()
	{
		return this.forumcontentList;
	}
	public Long getForumcontentCount()
	{
		return this.forumcontentCount;
	}
	public long getNoteBaseNo()
	{
		return this.noteBaseNo;
	}
	public String getForumTitle()
	{
		return this.forumTitle;
	}
	public TForumcontent getTforumcontent()
	{
		return this.tforumcontent;
	}
	public Integer get_title_upid()
	{
		return this._title_upid;
	}
	public Integer getForumContentPageId()
	{
		return this.forumContentPageId;
	}
	public Integer getForumSubjectPageId()
	{
		return this.forumSubjectPageId;
	}
	
	//转发主题工具set
	public void setTforumsubject(TForumsubject tforumsubject)
	{
		this.tforumsubject = tforumsubject;
	}
	//属性工具set
	public void setForumid(Long forumid)
	{
		this.forumid = forumid;
	}
	public void setEnableUbbImg(Boolean enableUbbImg)
	{
		this.enableUbbImg = enableUbbImg;
	}
	public void setEnableUbbCode(Boolean enableUbbCode)
	{
		this.enableUbbCode = enableUbbCode;
	}
	public void setPageId(Integer pageId)
	{
		this.pageId = pageId;
	}
	public void setPageCount(Integer pageCount)
	{
		this.pageCount = pageCount;
	}
	public void setForumsubjectList(List forumsubjectList)
	{
		this.forumsubjectList = forumsubjectList;
	}
	public void setForumsubjectCount(Long forumsubjectCount)
	{
		this.forumsubjectCount = forumsubjectCount;
	}
	public void setForumcontentList(List forumcontentList)
	{
		this.forumcontentList = forumcontentList;
	}
	public void setForumcontentCount(Long forumcontentCount)
	{
		this.forumcontentCount = forumcontentCount;
	}
	public void setNoteBaseNo(long noteBaseNo)
	{
		this.noteBaseNo = noteBaseNo;
	}
	public void setForumTitle(String forumTitle)
	{
		this.forumTitle = forumTitle;
	}
	public void setTforumcontent(TForumcontent tforumcontent)
	{
		this.tforumcontent = tforumcontent;
	}
	public void set_title_upid(Integer _title_upid)
	{
		this._title_upid = _title_upid;
		// rtUrl keeps the history-back link when the id is null.
		if(this._title_upid!=null) this.rtUrl = Title.getUrl(_title_upid);
	}
	public void setForumContentPageId(Integer forumContentPageId)
	{
		this.forumContentPageId = forumContentPageId;
	}
	public void setForumSubjectPageId(Integer forumSubjectPageId)
	{
		this.forumSubjectPageId = forumSubjectPageId;
	}
	
	/**
	 * True by default, which selects role-based access for new attachments; false requires
	 * accesspsw.
	 */
	private Boolean visitFileByRoleOrPsw = true;
	/**
	 * Only its MD5 is written to the attachment.
	 */
	private String accesspsw;
	private Long accessroleId;
	private Boolean needShowImage = true;
	
	public DMpFormData.FormDataEntry[] getFormDataEntry()
	{
		return this.formDataEntry;
	}
	public Boolean getVisitFileByRoleOrPsw()
	{
		return this.visitFileByRoleOrPsw;
	}
	public String getAccesspsw()
	{
		return this.accesspsw;
	}
	public Long getAccessroleId()
	{
		return this.accessroleId;
	}
	public Boolean getNeedShowImage()
	{
		return this.needShowImage;
	}
	
	public void setFormDataEntry(DMpFormData.FormDataEntry[] formDataEntry)
	{
		if(formDataEntry==null) this.formDataEntry = new DMpFormData.FormDataEntry[0]; else this.formDataEntry = formDataEntry;
	}
	public void setVisitFileByRoleOrPsw(Boolean visitFileByRoleOrPsw)
	{
		this.visitFileByRoleOrPsw = visitFileByRoleOrPsw;
	}
	public void setAccesspsw(String accesspsw)
	{
		this.accesspsw = accesspsw;
	}
	public void setAccessroleId(Long accessroleId)
	{
		this.accessroleId = accessroleId;
	}
	public void setNeedShowImage(Boolean needShowImage)
	{
		this.needShowImage = needShowImage;
	}
	
	//Forum Hidden Inputs
	public String getReplyTopicSubmitParameters()
	{
		// A query string that carries the topic and both page positions to the reply form; a null
		// field shows as the text null.
		return "_title_upid="+this.get_title_upid()+"&tforumsubject.id="+this.getTforumsubject().getId()+"&forumSubjectPageId="+this.getForumSubjectPageId()+"&forumContentPageId="+this.getForumContentPageId();
	}
	public String getAddTopicSubmitParameters()
	{
		return "_title_upid="+this.get_title_upid()+"&forumid="+this.getForumid()+"&forumSubjectPageId="+this.getForumSubjectPageId();
	}
}
