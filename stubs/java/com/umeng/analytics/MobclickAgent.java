/* Stand-in for Umeng analytics: records what it is given in EVENTS so a run can read it back. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	public static final List<String> EVENTS = new ArrayList<String>();

	protected static synchronized void record(String what) {
		EVENTS.add(what);
	}

	public static void onEvent(Context context, String eventId) {
		record("event " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record("event " + eventId + " " + map);
	}

	public static void onKillProcess(Context context) {
		record("killProcess");
	}
}
