/*
 * Handles a web user's account actions: password login, cookie login, logout, profile update,
 * password change, registration, lookup by id, and paged search. Each action either builds a
 * Hibernate DetachedCriteria or calls a DAO obtained from DAOFactory, and reports its outcome as
 * an int code, where negative means failure. The field tuser serves both as the form input and,
 * after a lookup, as the loaded record, so actions overwrite it. The session attributes "tuser",
 * "lastlogintime" and "beforeLoginUrl" carry state between requests.
 */
package zenridor.bean;

import com.fenbenia.dqm.DCookie;
import com.fenbenia.dqm.DResponseItface;
import com.fenbenia.dqm.DSessionItface;
import com.fenbenia.fc.MD5Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import zenridor.comm.Tools;
import zenridor.dao.DAOFactory;
import zenridor.dao.RoleDao_if;
import zenridor.dao.UserDao_if;
import zenridor.table.TRole;
import zenridor.table.TUser;
import zenridor.table.TUsersetting;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.exception.ConstraintViolationException;

public class UserBean extends CommMethod {
	/**
	 * Starts as an empty TUser so that form setters such as setBirthday can write into it before
	 * any record is loaded; lookups replace it.
	 */
	private TUser tuser=new TUser();
	private String beforeLoginUrl;
	private String oldpassword;
	private String email_or_uid_input;
	/**
	 * When true, email_or_uid_input is matched against email; when false, it is parsed as a
	 * numeric user id.
	 */
	private Boolean email_or_uid=true;
	/**
	 * Max age given to the login cookie; with the default -1, or any value up to 0, loginAction
	 * issues no cookie.
	 */
	private Integer cookieLoginTime=-1;
	
	private Long userCount;
	private Integer pageId;
	private Integer pageCount;
	private List<TUser> userList;
	
	/**
	 * Returns 1 on success, the verification-code check's negative code, -1 when no account
	 * matches, -4 when saving login info fails, or -2 on other errors. The submitted password is
	 * MD5-hashed before the query, so stored passwords must be in that form.
	 */
	public int loginAction(
			DSessionItface session,
			DResponseItface response) {
		
		int checkValueActionId=CommBean.checkValueAction(session,checkvalue);//檢查驗證碼
		if(checkValueActionId<0) return checkValueActionId;
		
		DetachedCriteria deCriteria=DetachedCriteria.forClass(TUser.class);
		if(email_or_uid){
			deCriteria.add(Expression.eq("email", email_or_uid_input));
		}
		else{
			// An input that is not a number leaves uid null, and the id criterion is then built
			// with that null.
			Long uid;
			try{
				uid=Long.parseLong(email_or_uid_input);
			}
			catch(NumberFormatException ex1){
				uid=null;
			}
			deCriteria.add(Expression.eq("id", uid));
		}
		deCriteria.add(Expression.eq("userpassword",MD5Util.MD5Encode(tuser.getUserpassword())));
		try {
			UserDao_if userDao=(UserDao_if)DAOFactory.getDao(UserDao_if.class);
			tuser=userDao.getTUserByDetachedCriteria(deCriteria);
			if(tuser==null)
				return -1;//帳號或密碼錯誤
			if(cookieLoginTime>0){
				String uuid=UUID.randomUUID().toString();
				String strUid="_"+tuser.getId().toString();
				// Overwrites the end of the random UUID with "_" plus the user id, keeping 36
				// characters; for id 42 the last three characters become "_42". The token is
				// stored on the user so cookieLoginAction can find it.
				uuid=uuid.substring(0,uuid.length()-strUid.length())+strUid;
				tuser.setCookielogin(uuid);
				DCookie loginCookie =
					new DCookie("cookielogin", uuid);
				loginCookie.setMaxAge(cookieLoginTime);
				response.addCookie(loginCookie);
			}
			// The previous login time goes into the session before it is overwritten below; -1L
			// marks a first login.
			if(tuser.getLastlogintime()==null){
				session.setAttribute("lastlogintime", -1L);
			}
			else{
				session.setAttribute("lastlogintime", tuser.getLastlogintime());
			}
			tuser.setLastlogintime(System.currentTimeMillis());
			try {
				userDao.update(tuser);
			}
			catch (Exception ex2) {
				psErr(ex2);
				return -4;//更新登入資訊失敗
			}
			session.setAttribute("tuser", tuser);
			// The stored return URL is removed once read, so it applies only to the next login;
			// without one the user goes to "/".
			beforeLoginUrl=(String)session.getAttribute("beforeLoginUrl");
			if(beforeLoginUrl==null){
				beforeLoginUrl="/";
			}
			else{
				session.removeAttribute("beforeLoginUrl");
			}
			return 1;
		}
		catch (Exception ex) {
			psErr(ex);
			return -2;//資料庫錯誤
		}
	}
	
