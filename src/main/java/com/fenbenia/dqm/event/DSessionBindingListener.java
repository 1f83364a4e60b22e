/*
 * A pair of callbacks, each receiving a DSessionBindingEvent on bind or unbind.
 */
package com.fenbenia.dqm.event;

import java.util.EventListener;

public interface DSessionBindingListener extends EventListener {
	public void valueBound(DSessionBindingEvent event);

	public void valueUnbound(DSessionBindingEvent event);

}
