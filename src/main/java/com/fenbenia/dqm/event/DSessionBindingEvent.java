/*
 * Carries a session with the name of an attribute being bound or unbound, plus its value when
 * given, as passed to DSessionBindingListener callbacks.
 */
package com.fenbenia.dqm.event;

import com.fenbenia.dqm.DSessionItface;

public class DSessionBindingEvent extends DSessionEvent {
	private String name;
	private Object value;

	/**
	 * The value stays null with this constructor.
	 */
	public DSessionBindingEvent(DSessionItface session, String name) {
		super(session);
		this.name = name;
	}

	public DSessionBindingEvent(DSessionItface session, String name, Object value) {
		super(session);
		this.name = name;
		this.value = value;
	}

	@Override
	public DSessionItface getSession() {
		return super.getSession();
	}

	public String getName() {
		return this.name;
	}

	public Object getValue() {
		return this.value;
	}

}