	/**
	 * Finds the user holding the cookie's token. If there is no match, it sends an empty cookie
	 * with max age 0 to clear it and returns -1. Unlike loginAction, it checks no verification
	 * code and does not update the last login time.
	 */
	public int cookieLoginAction(
			DSessionItface session,
			DResponseItface response,
			String cookieLogin){
		DetachedCriteria deCriteria=DetachedCriteria.forClass(TUser.class);
		deCriteria.add(Expression.eq("cookielogin",cookieLogin));
		try{
			UserDao_if userDao=(UserDao_if)DAOFactory.getDao(UserDao_if.class);
			tuser=userDao.getTUserByDetachedCriteria(deCriteria);
			if(tuser==null){
				DCookie loginCookie =
					new DCookie("cookielogin", "");
				loginCookie.setMaxAge(0);
				response.addCookie(loginCookie);
				return -1;
			}
			session.setAttribute("tuser", tuser);
			return 1;
		}
		catch (Exception ex) {
			psErr(ex);
			return -2;//資料庫錯誤
		}
	}
	
	/**
	 * Returns 0 when nobody is logged in. Otherwise it drops the session user, clears the cookie
	 * token so the old cookie no longer matches, and saves that through updateAction, returning
	 * its code.
	 */
	public int logoutAction(DSessionItface session){
		tuser=(TUser)session.getAttribute("tuser");
		if(tuser==null){
			return 0;
		}
		session.removeAttribute("tuser");
		tuser.setCookielogin(null);
		return updateAction();
	}
	
	/**
	 * Returns the integrity check's negative code, -7 for a malformed e-mail, -6 when the database
	 * reports a constraint violation (taken as a duplicate e-mail), -4 for other failures, and 2
	 * on success.
	 */
	public int updateAction(){
		int checkValueActionId=CommBean.checkTUserIntegrality(tuser);//檢查欄位完整性與正確性
		if(checkValueActionId<0) return checkValueActionId;
		if(!Tools.checkEmail(tuser.getEmail()))
			return -7;//E-mail不符合格式
		
		UserDao_if userDao=(UserDao_if)DAOFactory.getDao(UserDao_if.class);
		
		try {
			userDao.update(tuser);
			return 2;//更新完成
		}
		catch (ConstraintViolationException ex1) {
			return -6;//E-mail重複
		}
		catch (Exception ex2) {
			psErr(ex2);
			return -4;//更新失敗
		}
	}
	
	/**
	 * tuser must hold the id and the new plain password. The DAO updates only when the id and the
	 * old password's hash match, and -99 is returned otherwise. On success, tuser's password field
	 * holds the new hash, and oldpassword has been replaced by its hash.
	 */
	public int changePasswordAction(){
		UserDao_if userDao=(UserDao_if)DAOFactory.getDao(UserDao_if.class);
		try{
			oldpassword=MD5Util.MD5Encode(oldpassword);
			String newMd5Psw=MD5Util.MD5Encode(tuser.getUserpassword());
			if(!userDao.updatePasswordByUidAndOldPassword(tuser.getId(),oldpassword,newMd5Psw)){
				return -99;
			}
			tuser.setUserpassword(newMd5Psw);
		}
		catch (Exception ex) {
			psErr(ex);
			return -4;//更新失敗
		}
		return 2;//更新完成
	}
	
