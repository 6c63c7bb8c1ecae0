/*
 * Drives PayEvent.callPay with one JSON per payment mode (pmode) and checks the answer string Lua
 * receives under "GodPay" or "googlePayResult". pay() stores the JSON in dict "m" on the GL thread
 * and calls callPay. It then alternates main-looper idles with empty GL calls so that work passed
 * between the two threads can finish. Some modes launch an activity, which the tests find through
 * the activity's shadow and answer with receiveResult or a broadcast. The paid flags of BluePay
 * and PlayBillingService are cleared after each test.
 */
package com.lanveria.platform.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.bluepay.pay.BluePay;
import com.lanveria.godsdk.core.Easy2PayWebView;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.catur.EngineHost;
import com.lanveria.catur.GameActivity;
import com.lanveria.made.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PayEventTest {
	private GameActivity activity;

	@Before
	public void start() {
		// Payment permissions are granted before start, which creates the activity the plugins
		// launch from.
		EngineHost.grantPaymentPermissions();
		activity = EngineHost.start().get();
	}

	@After
	public void unpaid() {
		// The paid flags are static, so a setPaid(true) in one test would otherwise carry into the
		// next.
		BluePay.setPaid(false);
		PlayBillingService.setPaid(false);
	}

	/** The engine's call: the JSON in dict m, key m_param, then PayEvent.callPay("m") on the GL thread. */
	private void pay(final String json) throws Exception {
		EngineHost.onGl(new Callable<Void>() {
			@Override
			public Void call() {
				AppActivity.mActivity.dict_set_string("m", "m_param", json);
				PayEvent.getInstance().callPay("m");
				return null;
			}
		});
		// Five rounds, each draining the main looper and then running an empty GL call, give
		// replies that bounce between the main and GL threads several turns to reach Lua.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			EngineHost.onGl(new Callable<Void>() {
				@Override
				public Void call() {
					return null;
				}
			});
		}
	}

	@Test
	public void bluePaySmsAnswersUnpaidToLua() throws Exception {
		pay("{\"pmode\":\"240\",\"transactionId\":\"t1\",\"price\":\"100\",\"propsName\":\"gems\"}");
		String result = EngineHost.lua("GodPay");
		// An unpaid answer starts with "0 " and the pmode, then a comma, followed by details such
		// as subStatus.
		assertTrue(result, result.startsWith("0 240,") && result.contains("subStatus=500"));
	}

	@Test
	public void unsupportedPmodeAndEmptyParamAreRefused() throws Exception {
		pay("{\"pmode\":\"999\"}");
		assertTrue(EngineHost.lua("GodPay").startsWith("0 999,"));
		pay("");
		// An empty param gets a fixed refusal text with no pmode in it.
		assertEquals("0 数据为空或者god初始化失败", EngineHost.lua("GodPay"));
	}

	@Test
	public void googlePlayPurchaseWithoutPlaySignatureIsRefusedToLua() throws Exception {
		// With paid set, the billing answer carries a purchase, but without a valid Play signature
		// it is still refused with subStatus=-1003.
		PlayBillingService.setPaid(true);
		pay("{\"pmode\":\"12\",\"productId\":\"gems_100\",\"orderId\":\"o-1\"}");
		Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PlayBillingService.BUY_ACTION, buy.getAction());
		// answer(buy) builds the result intent for that buy intent, which is then delivered to the
		// activity as an OK result.
		shadowOf(activity).receiveResult(buy, Activity.RESULT_OK, PlayBillingService.answer(buy));
		shadowOf(Looper.getMainLooper()).idle();
		String result = EngineHost.lua("GodPay");
		assertTrue(result, result.startsWith("0 12,") && result.contains("subStatus=-1003"));
		// a made-up signature is refused too
		pay("{\"pmode\":\"12\",\"productId\":\"gems_100\",\"orderId\":\"o-2\"}");
		buy = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(buy, Activity.RESULT_OK,
				PlayBillingService.answer(buy).putExtra("INAPP_DATA_SIGNATURE", "bm90LXNpZ25lZA=="));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-1 ", EngineHost.lua("googlePayResult"));
	}

	@Test
	public void fortumoStatusSentWithTheHandedOverPermissionReachesLua() throws Exception {
		pay("{\"pmode\":\"239\",\"serverId\":\"s\",\"appSecret\":\"a\",\"productName\":\"gems\"}");
		// pmode 239 starts an activity for result with mp.PaymentRequest.ACTION.
		assertEquals(mp.PaymentRequest.ACTION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		Intent status = new Intent("mp.info.PAYMENT_STATUS_CHANGED").putExtra("billing_status", 3).putExtra("product_name", "gems");
		// The status broadcast is sent with mp.MpUtils.broadcastPermission. billing_status 3 for
		// product gems must reach Lua as subStatus=20100.
		activity.sendBroadcast(status, mp.MpUtils.broadcastPermission);
		shadowOf(Looper.getMainLooper()).idle();
		String result = EngineHost.lua("GodPay");
		assertTrue(result, result.startsWith("0 239,") && result.contains("subStatus=20100"));
	}

	@Test
	public void eachPluginAnswersUnpaidToLua() throws Exception {
		pay("{\"pmode\":\"645\",\"transactionId\":\"t2\",\"customId\":\"c1\",\"propsName\":\"gems\",\"CardNo\":\"1\"}");
		assertTrue(EngineHost.lua("GodPay").startsWith("0 645,"));
		pay("{\"pmode\":\"269\",\"orderId\":\"o2\",\"apiKey\":\"k\",\"country\":\"360\",\"currency\":\"360\","
				+ "\"items\":\"[{\\\"name\\\":\\\"gems\\\",\\\"code\\\":1,\\\"price\\\":15000}]\"}");
		assertTrue(EngineHost.lua("GodPay"), EngineHost.lua("GodPay").startsWith("0 269,"));
		pay("{\"pmode\":\"205\",\"emailOrUserId\":\"77\",\"productName\":\"gems\",\"transactionId\":\"t3\","
				+ "\"currency\":\"IDR\",\"channel\":9}");
		assertTrue(EngineHost.lua("GodPay"), EngineHost.lua("GodPay").startsWith("0 205,"));
		pay("{\"pmode\":\"239\",\"serverId\":\"s\",\"appSecret\":\"a\",\"productName\":\"gems\"}");
		ShadowActivity.IntentForResult fortumo = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(mp.PaymentRequest.ACTION, fortumo.intent.getAction());
		// An OK result with an empty intent must still give Lua an unpaid "0 239," answer.
		shadowOf(activity).receiveResult(fortumo.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EngineHost.lua("GodPay"), EngineHost.lua("GodPay").startsWith("0 239,"));
		pay("{\"pmode\":\"737\",\"url\":\"http://127.0.0.1/e2p\"}");
		// pmode 737 starts an ordinary activity carrying the url extra; building Easy2PayWebView
		// with that intent checks that it sets up from it.
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://127.0.0.1/e2p", page.getStringExtra("url"));
		Robolectric.buildActivity(Easy2PayWebView.class, page).setup();
	}

	@Test
	public void pluginsAreLoadedWithTheirPmodes() throws Exception {
		// Nine pmodes are expected, with 240 as the default.
		assertEquals(new HashSet<String>(Arrays.asList("240", "778", "645", "646", "12", "269", "737", "239", "205")),
				GodSDKIAP.getInstance().getSupportingPmodes());
		assertEquals("240", GodSDKIAP.getInstance().getDefaultPmode());
	}
}
