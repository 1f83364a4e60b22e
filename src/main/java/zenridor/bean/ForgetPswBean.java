/*
 * Resets a forgotten password in two calls on one bean instance. forgetPsw1Action finds the user
 * by email or numeric id and keeps the row in tuser. forgetPsw2Action compares the submitted
 * answer with that row's stored answer and, on a match, writes the MD5 of a fresh random password.
 * The second call depends on tuser filled by the first, and the plain new password is kept only in
 * newPsw for the caller to show.
 */
package zenridor.bean;

import com.fenbenia.dqm.DSessionItface;
import com.fenbenia.fc.MD5Util;

import java.util.UUID;

import zenridor.dao.DAOFactory;
import zenridor.dao.UserDao_if;
import zenridor.table.TUser;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;

public class ForgetPswBean extends CommMethod
{
	TUser tuser = new TUser();
	
	private String userForgetanswer;
	private String newPsw;
	
	private String email_or_uid_input;
	/**
	 * True by default, so the input is matched against email unless the flag is set to false.
	 */
	private Boolean email_or_uid = true;
	
	public int forgetPsw1Action(DSessionItface session)
	{
		int actionId;
		if((actionId = CommBean.checkValueAction(session, this.checkvalue)) < 0) return actionId;
		DetachedCriteria deCriteria = DetachedCriteria.forClass(TUser.class);
		if(email_or_uid)
		{
			deCriteria.add(Expression.eq("email", email_or_uid_input));
		}else
		{
			// A non-numeric input leaves uid null instead of throwing, so the lookup runs with a
			// null id.
			Long uid;
			try
			{
				uid = Long.parseLong(email_or_uid_input);
			}catch(NumberFormatException ex1)
			{
				uid = null;
			}
			deCriteria.add(Expression.eq("id",uid));
		}
		try
		{
			UserDao_if userDao = (UserDao_if) DAOFactory.getDao(UserDao_if.class);
			this.tuser = userDao.getTUserByDetachedCriteria(deCriteria);
			if(this.tuser != null) return 1;
			return -1;
		}catch(Exception ex)
		{
			this.psErr(ex);
			return -2;
		}
	}
	
	public int forgetPsw2Action()
	{
		try
		{
			// Exact, case-sensitive comparison; a null answer also gives -99.
			if((this.userForgetanswer==null)||(!this.userForgetanswer.equals(this.tuser.getForgetanswer()))) return -99;
			// The first eight characters of a UUID string are hex digits, so the new password is
			// eight hex characters, e.g. "3f2a9c01".
			this.newPsw = UUID.randomUUID().toString().substring(0, 8);
			UserDao_if userDao = (UserDao_if) DAOFactory.getDao(UserDao_if.class);
			// Keyed on both the id and the password hash read in step 1.
			userDao.updatePasswordByUidAndOldPassword(this.tuser.getId(), this.tuser.getUserpassword(), MD5Util.MD5Encode(this.newPsw));
			return 2;
		}catch(Exception ex)
		{
			this.psErr(ex);
			return -4;
		}
	}
	
	public void setUserForgetanswer(String userForgetanswer)
	{
		this.userForgetanswer = userForgetanswer;
	}
	
	public void setEmail_or_uid(Boolean email_or_uid)
	{
		this.email_or_uid = email_or_uid;
	}
	
	public void setEmail_or_uid_input(String email_or_uid_input)
	{
		this.email_or_uid_input = email_or_uid_input;
	}
	
	public TUser getTuser()
	{
		return tuser;
	}
	
	public String getUserForgetanswer()
	{
		return userForgetanswer;
	}
	
	public String getNewPsw()
	{
		return newPsw;
	}
	
	public Boolean getEmail_or_uid()
	{
		return email_or_uid;
	}
	
	public String getEmail_or_uid_input()
	{
		return email_or_uid_input;
	}
}
