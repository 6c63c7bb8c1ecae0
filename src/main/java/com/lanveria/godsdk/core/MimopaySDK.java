/*
 * Wires the Mimopay payment library into the GodSDK plugin protocols. initSDK saves the merchant
 * code and two secret keys in static fields. The inner MimopayIAP later reads those fields to
 * build a Mimopay object for each pay call. pay parses a JSON product string, picks a payment flow
 * by its numeric channel, and reports the outcome through MimopayInterface.onReturn. Every success
 * or failure callback runs on the main thread while holding the PMODE string as a shared lock.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.mimopay.Mimopay;
import com.mimopay.MimopayInterface;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MimopaySDK implements SDKPluginProtocol {
	/**
	 * Replaced by a new Mimopay instance on every pay call, so only the latest payment's object is
	 * kept.
	 */
	private Mimopay mMimopay;
	public static final String PMODE = "205";
	/**
	 * These three static fields are set only by initSDK, and pay reads them when it builds each
	 * Mimopay object. If initSDK has not run, they are still null at that point.
	 */
	private static String merchantCode;
	private static String secretKeyStaging;
	private static String secretKeyGateway;

	private MimopayIAP mMimopayIAP;

	public MimopaySDK() {
		this.mMimopayIAP = new MimopayIAP();
	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mLifeListener;
	}

	/**
	 * Returns this object for SDK and the single MimopayIAP instance for IAP. Any other type gives
	 * null.
	 */
	@Override
	public Object getPluginByType(PluginType pluginType) throws Exception {
		Object protocol = null;
		switch (pluginType) {
		case SDK:
			protocol = this;
			break;
		case IAP:
			protocol = mMimopayIAP;
			break;
		default:
			break;
		}
		return protocol;
	}

	/**
	 * Returns true and posts onInitSuccess unless reading configs throws. A null configs map, for
	 * example, ends in false and onInitFailed.
	 */
	@Override
	public boolean initSDK(Activity activity, Map<String, String> configs,
			SDKListener initListener) {
		boolean reslut = true;
		try {
			merchantCode = configs.get("MERCHANT_CODE");
			secretKeyStaging = configs.get("SECRET_KEY_STAGING");
			secretKeyGateway = configs.get("SECRET_KEY_GATEWAT");

			// An empty or missing key is replaced with the literal default, so the Mimopay
			// constructor never receives null for either key.
			if (TextUtils.isEmpty(secretKeyStaging)) {
				secretKeyStaging = "YOUR_SECRET_KEY";
			}

			if (TextUtils.isEmpty(secretKeyGateway)) {
				secretKeyGateway = "YOUR_SECRET_KEY";
			}

			onInitSuccess(initListener);
		} catch (Exception e) {
			e.printStackTrace();
			reslut = false;
			onInitFailed(initListener);
		}
		return reslut;
	}

	/**
	 * Posts a status of main 0 and sub 0 to the listener on the main thread. A null listener is
	 * skipped silently.
	 */
	public void onInitSuccess(final SDKListener initListener) {
		synchronized (PMODE) {
			if (initListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						final CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(0);
						status.setSubStatus(0);
						status.setMsg("Mimopay init success.");
						initListener.onInitSuccess(status);
					}
				});
			}
		}
	}

	/**
	 * The failure status is main 100 and sub -2.
	 */
	public void onInitFailed(final SDKListener initListener) {
		synchronized (PMODE) {
			if (initListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						final CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(100);
						status.setSubStatus(-2);
						status.setMsg("Mimopay init failed.");
						initListener.onInitFailed(status);
					}
				});
			}
		}
	}

	/**
	 * Quitting needs no work here, so quit and release are left empty.
	 */
	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void quit(Activity activity, SDKListener quitListener) {

	}

	@Override
	public void release(Activity activity) {

	}

	/**
	 * Every lifecycle hook is a no-op, because this plugin keeps no per-activity state.
	 */
	private ActivityLifeCycleListener mLifeListener = new ActivityLifeCycleListener() {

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

		}

		@Override
		public void onCreate(Activity activity) {

		}

		@Override
		public void onActivityResult(Activity activity, int requestCode,
				int resultCode, Intent data) {

		}
	};

	/**
	 * This is a non-static inner class so that pay can write the outer mMimopay field.
	 */
	public class MimopayIAP implements IAPPluginProtocol {
		/**
		 * Written by pay under the PMODE lock. The pay callbacks read it under the same lock, so a
		 * later pay call redirects results to the newer listener.
		 */
		private IAPListener mIAPListener;

		public MimopayIAP() {
		}

		@Override
		public String getPmode() {
			return PMODE;
		}

		@Override
		public String isLoginRequired() {
			return null;
		}

		@Override
		public void pay(Activity activity, String productData,
				IAPListener iapListener) {
			try {
				// The listener is stored before any parsing, so a JSON error further down can
				// still be reported to this caller.
				synchronized (PMODE) {
					mIAPListener = iapListener;
				}

				// getString and getInt throw if a key is missing. The catch below then reports
				// subStatus 20103.
				JSONObject data = new JSONObject(productData);

				String emailOrUserId = data.getString("emailOrUserId");
				String productName = data.getString("productName");
				String transactionId = data.getString("transactionId");
				// The amount passed to the constructor is read from the "currency" key. The
				// separate amountUpoint further down comes from "pamount".
				String pamount = data.getString("currency");
				boolean enabelLog = data.optBoolean("enableLog", false);
				boolean enableGateway = data.optBoolean("enableGateway", true);

				GodSDK.getInstance().getDebugger()
						.d("merchantCode=" + merchantCode);
				// The constructor receives mMimopayInterface. Its onReturn is where every flow
				// started below reports its result.
				mMimopay = new Mimopay(activity, emailOrUserId, merchantCode,
						productName, transactionId, secretKeyStaging,
						secretKeyGateway, pamount, mMimopayInterface);

				mMimopay.enableLog(enabelLog);
				mMimopay.enableGateway(enableGateway);

				// channel is required. Values 1 to 14 each start one flow, and any other value
				// starts nothing and sends no callback.
				int channel = data.getInt("channel");

				boolean isQuietMode = data.optBoolean("isQuietMode", false);

				// 静默模式下一个参数
				String merchantVoucherCode = data.optString("voucher", "");
				String amountUpoint = data.optString("pamount", "");

				boolean isAutoSendsms = data.optBoolean("autoSendSms", false);

				// The phone number is read for every channel, but only the quiet airtime branches
				// pass it on.
				String phoneNum = SimUtil.getPhoneNumber(activity);
				GodSDK.getInstance()
						.getDebugger()
						.d("MimopayIAP pay channel= " + channel + " phoneNum="
								+ phoneNum);

				switch (channel) {
				case 1:
					mMimopay.executeTopup();
					break;
				case 2:
					// Smartfren
					if (!isQuietMode) {
						mMimopay.executeTopup("smartfren");
					} else {
						mMimopay.executeTopup("smartfren", merchantVoucherCode);
					}
					break;
				case 3:
					// Sevelin
					if (!isQuietMode) {
						mMimopay.executeTopup("sevelin");
					} else {
						mMimopay.executeTopup("sevelin", merchantVoucherCode);
					}
					break;
				case 4:
					// ATM
					mMimopay.executeATMs();
					break;
				case 5:
					// ATM BCA
					if (!isQuietMode) {
						// Without an amount, the bank's default ATM screen opens. With an amount,
						// the ATM UI is switched on before executeATMs is given that amount.
						if (TextUtils.isEmpty(amountUpoint)) {
							mMimopay.executeATMs("atm_bca");
						} else {
							mMimopay.setActiveATMsUI(true);
							mMimopay.executeATMs("atm_bca", amountUpoint);
						}
					} else {
						// In quiet mode the amount is passed even when it is empty.
						mMimopay.executeATMs("atm_bca", amountUpoint);
					}
					break;
				case 6:
					// ATM Bersama
					if (!isQuietMode) {
						if (TextUtils.isEmpty(amountUpoint)) {
							mMimopay.executeATMs("atm_bersama");
						} else {
							mMimopay.setActiveATMsUI(true);
							mMimopay.executeATMs("atm_bersama", amountUpoint);
						}
					} else {
						mMimopay.executeATMs("atm_bersama", amountUpoint);
					}
					break;
				case 7:
					// U-Point HRN
					if (!isQuietMode) {
						mMimopay.executeUPointHrn();
					} else {
						mMimopay.executeUPointHrn(merchantVoucherCode);
					}
					break;
				case 8:
					// U-Point Airtime
					if (!isQuietMode) {
						if (TextUtils.isEmpty(amountUpoint)) {
							mMimopay.executeUPointAirtime();
						} else {
							mMimopay.executeUPointAirtime(amountUpoint);
						}
					} else {
						// Quiet airtime flows need the device phone number and the autoSendSms
						// flag; the number comes from SimUtil and may be empty on devices
						// that do not expose it.
						mMimopay.executeUPointAirtime(amountUpoint, phoneNum,
								isAutoSendsms);
					}
					break;
				case 9:
					// XL
					mMimopay.executeXL();
					break;
				case 10:
					// XL Airtime
					if (!isQuietMode) {
						if (TextUtils.isEmpty(amountUpoint)) {
							mMimopay.executeXLAirtime();
						} else {
							mMimopay.executeXLAirtime(amountUpoint);
						}
					} else {
						mMimopay.executeXLAirtime(amountUpoint, phoneNum,
								isAutoSendsms);
					}
					break;
				case 11:
					// XL HRN
					if (!isQuietMode) {
						mMimopay.executeXLHrn();
					} else {
						mMimopay.executeXLHrn(merchantVoucherCode);
					}
					break;
				case 12:
					// M-Point Airtime
					if (!isQuietMode) {
						// Only the non-quiet M-Point flow changes the UI language before it runs.
						mMimopay.setUiLanguage(CustomLang.mDutch);
						if (TextUtils.isEmpty(amountUpoint)) {
							mMimopay.executeMPointAirtime();
						} else {
							mMimopay.executeMPointAirtime(amountUpoint);
						}
					} else {
						mMimopay.executeMPointAirtime(amountUpoint, phoneNum,
								isAutoSendsms);
					}
					break;
				case 13:
					// D-Point Airtime
					if (!isQuietMode) {
						if (TextUtils.isEmpty(amountUpoint)) {
							mMimopay.executeDPointAirtime();
						} else {
							mMimopay.executeDPointAirtime(amountUpoint);
						}
					} else {
						mMimopay.executeDPointAirtime(amountUpoint, phoneNum,
								isAutoSendsms);
					}
					break;
				case 14:
					// Celcom airtime
					if (!isQuietMode) {
						if (TextUtils.isEmpty(amountUpoint)) {
							mMimopay.executeCelcomAirtime();
						} else {
							mMimopay.executeCelcomAirtime(amountUpoint);
						}
					} else {
						mMimopay.executeCelcomAirtime(amountUpoint, phoneNum,
								isAutoSendsms);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// The full stack trace text goes into the failure message.
				String errorMsg = printExceptionMsg(e);
				onPayFailed(20103,
						"Mimopay pay failed err=" + errorMsg, null);
			}
		}

		/**
		 * Uses main and sub status 20000. extras is attached only when non-null, and PMODE is
		 * passed to the listener along with the status.
		 */
		public void onPaySuccess(final Map<String, Object> extras) {
			synchronized (PMODE) {
				if (mIAPListener != null) {
					GodSDK.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							final CallbackStatus status = CallbackStatus
									.obtain();
							status.setMainStatus(20000);
							status.setSubStatus(20000);
							status.setMsg("Mimopay pay success.");
							if (extras != null) {
								status.setExtras(extras);
							}
							mIAPListener.onPaySuccess(status, PMODE);
						}
					});
				}
			}
		}

		/**
		 * The main status is always 20100. The sub status comes from the caller: 20103 for
		 * exceptions thrown in pay, 20100 for results from onReturn.
		 */
		public void onPayFailed(final int subStatus, final String msg,
				final Map<String, Object> extras) {
			synchronized (PMODE) {
				if (mIAPListener != null) {
					GodSDK.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							final CallbackStatus status = CallbackStatus
									.obtain();
							status.setMainStatus(20100);
							status.setSubStatus(subStatus);
							status.setMsg(msg);
							if (extras != null) {
								status.setExtras(extras);
							}
							mIAPListener.onPayFailed(status, PMODE);
						}
					});
				}
			}
		}
		// 设置支付结果的监听器
		private MimopayInterface mMimopayInterface = new MimopayInterface() {
			// The field initializer runs when MimopayIAP is constructed, so mMimopayInterface is
			// ready before any pay call uses it. onReturn turns Mimopay's status string and
			// argument list into one success or failure callback.
			@Override
			public void onReturn(String paymentStatus, ArrayList<String> args) {
				GodSDK.getInstance().getDebugger()
						.d("MimopayIAP MimopayInterface onReturn info = " + paymentStatus);
				String toastmsg = "";
				Map<String, Object> extras = null;
				String paymentId = "";
				// When args is null, extras stays null and the message is empty.
				if (args != null) {
					extras = new HashMap<String, Object>();
					extras.put("payInfo", args);
					toastmsg += paymentStatus + "\n\n";
					// For example, status "SUCCESS" with args ["a","P1"] gives paymentId "P1" and
					// toastmsg "SUCCESS\n\na\nP1\n".
					for (int i = 0, j = args.size(); i < j; i++) {
						final String data = args.get(i);
						if (i == 1) {
							paymentId = data;
						}
						toastmsg = toastmsg + data + "\n";
					}
				}
				GodSDK.getInstance().getDebugger()
						.d("MimopayIAP MimopayInterface onReturn toastmsg = " + toastmsg);
				// A payment succeeds only if the status is "SUCCESS" and args[1] is present and is
				// not "FAILED". A list with one element, or a null list, fails because paymentId
				// stays empty.
				if (paymentStatus.equals("SUCCESS")) {
					if( !TextUtils.isEmpty(paymentId) ) {
						if (paymentId.equals("FAILED")) {
							onPayFailed(20100, "Mimopay pay failed err="
									+ toastmsg, extras);
						} else {
							onPaySuccess(extras);
						}
					}else {
						onPayFailed(20100, "Mimopay pay failed err="
								+ toastmsg, extras);
					}
				} else {
					onPayFailed(20100, "Mimopay pay failed err=" + toastmsg,
							extras);
				}
			}
		};

		/**
		 * Writes the trace of e, then the trace of each cause in turn, into one string.
		 */
		public String printExceptionMsg(Throwable e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			for (Throwable ex = e.getCause(); ex != null; ex = ex.getCause()) {
				ex.printStackTrace(pw);
			}
			pw.close();
			return sw.toString();
		}
	}
}
