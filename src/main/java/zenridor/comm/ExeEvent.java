/*
 * Shows the user a result page for an integer outcome code. Entries registered with addEvent take
 * precedence over a fixed default table whose messages are ResourceBundle keys, resolved with the
 * bundle taken from the session at construction. Negative codes go to WebErr.send and zero or
 * positive codes to WebInfo.send. An entry's own source id and back link are used when set;
 * otherwise those given to the constructor are used.
 */
package zenridor.comm;

import com.fenbenia.dqm.DResponseItface;
import com.fenbenia.dqm.DSessionItface;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import zenridor.bean.CommBean;
import zenridor.bean.CommMethod;

public class ExeEvent {


	private ResourceBundle bundle;

	private String sourceId;
	private String backurl;
	private CommMethod actionBean;
	/**
	 * Per-instance overrides keyed by code. Their messages are sent as given, without any bundle
	 * lookup, and adding a code again replaces the earlier entry.
	 */
	private HashMap<Integer, ExeEventEntry> userMap = new HashMap<Integer, ExeEventEntry>();
	private DSessionItface session;

	private DResponseItface response;

	/**
	 * Shared by all instances and unmodifiable after the static block. Every default has a null
	 * source id, so the instance's sourceId is used for all of them; only -1 carries its own back
	 * link.
	 */
	static private Map<Integer, ExeEventEntry> defaultMap;
	static {

		HashMap<Integer, ExeEventEntry> map = new HashMap<Integer, ExeEventEntry>();
		map.put( 0, new ExeEventEntry(null,"action_info_0", null, 2) );
		map.put( 2,  new ExeEventEntry(null,"action_info_2", null, 2)  );
		map.put( 3,  new ExeEventEntry(null,"action_info_3", null, 2)  );
		map.put( -1, new ExeEventEntry(null,"action_err_1", "javascript:history.go(-1)", 6)  );
		map.put( -3, new ExeEventEntry(null,"action_err_3", null,3)  );
		map.put( -6, new ExeEventEntry(null,"action_err_6", null,3)  );
		map.put( -7, new ExeEventEntry(null,"action_err_7", null,3)  );

		map.put( -9, new ExeEventEntry(null,"action_err_9", null,3)  );
		map.put( -11, new ExeEventEntry(null,"action_err_11", null,3)  );
		map.put( -12, new ExeEventEntry(null,"action_err_12", null,3)  );
		map.put( -13, new ExeEventEntry(null,"action_err_13", null,3)  );
		map.put( -14, new ExeEventEntry(null,"action_err_14", null,6)  );
		defaultMap = Collections.unmodifiableMap(map);
	}


	public ExeEvent(final DSessionItface session, final DResponseItface response,
			final String sourceId, final String backUrl, final CommMethod bean) {
		this.session = session;
		this.response = response;
		bundle = CommBean.getBundle(session);
		this.sourceId = sourceId;
		backurl = backUrl;
		actionBean = bean;
	}

	public void addEvent(final int id, final ExeEventEntry eee) {
		userMap.put( id, eee );
	}

	public void action(final int id) throws IOException {
		ExeEventEntry eee;
		eee = userMap.get( id );
		if ( eee == null ) {
			// A new entry is built so the shared default stays untouched. A missing bundle key
			// makes getString throw MissingResourceException.
			eee = defaultMap.get( id );
			if ( eee != null ) {
				// default entries hold a bundle key; resolve it to the localized text
				eee = new ExeEventEntry( eee.getSourceId(),bundle.getString( eee.getMessage() ),eee.getBackurl(), eee.getBackTextId());
			}
		}
		sendEvent( id, eee );
	}

	private void sendEvent(final int id, ExeEventEntry eee) throws IOException {
		// Unknown negative codes still get an error page built from the key action_err_ plus the
		// absolute value (for example, -5 gives action_err_5), then action_err_0 and the bean's
		// error text. Unknown non-negative codes send nothing.
		if (eee == null) {
			if (id < 0) {
				WebErr.send(this.session, this.sourceId, bundle
						.getString("action_err_" + Math.abs(id))
						+ "<p></p>"
						+ bundle.getString("action_err_0")
						+ "<pre>"
						+ actionBean.getError() + "</pre>",
						null,
						2, response);
			}
			return;
		}
		String sourceId = eee.getSourceId();
		if ( sourceId == null ) {
			sourceId = this.sourceId;
		}

		String backurl = eee.getBackurl();
		if ( backurl == null ) {
			backurl = this.backurl;
		}

		if ( id < 0 ) {
			WebErr.send( session, sourceId, eee.getMessage(), backurl, eee.getBackTextId(), response );
		} else {
			WebInfo.send( session, sourceId, eee.getMessage(), backurl, eee.getBackTextId(), response );
		}
	}
}
