/*
 * Connects a carrier-billing payment library to the GodSDK plugin system, and getPluginByType
 * hands out either this object or its inner FortumoIAP. FortumoIAP.pay stores the caller's
 * listener in a static field and parses the JSON params. It then builds a PaymentRequest and
 * starts the payment activity with a request code obtained from GodSDK. Results come back on two
 * paths: onActivityResult in the lifecycle listener maps the billing status to a callback, and the
 * static handler given to FortumoHandlerShare maps message codes. Both paths end in onPayCallBack,
 * which reports to the stored listener on the main thread and then clears it.
 * FortumoHandlerShare's call-status flag is read when a result arrives; while it is true, the
 * activity-result path skips the listener, and that path resets the flag afterwards.
 */
package com.lanveria.godsdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.lanveria.godsdk.util.FortumoHandlerShare;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import mp.MpUtils;
import mp.PaymentRequest;
import mp.PaymentResponse;

import org.json.JSONObject;

public class FortumoSDK implements SDKPluginProtocol{
	
	/**
	 * Passed to every listener callback as the pmode, and also used as the lock object around the
	 * mIapListener hand-off in pay and onPayCallBack.
	 */
	public static final String FORTUMO_PMODE = "239";
	
	/**
	 * Static, so it is shared by every instance. pay sets it, and the first onPayCallBack run
	 * clears it.
	 */
	private static IAPListener mIapListener = null;
	
	/**
	 * Each instance registers this handler with its FortumoHandlerShare in the constructor.
	 * Messages sent there are turned into listener callbacks by their what code.
	 */
	private static final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// msg.obj is cast to String; a null obj becomes "" so the concatenations below never
			// print "null".
			String msgString = "";
			if(msg.obj != null) {
				msgString = (String)msg.obj;
			}
			
