package com.fenbenia.dqm.event;

import com.fenbenia.dqm.DSessionItface;

import java.util.EventObject;

/**
 * Event whose source is a session; getSession casts the stored source back, which the
 * constructor's parameter type makes valid.
 */
public class DSessionEvent extends EventObject {

	public DSessionEvent(DSessionItface source) {
		super(source);
	}

	public DSessionItface getSession() {
		return (DSessionItface) super.getSource();
	}

}