	/**
	 * Registers tuser after the verification-code, integrity and e-mail checks. It links a new
	 * empty settings record in both directions, assigns the role with id 1, stamps the
	 * registration time and stores the password's MD5. Returns 0 on success, -6 on a constraint
	 * violation, and -5 on other errors.
	 */
	public int saveAction(DSessionItface session){
		int checkValueActionId=CommBean.checkValueAction(session,checkvalue);//檢查驗證碼
		if(checkValueActionId<0) return checkValueActionId;
		
		checkValueActionId=CommBean.checkTUserIntegrality(tuser);//檢查欄位完整性與正確性
		if(checkValueActionId<0) return checkValueActionId;
		
		if(!Tools.checkEmail(tuser.getEmail()))
			return -7;//E-mail不符合格式
		
		UserDao_if userDao=(UserDao_if)DAOFactory.getDao(UserDao_if.class);
		
		try{
			TUsersetting tusersetting=new TUsersetting();
			tuser.setUsersetting(tusersetting);
			tusersetting.setUser(tuser);
			
			RoleDao_if roleDao = (RoleDao_if)DAOFactory.getDao(RoleDao_if.class);
			TRole trole = roleDao.getTRoleById(1L);
			
			tuser.setRole(trole);
			tuser.setRegtime(System.currentTimeMillis());
			tuser.setUserpassword(MD5Util.MD5Encode(tuser.getUserpassword()));
			try{
				userDao.save(tuser);
				return 0;//註冊成功
			}
			catch (ConstraintViolationException ex1) {
				
			}
			return -6;//E-mail重複
		}
		catch (Exception ex2) {
			psErr(ex2);
			return -5;//註冊失敗
		}
		
	}
	
	/**
	 * Reloads tuser by its current id; if no user is found, tuser becomes null and -1 is returned.
	 */
	public int getTUserById(){
		DetachedCriteria deCriteria=DetachedCriteria.forClass(TUser.class);
		deCriteria.add(Expression.eq("id",tuser.getId()));
		try{
			UserDao_if userDao=(UserDao_if)DAOFactory.getDao(UserDao_if.class);
			tuser=userDao.getTUserByDetachedCriteria(deCriteria);
			if(tuser!=null){
				return 1;//找到使用者
			}
			else{
				return -1;//找不到使用者
			}
		}
		catch (Exception ex) {
			psErr(ex);
			return -2;//資料庫錯誤
		}
		
	}
	
	/**
	 * Builds search criteria from tuser's non-null fields: email, name and address match as
	 * substrings, while sex and birthday match exactly. If any personal field is searched, only
	 * users whose settings have showinfo true match. With selectCount, the result carries a
	 * row-count projection.
	 */
	private DetachedCriteria getCriteriaBySearchUser(boolean selectCount){
		DetachedCriteria deCriteria=DetachedCriteria.forClass(TUser.class);
		if(tuser.getEmail()!=null){
			deCriteria.add( Expression.like("email", '%'+tuser.getEmail()+'%') );
		}
		boolean needShowInfo=false;
		if(tuser.getTruename()!=null){
			deCriteria.add( Expression.like("truename", '%'+tuser.getTruename()+'%') );
			needShowInfo=true;
		}
		if(tuser.getSex()!=null){
			deCriteria.add( Expression.eq("sex", tuser.getSex()) );
			needShowInfo=true;
		}
		if(tuser.getBirthday()!=null){
			deCriteria.add( Expression.eq("birthday", tuser.getBirthday()) );
			needShowInfo=true;
		}
		if(tuser.getAddress()!=null){
			deCriteria.add( Expression.like("address", '%'+tuser.getAddress()+'%') );
			needShowInfo=true;
		}
		
		// From here, restrictions and the projection go through the usersetting association; this
		// join is inner, so users without a settings row are never returned.
		deCriteria=deCriteria.createCriteria("usersetting");
		if(needShowInfo){
			deCriteria.add( Expression.eq("showinfo", true) );
		}
		
		if(selectCount){
			ProjectionList projectionList = Projections.projectionList();    
			projectionList.add(Projections.rowCount());
			deCriteria.setProjection(projectionList);
		}
		
		return deCriteria;
	}
	
