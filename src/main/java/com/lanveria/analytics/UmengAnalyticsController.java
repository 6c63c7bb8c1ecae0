/*
 * UmengAnalyticsController is a lazily created singleton that forwards lifecycle calls, error
 * reports and custom events to the Umeng SDK. Apart from init, which takes an explicit Context,
 * every call uses AppActivity.mActivity as its context, so that activity must exist first.
 */
package com.lanveria.analytics;

import android.content.Context;

import com.lanveria.made.AppActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

public class UmengAnalyticsController {
	private static UmengAnalyticsController mUmengAnalyticsController = null;

	public static UmengAnalyticsController getInstance() {
		if (mUmengAnalyticsController == null) {
			mUmengAnalyticsController = new UmengAnalyticsController();
		}
		return mUmengAnalyticsController;
	}

	/**
	 * Turns off SDK debug logging, initialises the game agent, then has Umeng capture uncaught
	 * exceptions.
	 */
	public void init(Context context) {
		UMGameAgent.setDebugMode(false);
		UMGameAgent.init(context);
		UMGameAgent.setCatchUncaughtExceptions(true);
	}

	public void onPause() {
		UMGameAgent.onPause(AppActivity.mActivity);
	}

	public void onResume() {
		UMGameAgent.onResume(AppActivity.mActivity);
	}

	public void reportError(String error) {
		UMGameAgent.reportError(AppActivity.mActivity, error);
	}

	public void reportEvent(String eventId, Map keyValMap) {
		// A null or empty map falls back to the overload that takes only an event id, so no
		// attributes are sent.
		if (keyValMap == null || keyValMap.isEmpty()) {
			MobclickAgent.onEvent(AppActivity.mActivity, eventId);
		} else {
			MobclickAgent.onEvent(AppActivity.mActivity, eventId, keyValMap);
		}
	}
}
