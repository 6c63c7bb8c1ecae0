/*
 * Checks that a push token reaches preferences and the engine, that tapping a push notification
 * hands Lua its jump, and that analytics calls reach the recorders. Services are built through
 * Robolectric and their callbacks are called directly. The notification's saved intent stands for
 * the tap, and the GL thread runs the engine-facing calls. The last test reads the recorded events
 * and ad pushes once the activity has been created and destroyed.
 */
package com.lanveria.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.lanveria.admobile.util.LanveriaADUtil;
import com.lanveria.catur.EngineHost;
import com.lanveria.catur.GameActivity;
import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.AnalyticsEvent;
import com.lanveria.push.gcm.MyFirebaseInstanceIDService;
import com.lanveria.push.gcm.MyFirebaseMessagingService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushAnalyticsTest {

	@Test
	public void tokenReachesPreferencesAndLuaConfig() throws Exception {
		EngineHost.start();
		// onTokenRefresh is called directly on the built service. The token must then appear in
		// android_app_info and in the "com.lanveria.catur_gcm_config" preferences.
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals(token, EngineHost.onGl(() -> AppActivity.mActivity.dict_get_string("android_app_info", "gcm_id")));
		assertEquals(token, RuntimeEnvironment.getApplication().getSharedPreferences("com.lanveria.catur_gcm_config",
				Context.MODE_PRIVATE).getString("gcm_id", null));
	}

	@Test
	public void tappedPushNotificationGivesLuaTheJump() throws Exception {
		EngineHost.start();
		// "t" becomes the notification title, and ruleId and "e" joined by "@" form the jump
		// "r7@room=3".
		Map<String, String> data = new HashMap<String, String>();
		data.put("t", "Turnamen");
		data.put("sender", "Ayo main");
		data.put("ruleId", "r7");
		data.put("e", "room=3");
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Turnamen", shadowOf(notification).getContentTitle());
		// Launching GameActivity with the notification's saved intent stands for the user's tap.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class, tap).setup().get();
		EngineHost.onGl(() -> {
			// checkGcmJump runs on the GL thread and sends "1 r7@room=3" to Lua's gcmJumpAction.
			GcmPushController.getInstance().checkGcmJump();
			return null;
		});
		assertEquals("1 r7@room=3", EngineHost.lua("gcmJumpAction"));
		assertTrue(activity.isActivityInit);
	}

	@Test
	public void analyticsReachUmengAndTheAdService() throws Exception {
		ActivityController<GameActivity> app = Robolectric.buildActivity(GameActivity.class).setup();
		// Setting up the activity turns the push agent on; destroying it below must turn it off.
		assertTrue(PushAgent.getInstance(null).enabled);
		UmengPushController.getInstance().setAlias("77", "mid");
		assertEquals("77", PushAgent.getInstance(null).alias);
		EngineHost.onGl(() -> {
			AppActivity.mActivity.dict_set_string("ev", "ev_param", "{\"event_name\":\"shop\",\"type\":\"open\"}");
			AnalyticsEvent.getInstance().reportEvent("ev");
			AppActivity.mActivity.dict_set_string("reg", "reg_param", "{\"event_name\":\"regist\",\"type\":\"guest\"}");
			AnalyticsEvent.getInstance().reportRegistEvent("reg");
			// The same registration is reported twice, and both guest_hasNotPlay and guest_hasPlay
			// are expected among the events.
			AnalyticsEvent.getInstance().reportRegistEvent("reg");
			for (int type = 1; type <= 6; type++) {
				// Ad types 1 to 6 each push one entry, which starts with a code followed by a
				// space. The expected codes are 2, 3, 4, 5, 7 and 8 in that order.
				AppActivity.mActivity.dict_set_string("ad", "ad_param", "{\"type\":" + type + ",\"amount\":\"15000\",\"unit\":\"IDR\"}");
				AnalyticsEvent.getInstance().reportAdAnalytics("ad");
			}
			return null;
		});
		shadowOf(Looper.getMainLooper()).idle();
		// The events are copied to a string here, before the activity is torn down, and the later
		// asserts check that copy.
		String events = MobclickAgent.EVENTS.toString();
		assertTrue(events, events.contains("event shop {type=open}"));
		app.pause().stop().destroy();
		assertFalse(PushAgent.getInstance(null).enabled);
		assertTrue(events, events.contains("guest_hasNotPlay") && events.contains("guest_hasPlay"));
		List<String> pushed = LanveriaADUtil.PUSHED.subList(LanveriaADUtil.PUSHED.size() - 6, LanveriaADUtil.PUSHED.size());
		StringBuilder codes = new StringBuilder();
		for (String push : pushed) {
			codes.append(push.substring(0, push.indexOf(' ')));
		}
		assertEquals("234578", codes.toString());
		// The fourth push, for type 4, must carry the amount as pay_money and the unit as
		// currencyCode.
		assertTrue(pushed.get(3), pushed.get(3).contains("pay_money=15000") && pushed.get(3).contains("currencyCode=IDR"));
	}
}
