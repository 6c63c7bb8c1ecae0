/*
 * A mutable result holder passed to the listener callbacks. obtain builds a new instance on each
 * call.
 */
package com.lanveria.godsdk.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * The outcome a plugin reports: a main status, a sub status, a message and extra values.
 */
public class CallbackStatus {
	private int mainStatus;
	private int subStatus;
	private String msg;
	/**
	 * Starts as an empty map rather than null, until setExtras replaces it. It is a raw map, so
	 * readers cast whatever they take out.
	 */
	private Map extras = new HashMap();

	public static CallbackStatus obtain() {
		return new CallbackStatus();
	}

	public int getMainStatus() {
		return mainStatus;
	}

	public void setMainStatus(int mainStatus) {
		this.mainStatus = mainStatus;
	}

	public int getSubStatus() {
		return subStatus;
	}

	public void setSubStatus(int subStatus) {
		this.subStatus = subStatus;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Map getExtras() {
		return extras;
	}

	public void setExtras(Map extras) {
		this.extras = extras;
	}

	@Override
	public String toString() {
		// The extras are left out of this text.
		return "CallbackStatus[mainStatus=" + mainStatus + ", subStatus=" + subStatus + ", msg=" + msg + "]";
	}
}