	/**
	 * Counts the matches first, filling userCount, then MultipageBean turns that count and the
	 * requested pageId into a page size, a page count and a corrected page id used for the fetch.
	 * The parameter tuser shadows the field: it only reaches MultipageBean, while the criteria use
	 * the field. Returns 1 with rows, -1 when empty, and -2 on error.
	 */
	public int getPageDataActionBySearchUser(TUser tuser){
		if(getRecordCountBySearchUser()<0)
			return -2;//資料庫錯誤
		MultipageBean multipageBean=new MultipageBean(tuser,userCount,pageId);
		int rowOfPage=multipageBean.getRowOfPage();
		pageCount=multipageBean.getPageCount();
		pageId=multipageBean.getPageId();
		try{
			UserDao_if userDao=(UserDao_if)DAOFactory.getDao(UserDao_if.class);
			userList=userDao.getTUserByDetachedCriteriaAsPage(rowOfPage, pageId,
					getCriteriaBySearchUser(false));
			if(userList==null || userList.isEmpty()){
				return -1;//使用者清單是空的
			}
			else{
				return 1;//使用者清單
			}
		}
		catch (Exception ex) {
			psErr(ex);
			return -2;//資料庫錯誤
		}
	}
	
	/**
	 * Returns 1 after storing the number of matching users in userCount, or -2 on a database
	 * error, in which case userCount keeps its old value.
	 */
	public int getRecordCountBySearchUser(){
		try{
			UserDao_if userDao=(UserDao_if)DAOFactory.getDao(UserDao_if.class);
			userCount=userDao.getRecordCountByDetachedCriteria(
					getCriteriaBySearchUser(true));//計算符合搜尋條件的使用者數
		}
		catch (Exception ex) {
			psErr(ex);
			return -2;//資料庫錯誤
		}		
		
		return 1;
	}
	
	public String getBeforeLoginUrl() {
		return beforeLoginUrl;
	}
	
	public TUser getTuser() {
		return tuser;
	}
	
	public Boolean getEmail_or_uid() {
		return email_or_uid;
	}
	
	public String getEmail_or_uid_input() {
		return email_or_uid_input;
	}

	public Integer getCookieLoginTime() {
		return cookieLoginTime;
	}
	
	public String getOldpassword() {
		return oldpassword;
	}

	public Integer getPageCount() {
		return pageCount;
	}
	
	public Integer getPageId() {
		return pageId;
	}
	
	public List getUserList() {
		return userList;
	}
	
	public Long getUserCount() {
		return userCount;
	}
	
	public void setEmail_or_uid(Boolean email_or_uid) {
		this.email_or_uid = email_or_uid;
	}
	
	public void setEmail_or_uid_input(String email_or_uid_input) {
		this.email_or_uid_input = email_or_uid_input;
	}
	
	public void setCookieLoginTime(Integer cookieLoginTime) {
		this.cookieLoginTime = cookieLoginTime;
	}
	
	public void setTuser(TUser tuser) {
		this.tuser = tuser;
	}
	
	public void setOldpassword(String oldpassword) {
		this.oldpassword = oldpassword;
	}

	public void setPageId(Integer pageId) {
		this.pageId = pageId;
	}
	
	/**
	 * Null or unparsable input clears the birthday instead of failing. SimpleDateFormat is lenient
	 * by default, so "2020-02-30" is stored as 2020-03-01.
	 */
	public void setBirthday(String birthday) {
		if(birthday==null){
			tuser.setBirthday(null);
			return;
		}
		
		DateFormat yyyy_MM_dd_DateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date=yyyy_MM_dd_DateFormat.parse(birthday);
			tuser.setBirthday(new java.sql.Date(date.getTime()));
		} catch (ParseException ex) {
			tuser.setBirthday(null);
		}
	}

	/**
	 * Uses the same yyyy-MM-dd pattern as setBirthday, and returns an empty string when no
	 * birthday is set.
	 */
	public String getBirthday() {
		java.sql.Date birthday=tuser.getBirthday();
		if(birthday==null) return "";
		
		DateFormat yyyy_MM_dd_DateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return yyyy_MM_dd_DateFormat.format(birthday);
	}

}
