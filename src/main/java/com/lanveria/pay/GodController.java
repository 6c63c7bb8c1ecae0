/*
 * Connects the GodSDK payment SDK to the Lua side and to analytics. initGodSdk must run first. It
 * registers the shared IAPListener, initialises the SDK with channel parameters and sets
 * isGodSupport from the set of supported pmodes. godPay refuses to start a payment while that flag
 * is false. Payment outcomes come back through the listener, which forwards them to Lua events and
 * reports failures to UmengAnalyticsController with the pmode in the event name.
 */
package com.lanveria.pay;

import android.widget.Toast;

import com.lanveria.analytics.UmengAnalyticsController;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.PublicEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GodController {
	private static final String GOD_PAY = "GodPay";
	private static GodController helper = null;
	/**
	 * Stays false until initGodSdk finds a non-empty set of supported pmodes.
	 */
	private boolean isGodSupport;

	public static GodController getInstance() {
		if (helper == null) {
			helper = new GodController();
		}
		return helper;
	}

	/**
	 * param must be JSON containing a pmode field, and the whole string is passed to requestPay
	 * unchanged. A missing pmode is routed to listener.onPayFailed with main status 20100, sub
	 * status -2 and a null pmode. That call shows the generic failure toast and reports under the
	 * placeholder pmode.
	 */
	public void godPay(final String param) {
		if (param != null && !param.isEmpty() && isGodSupport) {
			AppActivity.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject jo = new JSONObject(param);
						String pmode = jo.getString("pmode");
						// Logged before the request starts; for example, pmode 12 reports
						// 12_pay_start.
						UmengAnalyticsController.getInstance().reportEvent(pmode + "_pay_start", null);
						GodSDKIAP.getInstance().requestPay(AppActivity.mActivity, param);
					} catch (JSONException e) {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(20100);
						status.setSubStatus(-2);
						status.setMsg("支付参数异常，没有pmode字段");
						listener.onPayFailed(status, null);
					}
				}
			});

		} else {
			// Null data, empty data and an unsupported SDK all reach Lua on GodPay as status 0
			// with the same fixed message.
			PublicEvent.getInstance().callLuaEvent(GOD_PAY, "数据为空或者god初始化失败", 0);
		}
	}

	public void initGodSdk() {
		GodSDKIAP.getInstance().setIAPListener(listener);
		GodSDKIAP.getInstance().setDebugMode(true);
		GodSDK.getInstance().setDebugMode(true);
		if (GodSDK.getInstance().initSDK( // 初始化SDK
				AppActivity.mActivity, new GodSDK.IGodSDKIterator<Integer>() {
					/** 渠道参数迭代器：依次返回20001-20100 */
					private int index = 20000;
					private final int end = 20100;
					
					@Override
					public boolean hasNext() {
						// The check runs before the pre-increment in next, so iteration stops
						// right after 20100 has been returned.
						return index < end;
					}
					@Override
					public Integer next() {
						return ++index;
					}
				})) {
			Set<String> pmodes = GodSDKIAP.getInstance().getSupportingPmodes();  //有可能返回null
			// A null set and an empty set both mean no payment mode can be used.
			isGodSupport = !(pmodes == null || pmodes.isEmpty());
		} else {
			isGodSupport = false;
		}
		
	}

	public void releaseGod() {
		GodSDK.getInstance().release(AppActivity.mActivity);// 释放资源
	}

	protected IAPListener listener = new IAPListener() {

		@Override
		public void onPaySuccess(CallbackStatus status, String pmode) {
			GodSDK.getInstance().getDebugger().i("godpay 支付成功 pmode = " + pmode + status);
			// On success, only pmode 12 sends data to Lua: the OriginalJson and Signature extras
			// joined with @ on googlePayResult.
			if ("12".equals(pmode)) {
				Map extras = status.getExtras();
				String originalJson = (String) extras.get("OriginalJson");
				String signature = (String) extras.get("Signature");
				PublicEvent.getInstance().callLuaEvent("googlePayResult",
						String.format("%s@%s", originalJson, signature), 1);
			}
		}

		@Override
		public void onPayFailed(CallbackStatus status, String pmode) {
			// A null pmode is replaced with a fixed placeholder before use, so the check further
			// down always sees a non-null pmode.
			pmode = pmode == null ? "未知" : pmode;
			PublicEvent.getInstance().callLuaEvent(GOD_PAY, String.format("%s,%s", pmode, status), 0);
			GodSDK.getInstance().getDebugger().i("godpay  支付失败 pmode = " + pmode + status);
			if ("12".equals(pmode)) {
				Toast.makeText(AppActivity.mActivity, "payment failed ,may not installed google play",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AppActivity.mActivity, "payment failed or canceled", Toast.LENGTH_SHORT).show();
			}
			if (pmode != null && status != null) {
				// For pmode 205, a message containing UserCanceled rewrites both statuses to
				// 20101. This happens after Lua has already been sent the original status, so only
				// the analytics report carries 20101.
				if ("205".equals(pmode) && status.getMsg() != null && status.getMsg().contains("UserCanceled")) {

					status.setMainStatus(20101);
					status.setSubStatus(20101);
				}
				Map<String, String> mapUmeng = new HashMap<String, String>();
				mapUmeng.put("MainStatus", String.valueOf(status.getMainStatus()));
				mapUmeng.put("SubStatus", String.valueOf(status.getSubStatus()));
				// A null message is reported as an empty string.
				String errorMsg = status.getMsg() == null ? "" : status.getMsg();
				mapUmeng.put("ErrorMsg", errorMsg);
				UmengAnalyticsController.getInstance().reportEvent(pmode + "_pay_failed", mapUmeng);
			}

		}
	};

}
