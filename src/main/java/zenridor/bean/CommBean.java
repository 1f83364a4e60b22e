/*
 * Static checks shared by the beans: a one-time form token check, lookups of the bundle and HTML
 * charset from the session's Version object, and required-field checks. Each field check returns
 * -8 when a field is missing and 0 otherwise.
 */
package zenridor.bean;

import com.fenbenia.dqm.DSessionItface;

import java.util.ResourceBundle;

import zenridor.region.Version;
import zenridor.table.TExlink;
import zenridor.table.TForumcontent;
import zenridor.table.TForumsubject;
import zenridor.table.TMessage;
import zenridor.table.TUser;

public class CommBean {
	/**
	 * Returns -3 when the token is null or differs from the session's checkvalue; on a match the
	 * builder is emptied and 0 is returned. The session token is removed in every case, so each
	 * token works for one attempt only.
	 */
	public static int checkValueAction(DSessionItface session, StringBuilder checkvalue) {
		try {
			if (checkvalue == null
					|| !checkvalue.toString().equals(
							session.getAttribute("checkvalue"))) {
				return -3;
			}

			checkvalue.delete(0, checkvalue.length());
		} finally {
			session.removeAttribute("checkvalue");
		}

		return 0;
	}

	public static ResourceBundle getBundle(DSessionItface session) {
		return ((Version) session.getAttribute("version")).getBundle();
	}

	public static String getCharsetName(DSessionItface session) {
		return ((Version) session.getAttribute("version")).getHtmlCharSet();
	}

	public static int checkTUserIntegrality(TUser tuser) {
		if (tuser.getEmail() == null || tuser.getEmail().length() == 0) {
			return -8;
		}

		if (tuser.getForgetquestion() == null
				|| tuser.getForgetquestion().length() == 0) {
			return -8;
		}

		if (tuser.getForgetanswer() == null
				|| tuser.getForgetanswer().length() == 0) {
			return -8;
		}

		return 0;
	}

	public static int checkTMessageIntegrality(TMessage tmessage) {
		if (tmessage.getReceiver() == null) {
			return -8;
		}

		// Only null counts as missing here; an empty subject passes, unlike the empty-string
		// checks on the user fields.
		if (tmessage.getSubject() == null) {
			return -8;
		}

		return 0;
	}

	public static int checkTExlinkIntegrality(TExlink texlink) {
		if (texlink.getUser() == null || texlink.getName() == null
				|| texlink.getName().length() == 0) {
			return -8;
		}

		return 0;
	}

	public static int checkTForumsubjectIntegrality(Long forumid,
			TForumsubject tforumsubject) {
		if (forumid == null) {
			return -8;
		}

		if (tforumsubject.getTitle() == null) {
			return -8;
		}

		if (tforumsubject.getContent() == null) {
			return -8;
		}

		return 0;
	}

	public static int checkTForumcontentIntegrality(Long forumSubjectid,
			TForumcontent tforumcontent) {
		if (forumSubjectid == null) {
			return -8;
		}

		if (tforumcontent.getContent() == null) {
			return -8;
		}

		return 0;
	}
}
