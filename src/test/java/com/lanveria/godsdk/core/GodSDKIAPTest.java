/*
 * Exercises the GodSDKIAP payment facade and the GodSDKPush facade through their listeners. Each
 * listener callback is recorded as a string: "paid <pmode> <main status>" or "failed <pmode> <main
 * status>/<sub status>". pay() returns only the last such string. BluePay, CodaSDK and Mimopay
 * each have a static paid switch that is turned on just before the pmode it serves (240, 269 and
 * 205), and unpaid() turns all three off after each test.
 */
package com.lanveria.godsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bluepay.pay.BluePay;
import com.codapayments.sdk.CodaSDK;
import com.lanveria.catur.EngineHost;
import com.lanveria.catur.GameActivity;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.PushListener;
import com.mimopay.Mimopay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GodSDKIAPTest {
	private GameActivity activity;
	/**
	 * Both the listener set in start() and pay() use this list, so it is cleared before each
	 * request.
	 */
	private final List<String> results = new ArrayList<String>();

	@Before
	public void start() {
		// The payment permissions are granted before the activity starts.
		EngineHost.grantPaymentPermissions();
		activity = EngineHost.start().get();
		GodSDKIAP.getInstance().setIAPListener(new IAPListener() {
			@Override
			public void onPaySuccess(CallbackStatus status, String pmode) {
				results.add("paid " + pmode + " " + status.getMainStatus());
			}

			@Override
			public void onPayFailed(CallbackStatus status, String pmode) {
				results.add("failed " + pmode + " " + status.getMainStatus() + "/" + status.getSubStatus());
			}
		});
	}

	@After
	public void unpaid() {
		// These switches are static, so without this reset a paid state would carry into the next
		// test.
		BluePay.setPaid(false);
		CodaSDK.setPaid(false);
		Mimopay.setPaid(false);
	}

	private String pay(String json) {
		results.clear();
		GodSDKIAP.getInstance().requestPay(activity, json);
		// Idling the main looper lets callbacks posted there run before the result is read; "none"
		// means no callback arrived.
		shadowOf(Looper.getMainLooper()).idle();
		return results.isEmpty() ? "none" : results.get(results.size() - 1);
	}

	@Test
	public void paidPluginsReportSuccess() {
		BluePay.setPaid(true);
		// 20000 is the main status reported for each successful payment.
		assertEquals("paid 240 20000", pay("{\"pmode\":\"240\",\"transactionId\":\"t1\",\"price\":\"100\",\"propsName\":\"gems\"}"));
		CodaSDK.setPaid(true);
		// "items" is a JSON array held inside a string, so its quotes are escaped a second time.
		assertEquals("paid 269 20000", pay("{\"pmode\":\"269\",\"orderId\":\"o2\",\"apiKey\":\"k\",\"country\":\"360\","
				+ "\"currency\":\"360\",\"items\":\"[{\\\"name\\\":\\\"gems\\\",\\\"code\\\":1,\\\"price\\\":15000}]\"}"));
		Mimopay.setPaid(true);
		assertEquals("paid 205 20000", pay("{\"pmode\":\"205\",\"emailOrUserId\":\"77\",\"productName\":\"gems\","
				+ "\"transactionId\":\"t3\",\"currency\":\"IDR\",\"channel\":9}"));
	}

	@Test
	public void badPayParamsAreReportedAsFailures() {
		// an SMS price that is not a whole number
		assertEquals("failed 240 20100/20103", pay("{\"pmode\":\"240\",\"transactionId\":\"t1\",\"price\":\"3.5\",\"propsName\":\"gems\"}"));
		// a direct pay whose order can't be asked for without a url
		results.clear();
		// This call has no url, so the order can't be requested. Exactly one failure arrives, with
		// a null pmode and sub status -2, and the whole list is compared to prove no second
		// callback.
		GodSDKIAP.getInstance().requestPayDirectly(activity, "{\"pmode\":\"240\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[failed null 20100/-2]", results.toString());
	}

	@Test
	public void bluePayAsksForBothPhonePermissionsAtOnce() {
		shadowOf(activity.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.SEND_SMS);
		// The SDK is set up with an empty parameter map and a null third argument; only its
		// permission request is checked.
		new BluePaySDK().initSDK(activity, new java.util.HashMap<String, String>(), null);
		// Both denied permissions must appear together in a single request, in this order.
		assertEquals("[android.permission.READ_PHONE_STATE, android.permission.SEND_SMS]",
				java.util.Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
	}

	@Test
	public void simSlotsAreReadApart() {
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
		// The SIM is marked ready first, so the subscriber id is the only input that varies below.
		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		// one SIM: not dual, and its operator is the first five digits of its id
		phone.setSubscriberId("510101234567890");
		assertFalse(SimUtil.isDualMode(activity));
		assertEquals(51010, SimUtil.getMccMncNumber(activity));
		// a SIM whose id can't be read has no operator
		phone.setSubscriberId(null);
		assertEquals(-1, SimUtil.getMccMncNumber(activity));
	}

	@Test
	public void pushFacadeWithoutPushPluginReportsUnsupported() {
		final List<String> push = new ArrayList<String>();
		// Only a failed alias is recorded; the other failure callbacks are left empty because this
		// test triggers none of them.
		GodSDKPush.getInstance().setPushListener(new PushListener() {
			@Override
			public void onAddAliasFailed(CallbackStatus status, String pushName) {
				push.add("alias " + status.getMainStatus() + "/" + status.getSubStatus());
			}

			@Override
			public void onRemoveAliasFailed(CallbackStatus status, String pushName) {
			}

			@Override
			public void onSetTagsFailed(CallbackStatus status, String pushName) {
			}

			@Override
			public void onRemoveTagsFailed(CallbackStatus status, String pushName) {
			}
		});
		GodSDKPush.getInstance().addAlias(activity, "77");
		shadowOf(Looper.getMainLooper()).idle();
		// With no push plugin, adding an alias fails once with 40100/40101.
		assertEquals("[alias 40100/40101]", push.toString());
	}
}
