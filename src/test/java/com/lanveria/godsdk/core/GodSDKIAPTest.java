package com.lanveria.godsdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GodSDKIAPTest {
	private GameActivity activity;
	private final List<String> results = new ArrayList<String>();

	@Before
	public void start() {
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
		BluePay.setPaid(false);
		CodaSDK.setPaid(false);
		Mimopay.setPaid(false);
	}

	private String pay(String json) {
		results.clear();
		GodSDKIAP.getInstance().requestPay(activity, json);
		shadowOf(Looper.getMainLooper()).idle();
		return results.isEmpty() ? "none" : results.get(results.size() - 1);
	}

	@Test
	public void paidPluginsReportSuccess() {
		BluePay.setPaid(true);
		assertEquals("paid 240 20000", pay("{\"pmode\":\"240\",\"transactionId\":\"t1\",\"price\":\"100\",\"propsName\":\"gems\"}"));
		CodaSDK.setPaid(true);
		assertEquals("paid 269 20000", pay("{\"pmode\":\"269\",\"orderId\":\"o2\",\"apiKey\":\"k\",\"country\":\"360\","
				+ "\"currency\":\"360\",\"items\":\"[{\\\"name\\\":\\\"gems\\\",\\\"code\\\":1,\\\"price\\\":15000}]\"}"));
		Mimopay.setPaid(true);
		assertEquals("paid 205 20000", pay("{\"pmode\":\"205\",\"emailOrUserId\":\"77\",\"productName\":\"gems\","
				+ "\"transactionId\":\"t3\",\"currency\":\"IDR\",\"channel\":9}"));
	}

	@Test
	public void pushFacadeWithoutPushPluginReportsUnsupported() {
		final List<String> push = new ArrayList<String>();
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
		assertEquals("[alias 40100/40101]", push.toString());
	}
}
