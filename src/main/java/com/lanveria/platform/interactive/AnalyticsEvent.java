/*
 * Turns JSON parameters that the Lua side stored in PublicEvent under a method name into analytics
 * calls. Ad attribution goes through AdAnalyticsController, and named events and errors go through
 * UmengAnalyticsController. Calls to UmengAnalyticsController are posted to the UI thread, while
 * ad-analytics calls run on the caller's thread. Parse failures are printed and the report is
 * dropped.
 */
package com.lanveria.platform.interactive;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanveria.analytics.AdAnalyticsController;
import com.lanveria.analytics.UmengAnalyticsController;
import com.lanveria.made.AppActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEvent {
	private static AnalyticsEvent mEvent = null;

	public AnalyticsEvent() {

	}

	public static AnalyticsEvent getInstance() {
		if (mEvent == null) {
			mEvent = new AnalyticsEvent();
		}
		return mEvent;
	}

	/**
	 * type selects the call: 1 register with udid, 2 login, 3 play, 4 pay, 5 recall and 6 logout.
	 * For type 4, amount and unit become pay_money and currencyCode. Types 2, 3, 5 and 6 send an
	 * empty map. A missing type reads as 0 and falls to default, which does nothing.
	 */
	public void reportAdAnalytics(String methodName) {
		String data = PublicEvent.getInstance().getParam(methodName);
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject mObject = new JSONObject(data);
			int type = mObject.optInt("type");
			switch (type) {
			case 1:
				map.put("udid", mObject.optString("udid"));
				AdAnalyticsController.getInstance().registerAnalytics(map);
				break;
			case 2:
				AdAnalyticsController.getInstance().loginAnalytics(map);
				break;
			case 3:
				AdAnalyticsController.getInstance().playAnalytics(map);
				break;
			case 4:
				map.put("pay_money", mObject.optString("amount"));
				map.put("currencyCode", mObject.optString("unit"));
				AdAnalyticsController.getInstance().payAnalytics(map);
				break;
			case 5:
				AdAnalyticsController.getInstance().reCallAnalytics(map);
				break;
			case 6:
				AdAnalyticsController.getInstance().logOutAnalytics(map);
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * errorString is copied to a final local so the posted Runnable can capture it.
	 */
	public void reportError(String errorString) {
		final String error = errorString;
		AppActivity.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UmengAnalyticsController.getInstance().reportError(error);
			}
		});
	}

	/**
	 * type and level go into the map only when non-empty, so a payload with just event_name
	 * reports an empty map. A missing event_name gives an empty event id.
	 */
	public void reportEvent(String methodName) {
		String data = PublicEvent.getInstance().getParam(methodName);
		try {
			JSONObject mObject = new JSONObject(data);
			final String event_id = mObject.optString("event_name");
			String type = mObject.optString("type");
			String level = mObject.optString("level");

			final Map<String, String> map = new HashMap<String, String>();
			if (type != null && !type.isEmpty()) {
				map.put("type", type);
			}
			if (level != null && !level.isEmpty()) {
				map.put("level", level);
			}
			AppActivity.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					UmengAnalyticsController.getInstance().reportEvent(event_id, map);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a first-run marker. The first call, while isPlayBefore is unset in the game
	 * preferences, appends _hasNotPlay and stores 1. Later calls append _hasPlay. Example: type
	 * login is reported as login_hasNotPlay and then as login_hasPlay.
	 */
	public void reportRegistEvent(String methodName) {
		String data = PublicEvent.getInstance().getParam(methodName);
		try {
			JSONObject mObject = new JSONObject(data);
			final String event_id = mObject.optString("event_name");
			String type = mObject.optString("type");
			SharedPreferences sp = AppActivity.mActivity.getSharedPreferences("game", Context.MODE_PRIVATE);
			int isPlayBefore = sp.getInt("isPlayBefore", 0);
			String playedSuffix = "";
			SharedPreferences.Editor editor = null;
			if (isPlayBefore == 1) {
				playedSuffix = "_hasPlay";
			} else {
				playedSuffix = "_hasNotPlay";
				editor = sp.edit();
				editor.putInt("isPlayBefore", 1);
				// The flag is written synchronously before the event is posted. It is stored even
				// when type is empty and nothing is added to the map.
				editor.commit();
			}
			
			
			final Map<String, String> map = new HashMap<String, String>();
			if (type != null && !type.isEmpty()) {
				map.put("type", type + playedSuffix);
			}
			AppActivity.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					UmengAnalyticsController.getInstance().reportEvent(event_id, map);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
