/*
 * Connects Lua game script calls to the LanveriaAPI events SDK and to a shared EventWebView
 * overlay. Most methods post their SDK work to the UI thread. They answer through
 * PublicEvent.callLuaEvent with a Lua method name, a string payload and an int status, where 1
 * means success and 0 failure. initEventSdk fills the SDK's LanveriaData from a JSON parameter and
 * names callLua on this class as the SDK's Lua callback. loadEvent reads a URL parameter and shows
 * it in one EventWebView, which initEventWebView creates once and reattaches on each load.
 */
package com.lanveria.events;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.PublicEvent;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsController {

	private EventWebView eventWebView;
	private static EventsController mEventsController = null;

	public static EventsController getInstance() {
		if (mEventsController == null) {
			mEventsController = new EventsController();
		}
		return mEventsController;
	}

	public void eventShowEvents() {
		try {
			// Unlike the methods below, this runs on the calling thread. An exception goes to the
			// default handler set in LanveriaApplication, which exits the game unless that thread
			// is GLThread.Lua.
			LanveriaAPI api = LanveriaAPI.getInstance(AppActivity.mActivity);
			if (api != null) {
				api.display(AppActivity.mActivity);
			}
		} catch (Exception e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	public void eventJump(final String id) {
		AppActivity.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					LanveriaAPI api = LanveriaAPI.getInstance(AppActivity.mActivity);
					// Any failure here, including a null api, is ignored and Lua gets no reply.
					api.displayAct(AppActivity.mActivity, id);
				} catch (Exception e) {
				}
			}
		});
	}

	public void getEventStatus(final String methodName) {
		AppActivity.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LanveriaAPI api = LanveriaAPI.getInstance(AppActivity.mActivity);
				// The reply always goes to the Lua method named by methodName, with an empty
				// payload and either the SDK flag or 0 as the status.
				api.getHuodongFlag(new LanveriaAPI.HuodongFlagCallBack() {

					@Override
					public void LoadedFailed(String error) {
						// 0 表示接口调用出错
						PublicEvent.getInstance().callLuaEvent(methodName, "", 0);
					}

					@Override
					public void LoadedSuccess(int flag) {
						// -1活动不存在，0活动不可领取，1活动可领取
						PublicEvent.getInstance().callLuaEvent(methodName, "", flag);
						Log.d("getEventStatus", "getEventStatus android " + flag);
					}

				});
			}
		});
	}

	public void initEventSdk(final String paramName) {
		// The parameter is read on the calling thread; a null or empty value returns before
		// anything is posted.
		final String param = PublicEvent.getInstance().getParam(paramName);
		if (param == null || param.isEmpty()) {
			return;
		}
		AppActivity.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					LanveriaAPI instance = LanveriaAPI.getInstance(AppActivity.mActivity);
					// Missing keys give empty strings from optString and 0 from optInt; sid feeds
					// setUsertype and channelID feeds setChanneID.
					JSONObject properties = new JSONObject(param);
					LanveriaAPI.LanveriaData lanveriaData = instance.getLanveriaData(AppActivity.mActivity);

					lanveriaData.setAppid("YOUR_APP_ID");
					lanveriaData.setSecret_key("YOUR_SECRET_KEY");
					lanveriaData.setUrl("http://events.example");
					lanveriaData.setMid(properties.optString("mid"));
					lanveriaData.setVersion(properties.optString("version"));
					lanveriaData.setApi(properties.optString("api"));
					lanveriaData.setChanneID(properties.optString("channelID"));
					lanveriaData.setSitemid(properties.optString("sitemid"));
					lanveriaData.setUsertype(properties.optString("sid"));
					lanveriaData.setDeviceno(properties.optString("deviceno"));

					lanveriaData.set_lua_class("com.lanveria.events.EventsController");
					lanveriaData.set_lua_method("callLua");
					lanveriaData.set_current_lua_type("text_callLua");
					lanveriaData.cut_service(properties.optInt("service"));
					lanveriaData.set_language(properties.optInt("lang"));
					lanveriaData.set_debug_toast_show(false);
					instance.set_close_by_oneClick(true);
					// This later call replaces the version read from the JSON above, so the SDK
					// sees 6 whatever the parameter holds.
					lanveriaData.setVersion("6");
					StaticParameter.dialog_color_transparent = true;
					// This is the same 480 by 800 reference size that FansPageHelper.getScale
					// scales from.
					lanveriaData.set_standard_screen(480, 800);

					// Called after every setter, once the data is complete.
					lanveriaData.finish();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	public void pushActivity() {
		AppActivity.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					LanveriaAPI api = LanveriaAPI.getInstance(AppActivity.mActivity);
					if (api != null) {
						api.related(-1, AppActivity.mActivity);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public void dismissActivity() {
		AppActivity.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					LanveriaAPI api = LanveriaAPI.getInstance(AppActivity.mActivity);
					if (api != null) {
						api.dismissRelated();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * The SDK's callback, as registered in initEventSdk; the JSON string goes to Lua's eventJump
	 * with status 1.
	 */
	public void callLua(String packageName, String jsonStr) {
		PublicEvent.getInstance().callLuaEvent("eventJump", jsonStr, 1);
	}

	public void getEventsData() {
		AppActivity.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LanveriaAPI mLanveriaAPI = LanveriaAPI.getInstance(AppActivity.mActivity);
				if (mLanveriaAPI != null) {
					try {
						// A missing (null) or empty list is not a success.
						List events = mLanveriaAPI.getHuodongListData();
						// Serialization runs first, but its output is sent only for a non-empty
						// list.
						String eventsJson = new Gson().toJson(events);
						if (events != null && !events.isEmpty()) {
							PublicEvent.getInstance().callLuaEvent("getEventsData", eventsJson, 1);
						} else {
							PublicEvent.getInstance().callLuaEvent("getEventsData", "", 0);
						}
					} catch (Exception e) {
						Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
					}

				} else {
					// With no SDK instance, Lua gets status 0 and this literal message.
					PublicEvent.getInstance().callLuaEvent("getEventsData", "init filed", 0);
				}
			}
		});
	}

	public void initEventWebView() {
		// Clearing the container first also detaches a reused eventWebView, so addView below never
		// meets a view that already has a parent. Any other overlay there, such as a fans page, is
		// removed too.
		AppActivity.mActivity.mOtherFrameLayout.removeAllViews();
		if (eventWebView == null) {
			eventWebView = new EventWebView(AppActivity.mActivity);
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		eventWebView.setLayoutParams(layoutParams);
		AppActivity.mActivity.mOtherFrameLayout.addView(eventWebView, layoutParams);
	}

	public void loadEvent(String paramName) {
		final String url = PublicEvent.getInstance().getParam(paramName);
		AppActivity.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (url == null || url.isEmpty()) {
					return;
				}
				initEventWebView();
				eventWebView.loadUrl(url);
				// A URL containing google anywhere turns on the callback, so closing the view then
				// sends googleScoring to Lua.
				if (url.contains("google")) {
					eventWebView.setCallbackStatus(true);
				}
				// Focus lets the view's back key listener receive key events.
				eventWebView.setVisibility(View.VISIBLE);
				eventWebView.setFocusable(true);
				eventWebView.setFocusableInTouchMode(true);
				eventWebView.requestFocus();
			}
		});
	}

}
