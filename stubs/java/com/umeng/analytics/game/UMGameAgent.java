/* Stand-in for Umeng game analytics: records what it is given in MobclickAgent.EVENTS. */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		record("init");
	}

	/**
	 * Ignored here; in Umeng this turns its crash reporting on or off.
	 */
	public static void setCatchUncaughtExceptions(boolean enabled) {
	}

	public static void onPause(Context context) {
		record("pause");
	}

	public static void onResume(Context context) {
		record("resume");
	}

	public static void reportError(Context context, String error) {
		record("error " + error);
	}
}