			GodSDK.getInstance().getDebugger().d("FortumoSDK handleMessage "
					+" message="+msgString
					+";msg.what="+msg.what);
			switch (msg.what) {
			case FortumoHandlerShare.RESULT_USER_CANCE:
				onPayCallBack(20100, 20101, msgString);
				break;
			case FortumoHandlerShare.RESULT_SUCCESS:
				// On success the text built here is never shown, because onPayCallBack replaces it
				// with "pay success" whenever the main code is 20000.
				onPayCallBack(20000, 20000, msg.what+msgString);
				break;
			case FortumoHandlerShare.RESULT_FAIL:
				onPayCallBack(20100, 20100, msgString);
				break;
			// Any other what code is only logged and leaves the listener in place for a later
			// result.
			default:
				GodSDK.getInstance().getDebugger().d("FortumoSDK handleMessage depending....");
				break;
			}
		};
	};
	
	/**
	 * The lock covers only the posting of the runnable. The listener is read and cleared later,
	 * when the runnable runs on the main thread. Main code 20000 goes to onPaySuccess with a fixed
	 * message, and any other code goes to onPayFailed with "pay failed:" plus msg. subCode is
	 * copied unchanged into the status.
	 */
	public static void onPayCallBack(final int mainCode, final int subCode,final String msg){
		synchronized (FORTUMO_PMODE) {
			GodSDK.runOnMainThread(new Runnable() {
				public void run() {
					if (mIapListener != null) {
						CallbackStatus mStatus = CallbackStatus.obtain();
						mStatus.setMainStatus(mainCode);
						mStatus.setSubStatus(subCode);
						if (mainCode == 20000) {
							mStatus.setMsg("pay success");
							mIapListener.onPaySuccess(mStatus,
									FORTUMO_PMODE);
						} else {
							mStatus.setMsg("pay failed:" + msg);
							mIapListener.onPayFailed(mStatus,
									FORTUMO_PMODE);
						}
					}
					// Cleared even when it was already null, so each pay call gets at most one
					// callback. Later results reach no one until pay stores a new listener.
					mIapListener = null;
				}
			});
		}
	}
	
	public FortumoSDK(){
		// Field initializers run before this body, so mHandlerShare already exists here even
		// though it is declared further down.
		mHandlerShare.setHandler(handler);
	}

	private ActivityLifeCycleListener mLifeCycleListener = new ActivityLifeCycleListener() {
		
		public void onStop(Activity mActivity) {
			
		}

		public void onStart(Activity mActivity) {

		}

		public void onRestart(Activity mActivity) {

		}

		public void onResume(Activity mActivity) {

		}

		public void onPause(Activity mActivity) {

		}

		public void onNewIntent(Activity mActivity, Intent intent) {

		}

		public void onDestroy(Activity mActivity) {
			// Resets the flag so that a value left over from this activity cannot suppress the
			// next payment's result.
			FortumoHandlerShare.setCallStatus(false);
		}

		public void onCreate(Activity mActivity) {
			GodSDK.getInstance().getDebugger().d("FortumoSDK oncreate go in "+mActivity.getPackageName());
			// The permission name is derived from the package; for example, package
			// "com.example.game" gives "com.example.game.PAYMENT_BROADCAST_PERMISSION".
			MpUtils.enablePaymentBroadcast(mActivity, mActivity.getPackageName()+".PAYMENT_BROADCAST_PERMISSION");
		}

		public void onActivityResult(Activity mActivity, int requestCode,
				int resultCode, Intent data) {
			GodSDK.getInstance().getDebugger().d("fortumo pay onActivityResult Payment requestCode:"+requestCode
					+";mPayRequestCode="+mPayRequestCode);
			// mPayRequestCode stays -1 until the first pay, so results for other request codes are
			// ignored.
			if (requestCode == mPayRequestCode) {
				if (data != null) {
					try {
						PaymentResponse mPaymentResponse = new PaymentResponse(
								data);
						GodSDK.getInstance().getDebugger().d("fortumo pay onActivityResult Payment result:"+mPaymentResponse.getBillingStatus()
								+";resultCode="+resultCode);
						// When this flag is true, the onPayment* helpers below only reset it and
						// do not call the listener.
						boolean call = FortumoHandlerShare.getCallStatus();
						GodSDK.getInstance().getDebugger().d("fortumo pay onActivityResult callStatus:"+call);
						// A user-cancelled activity reports main code 20101 and sub code 0, which
						// onPayCallBack treats as a failure.
						if (resultCode == Activity.RESULT_CANCELED) {
							onPaymentCanceled(20101,
									requestCode, call,
									"fortumo pay onActivityResult resultCode Activity.RESULT_CANCELED");
						} else if (resultCode == Activity.RESULT_OK) {
							// The response fields are collected into JSON so they can be logged
							// and passed as the failure text.
							JSONObject jobj = new JSONObject();
							jobj.put("billing_status",
									mPaymentResponse.getBillingStatus());
							jobj.put("credit_amount",
									mPaymentResponse.getCreditAmount());
							jobj.put("credit_name",
									mPaymentResponse.getCreditName());
							jobj.put("message_id",
									mPaymentResponse.getMessageId());
							jobj.put("payment_code",
									mPaymentResponse.getPaymentCode());
							jobj.put("price_amount",
									mPaymentResponse.getPriceAmount());
							jobj.put("price_currency",
									mPaymentResponse.getPriceCurrency());
							jobj.put("product_name",
									mPaymentResponse.getProductName());
							jobj.put("service_id",
									mPaymentResponse.getServiceId());
							jobj.put("user_id", mPaymentResponse.getUserId());
							
							String message = jobj.toString();
							GodSDK.getInstance().getDebugger().d("-FortumoSDK onActivityResult:  "+message);
							// Status 0 is reported as a cancel with main code 20100, 3 as a
							// failure and 2 as a success. Status 1 is pending and only logs; any
							// other value produces no callback.
							switch (mPaymentResponse.getBillingStatus()) {
							case 0:
								onPaymentCanceled(20100,
										requestCode, call, message);
								break;
							case 1:
								onPaymentPending(requestCode);
								break;
							case 3:
								onPaymentFailed(requestCode, call, message);
								break;
							case 2:
								onPaymentSuccess(requestCode, call, message);
								break;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
	};
	
	
	/**
	 * Gets called when result of payment is available and payment was
	 * successful
	 * 
	 * @param requestCode
	 *            Request code, originally supplied to startActivityForResult(),
	 *            allowing you to identify who this result came from.
	 */
	protected void onPaymentSuccess(int requestCode, boolean call, String message) {
		GodSDK.getInstance().getDebugger().d("onActivityResult callback onPaymentSuccess message="+message);
		// Reports main code 20000 with sub code 2, unless the shared flag said to skip.
		if(!call){
			onPayCallBack(20000, 2, message);
		}
		FortumoHandlerShare.setCallStatus(false);
	}

	/**
	 * Gets called when result of payment is available and payment was
	 * NOT successful.
	 * 
	 * @param requestCode
	 *            Request code, originally supplied to startActivityForResult(),
	 *            allowing you to identify who this result came from.
	 */
	protected void onPaymentFailed(int requestCode, boolean call, String message) {
		GodSDK.getInstance().getDebugger().d("onActivityResult callback onPaymentFailed message="+message);
		// Reports main code 20100 with sub code 3.
		if(!call){
			onPayCallBack(20100, 3, message);
		}
		FortumoHandlerShare.setCallStatus(false);
	}

	/**
	 * Gets called when result of payment is available with pending status.
	 * 
	 * @param requestCode
	 *            Request code, originally supplied to startActivityForResult(),
	 *            allowing you to identify who this result came from.
	 */
	protected void onPaymentPending(int requestCode) {
		// Leaves both the listener and the flag untouched, so a later final result can still be
		// reported.
		GodSDK.getInstance().getDebugger().d("onActivityResult callback onPaymentPending ");
	}

	protected void onUseAlternativePaymentMethod(int requestCode) {
	}

	/**
	 * Gets called when current payment was canceled from Fortumo Payment
	 * Activity.
	 * 
	 * @param requestCode
	 *            Request code, originally supplied to startActivityForResult(),
	 *            allowing you to identify who this result came from.
	 */
	protected void onPaymentCanceled(int gsPayFailed, int requestCode, boolean call, String message) {
		// The caller picks the main code: 20101 for RESULT_CANCELED, or 20100 for billing status
		// 0. The sub code is always 0.
		GodSDK.getInstance().getDebugger().d("onActivityResult callback onPaymentCanceled message="+message);
		if(!call){
			onPayCallBack(gsPayFailed, 0, message);
		}
		FortumoHandlerShare.setCallStatus(false);
	}

	public boolean initSDK(Activity activity, Map<String, String> cfgMap,SDKListener sdkListener) {
		GodSDK.getInstance().getDebugger().d("init fortumo pay");
		// Performs no setup and returns true without reading the config map.
		return true;
	}

	public void quit(Activity activity, SDKListener sdkListener) {
		
	}

	public boolean isQuitRequired() {
		return false;// return true if required
	}

	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mLifeCycleListener;
	}

	/**
	 * SDK gives this object and IAP gives the inner payment object; any other type gives null.
	 */
	public Object getPluginByType(PluginType type) throws Exception {
		switch (type) {
		case SDK:
			return this;
		case IAP:
			return mFortumoIAP;
		}
		return null;
	}

	public void release(Activity activity) {
	}

	/**
	 * -1 means no request code has been assigned yet. pay fetches one on its first call, and it is
	 * then kept for the life of this instance.
	 */
	private int mPayRequestCode = -1;
	private FortumoIAP mFortumoIAP = new FortumoIAP();
	private FortumoHandlerShare mHandlerShare = new FortumoHandlerShare();
	
	/**
	 * Non-static inner class, so it shares the outer instance's mPayRequestCode with
	 * onActivityResult.
	 */
	public class FortumoIAP implements IAPPluginProtocol {
		
		public String getPmode() {
			return FORTUMO_PMODE;
		}

		public void pay(Activity mActivity, String params,
				IAPListener iapListener) {
			GodSDK.getInstance().getDebugger().d("Starting payment");
			boolean isParams = true;
			StringBuffer paramCorrectMsg = new StringBuffer("pay param correct reslut:");
			try {
				synchronized (FORTUMO_PMODE) {
					// The listener is stored before validation so that every failure callback
					// below reaches it.
					mIapListener = iapListener;
				}
				
				if (mPayRequestCode == -1) {
					try {
						mPayRequestCode = GodSDK.getInstance()
								.getActivityRequestCode();
					} catch (Exception e) {
						// With a listener, the failure is posted with sub code -5 and pay returns.
						// With no listener, pay goes on with mPayRequestCode still -1.
						if (iapListener != null) {
							GodSDK.runOnMainThread(new Runnable() {
								public void run() {
									CallbackStatus mStatus = CallbackStatus
											.obtain();
									mStatus.setMainStatus(20100);
									mStatus.setSubStatus(-5);
									mStatus.setMsg("not enough requestCode");
									mIapListener.onPayFailed(mStatus, FortumoIAP.this
											.getPmode());
								}
							});
							return;
						}
					}
				}

				// must serverId,appSecret
				// optional describle,productName,consumable,credits,icon

				JSONObject jsonResult = new JSONObject(params);
				// optString without a default gives "" for a missing key, so a missing serverId or
				// appSecret fails the check below.
				String serverId = jsonResult.optString("serverId");
				String appSecret = jsonResult.optString("appSecret");
				String describle = jsonResult.optString("describle","");
				String productName = jsonResult.optString("productName","");
				jsonResult.optBoolean("consumable",true);
				// Defaults to 1 when absent and is passed on as the credits multiplier.
				double credits = jsonResult.optDouble("credits",1);
				String icon = jsonResult.optString("icon","ic_launcher");
				
				// getIdentifier returns 0 when no drawable has that name, and that 0 is passed to
				// setIcon unchanged.
				int id_icon = mActivity.getResources().getIdentifier(icon, "drawable", mActivity.getPackageName());

				if (TextUtils.isEmpty(serverId)
						|| TextUtils.isEmpty(appSecret)) {
					paramCorrectMsg.append("serverId or appSecret is none");
					isParams = false;
				}
				
				// An empty description or product name is only noted in the log text; it does not
				// block the payment.
				if (TextUtils.isEmpty(describle)) {//can be none
					paramCorrectMsg.append("describle is none");
				}
				if (TextUtils.isEmpty(productName)) {
					paramCorrectMsg.append("productName is none");
				}
				// icon defaults to "ic_launcher", so it can be empty only when params give ""
				// explicitly.
				if (TextUtils.isEmpty(icon)) {
					paramCorrectMsg.append("icon is none");
					isParams = false;
				}
				GodSDK.getInstance().getDebugger().d("Starting payment params correct isParams=:"+isParams
						+";result:"+paramCorrectMsg.toString());
				if (isParams) {
					PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();
					builder.setService(serverId, appSecret);
					builder.setDisplayString(describle);
					builder.setProductName(productName);
					builder.setCreditsMultiplier(credits);
					builder.setIcon(id_icon);
					PaymentRequest pr = builder.build();
					
					makePayment(mActivity, pr);
				}else{
					// show the message error params 
					onPayCallBack(20100, 20103, "FortumoIAP params error");
				}

			} catch (Exception e) {
				// params parse error
				onPayCallBack(20100, 20103, paramCorrectMsg.toString());
			}
		}

		protected final void makePayment(Activity mActivity, final PaymentRequest paymentRequest) {

			GodSDK.getInstance().getDebugger().d("Starting payment. Fortumo in-app library v9.6 build 1");
			
			// The intent is built before the permission checks.
			final Intent mIntent = paymentRequest.toIntent(mActivity);
	        
			// Each missing permission reports a failure through onPayCallBack, but the checks do
			// not stop the activity below from starting.
			checkCurrentPermission(mActivity,Manifest.permission.INTERNET);
			checkCurrentPermission(mActivity,Manifest.permission.ACCESS_NETWORK_STATE);
			checkCurrentPermission(mActivity,Manifest.permission.READ_PHONE_STATE);
			checkCurrentPermission(mActivity,Manifest.permission.RECEIVE_SMS);
			checkCurrentPermission(mActivity,Manifest.permission.SEND_SMS);
			GodSDK.getInstance().getDebugger().d("Starting payment ready to startActivityForResult mPayRequestCode="+mPayRequestCode);
			// The result comes back through the lifecycle listener's onActivityResult, matched by
			// this request code.
			mActivity.startActivityForResult(mIntent, mPayRequestCode);
		}

		private void checkCurrentPermission(Activity mActivity,String permission) {
			// checkCallingOrSelfPermission checks the permission of the calling process or of this
			// app.
			if (mActivity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				GodSDK.getInstance().getDebugger().d(String.format("Required permission \"%s\" is NOT granted.", permission));
				onPayCallBack(20100, 20103, String.format("Required permission \"%s\" is NOT granted.", permission));
			}
		}

		public String isLoginRequired() {
			return null;
		}

	}
	
	/**
	 * Writes the stack trace of e, then each cause's trace in turn, into one string and logs it as
	 * an error prefixed with nametag.
	 */
	private void printExceptionMsg(Throwable e,String nametag){
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.close();
		String e_msg = sw.toString();
		GodSDK.getInstance().getDebugger().e(nametag+"-->"+e_msg);
	}
	
}
