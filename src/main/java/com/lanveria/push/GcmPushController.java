/*
 * Holds launch data from a push-notification intent or a Facebook invite intent until the game
 * asks for it. receiveGcmIntent stores ruleId and extra from the "gcm_info" bundle. checkGcmJump
 * then joins them as "ruleId@extra", sends them to Lua as the "gcmJumpAction" event and clears
 * them, so each is delivered once. receiveFbInviteIntent pulls request ids from the invite URL,
 * and checkFbJump passes them to Facebook and clears them.
 */
package com.lanveria.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanveria.catur.R;
import com.lanveria.facebook.Facebook;
import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.PublicEvent;

import java.net.URL;
import java.net.URLDecoder;

public class GcmPushController {

	private String ruleId, extra;

	private String[] requestIds;

	private static GcmPushController gcmPushController = null;

	public static GcmPushController getInstance() {
		if (gcmPushController == null) {
			gcmPushController = new GcmPushController();
		}
		return gcmPushController;
	}

	public void checkFbJump() {
		if (requestIds != null) {
			Facebook.getInstance().getAllRequestsForFbInvite(requestIds);
			requestIds = null;
		}
	}

	public void checkGcmJump() {
		if (ruleId != null || extra != null) {
			// A missing half becomes empty, so a ruleId of "7" with no extra gives "7@".
			ruleId = ruleId == null ? "" : ruleId;
			extra = extra == null ? "" : extra;
			String info = ruleId + "@" + extra;
			Log.d("gcm", "gcm android :" + info);
			PublicEvent.getInstance()
					.callLuaEvent("gcmJumpAction", info);
			ruleId = null;
			extra = null;
		}
	}

	public void receiveFbInviteIntent(Intent intent,Boolean jumpNow) {
		if (intent != null) {
			String action = intent.getAction();
			// Only parses intents whose action is "com.facebook.application." followed by the
			// app's fb_app_id string.
			if (("com.facebook.application." + AppActivity.mActivity
					.getResources().getString(R.string.fb_app_id)).equals(action)) {
				try {
					// 获取传递过来的数据
					String urlString = intent.getDataString();
					// Any exception in decoding or parsing, such as a URL with no query, is
					// caught; requestIds then keeps its earlier value.
					urlString = URLDecoder.decode(urlString, "utf-8");
					if (urlString != null && !urlString.equals("")) {
						URL url = new URL(urlString);
						// 获取GET method后面带的所有的参数
						String query = url.getQuery();
						// 分析,获取请求参数
						String[] querylist = query.split("&");
						String[] keyValue = null;
						for (int i = 0; i < querylist.length; i++) {
							// The first parameter containing "request_ids" is used, and its value
							// is split on commas: "request_ids=11,22" gives ["11", "22"].
							if (querylist[i].contains("request_ids")) {
								keyValue = querylist[i].split("=");
								break;
							}
						}
						String[] ids = null;
						if (keyValue != null)
							ids = keyValue[1].split(",");
						if (ids != null)
							requestIds = ids;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With jumpNow false, the ids wait for a later checkFbJump call.
				if(jumpNow)
					checkFbJump();
			}
		}
	}

	public void receiveGcmIntent(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("gcm_info");
			if (bundle != null) {
				// Both fields are overwritten, with null if a key is absent from the bundle.
				ruleId = bundle.getString("ruleId");
				extra = bundle.getString("extra");
			}
		}
	}

}
