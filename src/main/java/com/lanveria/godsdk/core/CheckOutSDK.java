/*
 * Connects an IabHelper-based in-app billing flow to the plugin protocol. The outer class is the
 * SDK plugin, and its inner CheckOutIAPSDK is the IAP plugin; getPluginByType returns either one.
 * initSDK creates the helper and, once setup succeeds, consumes any purchases still held. pay must
 * come after initSDK, since it calls launchPurchaseFlow on that helper. The lifecycle listener's
 * onActivityResult passes matching results to the helper. mPurchaseFinishedListener reports
 * success or failure to the stored IAPListener on the main thread and then consumes purchases. The
 * listener and orderId are shared fields: pay sets them, and the callbacks read or clear them.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.lanveria.payment.paymode.checkout.util.IabHelper;
import com.lanveria.payment.paymode.checkout.util.IabResult;
import com.lanveria.payment.paymode.checkout.util.Purchase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutSDK implements SDKPluginProtocol {
	private ActivityLifeCycleListener mActivityLifeCycleListener;
	private IAPListener mPayListener;
	private CheckOutIAPSDK mCheckOutIAPSDK;
	/**
	 * Request code given to launchPurchaseFlow; onActivityResult forwards only results carrying
	 * this value to the helper, and all other results are ignored.
	 */
	public static final int REQUEST_CODE = 1220150817;
	/**
	 * Created in initSDK, then disposed and set to null in onDestroy; every callback checks for
	 * null before using it.
	 */
	IabHelper mIabHelper;
	/**
	 * Key string handed to the IabHelper constructor in initSDK.
	 */
	String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy6JcvKbU8FMqZRViZovUD5FNlr9sWNrCzqKO1voswusCsI7sNBFjlybmW9/7lEzDxOhmVxNe+ZJ+Cozr55U33ch0tjCXt7sU96x3/LyCXM7GYF8aSBl+qD8k/QLRK/XfK49YWyiuyNGFS9H5g32YqOvIA+7UimlXBZWPQpu1Qtjiv9hgubSSjBbD3QlI5bCTByrz2MG/hgXelHU/k8fawwMKxt6MSGdl+UtQKDvvWVKgBRJAHdx15+6CE3N7Yn/Pb008ZQ0TePWBiQbAhZm5DoUBiTyHu0qRUo7iI3H9xY2FSMP3oqGmbp8c8cED2ltJYhDcVpp11nRrMwKZx+pkTQIDAQAB";
	/**
	 * Order id from the latest pay call; it is passed into the purchase flow and later compared
	 * with the returned purchase's developer payload.
	 */
	String orderId;

	public CheckOutSDK() {
		GodSDK.getInstance().getDebugger().i("CheckOutSDK constructor");
		mCheckOutIAPSDK = new CheckOutIAPSDK();
		mActivityLifeCycleListener = new ActivityLifeCycleListener() {

			@Override
			public void onActivityResult(Activity activity, int requestCode,
					int resultCode, Intent data) {
				if (requestCode == REQUEST_CODE) {
					GodSDK.getInstance()
							.getDebugger()
							.i("onActivityResult(" + requestCode + "," + resultCode + "," + data);
					if (mIabHelper != null) {
						// A true return only adds a log line; nothing else here depends on it.
						if (mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
							GodSDK.getInstance().getDebugger().i("onActivityResult handled by IABUtil.");
						}
					}
				}
			}

			@Override
			public void onStop(Activity activity) {
			}

			@Override
			public void onStart(Activity activity) {
			}

			@Override
			public void onResume(Activity activity) {
			}

			@Override
			public void onRestart(Activity activity) {
			}

			@Override
			public void onPause(Activity activity) {
			}

			@Override
			public void onNewIntent(Activity activity, Intent intent) {

			}

			@Override
			public void onDestroy(Activity activity) {
				GodSDK.getInstance().getDebugger().i("Destroying helper.");
				// After this, the null checks in the setup, consume and purchase callbacks stop
				// any further billing work.
				if (mIabHelper != null) {
					mIabHelper.dispose();
					mIabHelper = null;
				}

			}

			@Override
			public void onCreate(Activity activity) {

			}
		};
	}

	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mActivityLifeCycleListener;
	}

	@Override
	public Object getPluginByType(PluginType type) throws Exception {
		// SDK yields this object, IAP yields the inner purchase plugin, and any other type yields
		// null.
		switch (type) {
		case SDK:
			return this;
			
		case IAP:
			return mCheckOutIAPSDK;

		default:
			return null;
		}
	}

	@Override
	public boolean initSDK(Activity activity,Map<String, String> sdkParams, final SDKListener listener) {  
		// Each call replaces mIabHelper with a new helper bound to the given activity.
		mIabHelper = new IabHelper(activity, base64EncodedPublicKey);
		mIabHelper.enableDebugLogging(true);
		GodSDK.getInstance().getDebugger().i("Starting setup.");
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				GodSDK.getInstance().getDebugger().i("Setup finished.");
				// On failed setup the listener is not called; initSDK has already returned true.
				if (!result.isSuccess()) {
					return;
				}
				// onDestroy may have disposed the helper while setup was still running.
				if (mIabHelper == null) {
					return;
				}
				GodSDK.getInstance().getDebugger().i("Setup successful. Querying inventory.");
				mIabHelper.consumeAllPurchasesAsync();
			}
		});
		return true;
	}
	
	@Override
	public void quit(final Activity activity, final SDKListener listener) {
	}

	@Override
	public void release(Activity activity) {
	}
	
	/**
	 * 支付成功回调，在主线程通知监听者
	 * @param msg
	 *            返回信息
	 * @param extras
	 *            附加参数数据，格式map<String,String>
	 */
	public void onPaySuccess(final String msg, final Map<String, String> map) {
		// The listener is cleared after the run whether or not it was set, so each stored listener
		// receives at most one result.
		GodSDK.runOnMainThread(new Runnable() {
				public void run() {
					if (mPayListener != null) {
						CallbackStatus status = CallbackStatus.obtain();
						// 20000 in both codes marks success, the same value CodaIndosatIAP uses.
						status.setMainStatus(20000);
						status.setSubStatus(20000);
						status.setMsg(msg);
						status.setExtras(map);
						// The pmode comes from the inner plugin, which always returns "12".
						mPayListener.onPaySuccess(status, mCheckOutIAPSDK.getPmode());
					}
					mPayListener = null;
				}
			});
	}
	/**
	 * 支付失败回调，在主线程通知监听者
	 * @param msg
	 * 			返回信息
	 */
	public void onPayFailed(final int mainCode, final int subCode, final String msg){
		// Follows the same main-thread and one-shot clearing rules as onPaySuccess.
		GodSDK.runOnMainThread(new Runnable() {
			public void run() {
				if (mPayListener != null) {
					CallbackStatus status = CallbackStatus.obtain();
					status.setMainStatus(mainCode);
					status.setSubStatus(subCode);
					status.setMsg(msg);
					mPayListener.onPayFailed(status, mCheckOutIAPSDK.getPmode());
					GodSDK.getInstance().getDebugger().i(msg);
				}
				mPayListener = null;
			}
		});
	}
	/**
	 * Only logs the consumption outcome; it never notifies the pay listener, which has already
	 * been used by then.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			GodSDK.getInstance().getDebugger()
				.i("Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (mIabHelper == null) {
				return;
			}
			if (result.isSuccess()) {
				GodSDK.getInstance().getDebugger().i("Consumption successful. Provisioning.");
			} else {
				GodSDK.getInstance().getDebugger().i("Error while consuming: " + result);
			}
			GodSDK.getInstance().getDebugger().i("End consumption flow.");
		}
	};
	/**
	 * Maps the outcome of launchPurchaseFlow onto onPayFailed or onPaySuccess.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			GodSDK.getInstance().getDebugger().i("Purchase finished: " + result + ", purchase: " + info);
			if (mIabHelper == null) {
				// A disposed helper is reported as failure 20100/-1011.
				onPayFailed(20100, -1011,
						"Checkout pay failed: IabHelper is null.");
				return;
			}
			// 支付失败
			if (result.isFailure()) {
				// Response -1005 is reported as a cancel, 20101/20101. Any other failure becomes
				// 20100 with the response as the sub status; for example, response 7 gives
				// onPayFailed(20100, 7, message).
				if (result.getResponse() == -1005) {
					// 支付取消
					onPayFailed(20101, 20101,
							"checkout pay cancel");
				} else {
					onPayFailed(20100, result.getResponse(), result.getMessage());
				}
				// After any failure, purchases still held are consumed.
				mIabHelper.consumeAllPurchasesAsync();
				return;
			}
			// 验证交易记录是否合法
			if (!verifyDeveloperPayload(info)) {
				onPayFailed(20100, 20100,
						"Error purchasing. Authenticity verification failed.");
				return;
			}
			GodSDK.getInstance().getDebugger().i("Purchase successful!");
			// The raw purchase JSON and signature go into the extras map, and they are also joined
			// into the message as "<json>-INAPP_PURCHASE_DATA-<signature>".
			Map<String, String> purchaseMap = new HashMap<String, String>();
			purchaseMap.put("OriginalJson", info.getOriginalJson());
			purchaseMap.put("Signature", info.getSignature());
			onPaySuccess((info.getOriginalJson() + "-INAPP_PURCHASE_DATA-" + info.getSignature()),
					purchaseMap);
			GodSDK.getInstance().getDebugger().i("Purchase is gas. Starting gas consumption.");
			// Consumption starts after the success callback is posted, and its outcome is only
			// logged.
			mIabHelper.consumeAsync(info, mConsumeFinishedListener);
		}
	};
	
	public boolean verifyDeveloperPayload(Purchase info) {
		String payload = info.getDeveloperPayload();
		// Compares while ignoring case; for example, payload "ABC12" matches orderId "abc12".
		return payload.equalsIgnoreCase(orderId);
	}
	
		/**
		 * IAP side of this plugin; it shares the outer class's helper, pay listener and orderId.
		 */
		public class CheckOutIAPSDK implements IAPPluginProtocol {
		
		@Override
		public String getPmode() {
			GodSDK.getInstance().getDebugger().i("CheckOutIAPSDK getPmode.");
			return "12";
		}

		@Override
		public String isLoginRequired() {
			return null;
		}
		
		@Override
		public void pay(final Activity activity, String param,
				IAPListener listener) {

			// A listener is stored only when none is pending, so a second pay before the first
			// result keeps the first listener.
			if (mPayListener == null) {
				mPayListener = listener;
			}
			
			GodSDK.getInstance().getDebugger().i("CheckOutIAPSDK params: " + param);
			
			try {
				JSONObject json = new JSONObject(param);
				String productId = json.getString("productId");
				// Kept in the outer field so the purchase listener can verify the returned
				// payload.
				orderId = json.getString("orderId");
				
				GodSDK.getInstance().getDebugger().i("productId:" + productId + ", orderId:" + orderId);
				
				// orderId is passed as the last argument and checked later against the purchase's
				// developer payload. mIabHelper must already exist from initSDK.
				mIabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE,
						mPurchaseFinishedListener, orderId);
			} catch (JSONException e) {
				GodSDK.getInstance().getDebugger().i("CheckOutIAPSDK params error: " + e.getMessage());
				// A missing productId or orderId, or invalid JSON, fails with 20103/20103 and the
				// exception message.
				onPayFailed(20103, 20103, e.getMessage());
			}

		}
	}
}
