/*
 * Runs a Coda payment. pay parses a JSON parameter into order data and a list of ItemInfo, and
 * requestPay then hands a PayInfo to CodaSDK. Results arrive through the PaymentResultHandler
 * methods handleResult and handleClose, which map result codes onto onPayCallBack. That method
 * posts one success or failure to the stored listener on the main thread and then clears it. The
 * listener is static and so shared by all instances; pay stores it, and onPayCallBack posts, while
 * holding a lock on the pmode constant.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.codapayments.sdk.CodaSDK;
import com.codapayments.sdk.interfaces.PaymentResultHandler;
import com.codapayments.sdk.model.ItemInfo;
import com.codapayments.sdk.model.PayInfo;
import com.codapayments.sdk.model.PayResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodaIndosatIAP implements IAPPluginProtocol, PaymentResultHandler {
	
	private Context mContext;
	/**
	 * Rebuilt from the items array on each pay call and kept so requestPay can read it.
	 */
	private ArrayList<ItemInfo> mItemInfos = null;
	/**
	 * Default used when the pay parameter has no environment key.
	 */
	private static final String ENVIRONMENT = "Production";
	/**
	 * Static, so a callback on any instance reaches the listener set by the most recent pay.
	 */
	private static IAPListener mIapListener = null;
	/**
	 * Environment from the last pay call, passed into PayInfo.
	 */
	private String environment;
	public static final String CODA_INDOSAT_PMODE = "269";
	
	public CodaIndosatIAP(){
	}
	/**
	 * mainCode 20000 reports success with the fixed message "pay success". Any other code reports
	 * failure with msg prefixed; for example, (20101, 213, "cancel") gives "pay failed:cancel".
	 */
	public void onPayCallBack(final int mainCode, final int subCode, final String msg) {
		synchronized (CODA_INDOSAT_PMODE) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					if (mIapListener != null) {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(mainCode);
						status.setSubStatus(subCode);
						if (mainCode == 20000) {
							status.setMsg("pay success");
							mIapListener.onPaySuccess(status, CODA_INDOSAT_PMODE);
						}else{
							status.setMsg("pay failed:"+msg);
							mIapListener.onPayFailed(status, CODA_INDOSAT_PMODE);
						}
					}
					// Cleared after each run, so one stored listener gets at most one result.
					mIapListener = null;
				}
			});
		}
	}

	@Override
	public String getPmode() {
		return CODA_INDOSAT_PMODE;
	}
	
	@Override
	public String isLoginRequired() {
		return null;
	}

	@Override
	public void pay(Activity activity, String param, IAPListener listener) {
		try {
		    GodSDK.getInstance().getDebugger().d("Codaindosat pay params:" + param);
			synchronized (CODA_INDOSAT_PMODE) {
				// Stored before parsing so that a JSON error can still be reported to this
				// listener.
				mIapListener = listener;
			}
			mContext = activity;
			JSONObject jsonResult = new JSONObject(param);
			String orderId = jsonResult.getString("orderId");
			String apiKey = jsonResult.getString("apiKey");
			// country and currency arrive as strings and are parsed to Short; for example, "12"
			// gives 12.
			Short country = Short.valueOf(jsonResult.getString("country"));
			Short currency = Short.valueOf(jsonResult.getString("currency"));
			// items is read as a string holding a JSON array and parsed below.
			String itemsJsonArray = jsonResult.getString("items");
			environment = jsonResult.optString("environment", ENVIRONMENT);

			// The list is reused but emptied, so items never carry over from a previous call.
			if (mItemInfos == null) {
				mItemInfos = new ArrayList<ItemInfo>();
			} else {
				mItemInfos.clear();
			}
			JSONArray array = new JSONArray(itemsJsonArray);
			for (int i = 0; i < array.length(); i++) {
				JSONObject myTables = (JSONObject) array.get(i);
				if (myTables != null) {
					// Empty entries are skipped; every other entry needs name, an integer code and
					// an integer price.
					if (myTables.length() > 0) {
						String name = myTables.getString("name");
						int code = myTables.getInt("code");
						int price = myTables.getInt("price");
						GodSDK.getInstance().getDebugger()
								.d("code=" + code + " ,name=" + name + " ,price=" + price);
						// code becomes the item id as a string; the last argument is always 0.
						ItemInfo itemInfo = new ItemInfo(String.valueOf(code),name, price,(short)0);
						mItemInfos.add(itemInfo);
					}
				}
			}
			// If no items were added, requestPay starts nothing and no callback is sent.
			requestPay(mContext,orderId, apiKey, country,currency);
			return;
		} catch (JSONException e) {
			// Any missing key or malformed JSON ends here as failure 20100/20103.
			printExceptionMsg(e, "CodaIndosatIAP支付异常：");
			onPayCallBack(20100, 20103,"CodaIndosatIAP params error");
		}
	}
	private void requestPay(Context context, String orderId, String apiKey,
			Short country, Short currency) {
		try {
			if (mItemInfos != null && mItemInfos.size() > 0) {
				// CodaSDK receives the context from pay and this class, which implements
				// PaymentResultHandler.
				CodaSDK codaPay = CodaSDK.getInstance(context, CodaIndosatIAP.class);
				PayInfo payInfo = new PayInfo(apiKey, orderId, country.shortValue(), currency.shortValue(),
						environment, mItemInfos);//create Pay info;
				codaPay.pay(payInfo);
			}
		} catch (Exception e) {
			// Any exception from building PayInfo or starting the payment is reported as failure
			// 20100/20103.
			onPayCallBack(20100, 20103,"CodaIndosatIAP ItemInfo is null");
		}
	}
	@Override
	public void handleClose(PayResult result) {
		GodSDK.getInstance().getDebugger().d("CodaIndosat handleClose");
		// An in-progress close only shows a toast and sends no callback, so the listener stays
		// set.
		if (result.isInProgress()) {
			if (mContext != null) {
				Toast.makeText(mContext,
						"The transaction is still in progress", Toast.LENGTH_LONG).show();
			}
		} else {
			GodSDK.getInstance().getDebugger()
					.d("Transaction Id : "+String.valueOf(result.getTxnId())
							+ ".Result code : "+String.valueOf(result.getResultCode())
							+ ".Result msg:"+result.getResultDesc());
			// A close with result code 0 sends nothing. Nonzero codes are mapped the same way as
			// in handleResult.
			if (result.getResultCode() != 0) {
				//213 支付取消
				if ("213".equals(String.valueOf(result.getResultCode())) ) {
					onPayCallBack(20101, result.getResultCode(),result.getResultDesc());
				}else {
					onPayCallBack(20100, result.getResultCode(),result.getResultDesc());
				}
			}
		}
	}
	@Override
	public void handleResult(PayResult result) {
		GodSDK.getInstance().getDebugger().d("CodaIndosat handleResult");
		// Code 0 is success: a summary is logged and 20000/20000 is reported.
		if (result.getResultCode() == 0) {
			StringBuffer itemName = new StringBuffer();
			itemName.append("Lanveria_Coins");
			StringBuffer sbSuccess = new StringBuffer();
			sbSuccess.append("Success! ");
			sbSuccess.append(result.getMsisdn());
			sbSuccess.append(" has been charged ");
			sbSuccess.append(result.getTotalPrice());
			sbSuccess.append(" for ");
			sbSuccess.append(itemName.toString());
			sbSuccess.append(".");
			String message = sbSuccess.toString();
			GodSDK.getInstance().getDebugger().d(message);
			GodSDK.getInstance().getDebugger()
					.d("Total Price : "+String.valueOf(result.getTotalPrice()));
			GodSDK.getInstance().getDebugger()
					.d("Transaction Id : "+String.valueOf(result.getTxnId()));
			onPayCallBack(20000, 20000, message);
		} else {
			GodSDK.getInstance().getDebugger()
					.d("Transaction failed!Result code : "+String.valueOf(result.getResultCode()));
			// Result code 213 is reported as a cancel with main code 20101, and any other nonzero
			// code as failure 20100; for example, 213 gives onPayCallBack(20101, 213, desc).
			if ("213".equals(String.valueOf(result.getResultCode())) ) {
				onPayCallBack(20101, result.getResultCode(),result.getResultDesc());
			} else {
				onPayCallBack(20100, result.getResultCode(),result.getResultDesc());
			}
		}
	}
	/**
	 * 打印异常
	 * 
	 * @param tag
	 *            日志前缀
	 */
	private void printExceptionMsg(Throwable e, String tag) {
		// Writes the stack trace and then each nested cause into one string, so the error goes out
		// as a single log entry.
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
		GodSDK.getInstance().getDebugger().e(tag + "-->" + e_msg);
	}

}
