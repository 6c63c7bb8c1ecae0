/*
 * Turns a Fortumo payment-status broadcast into a handler message. onReceive copies the intent's
 * extras into a JSON string, picks a result code from billing_status and sends the string through
 * the Handler of a newly created FortumoHandlerShare. The static call-status flag on
 * FortumoHandlerShare is set on every broadcast before any parsing, whether or not a message is
 * sent later.
 */
package com.lanveria.godsdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanveria.godsdk.util.FortumoHandlerShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives payment status messages from Fortumo and forwards them to the
 * shared handler.
 */

public class FortumoPaymentStatusReceiver extends BroadcastReceiver {
	private FortumoHandlerShare mHandlerShare;
	/**
	 * Replaced on each onReceive by a fresh handler from getHandler.
	 */
	private Handler mHandler=null;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		FortumoHandlerShare.setCallStatus(true);
		mHandler=getHandler();
		Bundle extras = intent.getExtras();
		
		try {
			JSONObject jobj=new JSONObject();
			// Bundle.getInt returns 0 for a missing key, so a broadcast without billing_status is
			// treated below as a user cancel.
			int billing_status=extras.getInt("billing_status");
			String credit_amount=extras.getString("credit_amount");
			String credit_name=extras.getString("credit_name");
			String message_id=extras.getString("message_id");
			String payment_code=extras.getString("payment_code");
			String price_amount=extras.getString("price_amount");
			String price_currency=extras.getString("price_currency");
			String product_name=extras.getString("product_name");
			String service_id=extras.getString("service_id");
			
			String user_id=extras.getString("user_id");
			// Android's JSONObject.put removes a key whose value is null, so string extras that
			// are absent are simply missing from returninfo.
			jobj.put("billing_status", billing_status);
			jobj.put("credit_amount", credit_amount);
			jobj.put("credit_name", credit_name);
			jobj.put("message_id", message_id);
			jobj.put("payment_code", payment_code);
			jobj.put("price_amount", price_amount);
			jobj.put("price_currency", price_currency);
			jobj.put("product_name", product_name);
			jobj.put("service_id", service_id);
			jobj.put("user_id", user_id);
			GodSDK.getInstance().getDebugger().d("-FortumoPaymentStatusReceiver billing_status:  "+billing_status);
			GodSDK.getInstance().getDebugger().d("- FortumoPaymentStatusReceiver credit_amount:   "+credit_amount);
			GodSDK.getInstance().getDebugger().d("-FortumoPaymentStatusReceiver credit_name:     "+credit_name);
			GodSDK.getInstance().getDebugger().d("-FortumoPaymentStatusReceiver message_id:      "+message_id);
			GodSDK.getInstance().getDebugger().d("-FortumoPaymentStatusReceiver payment_code:    "+payment_code);
			GodSDK.getInstance().getDebugger().d("-FortumoPaymentStatusReceiver price_amount:    "+price_amount);
			GodSDK.getInstance().getDebugger().d("-FortumoPaymentStatusReceiver price_currency:  "+price_currency);
			GodSDK.getInstance().getDebugger().d("-FortumoPaymentStatusReceiver product_name:    "+product_name);
			GodSDK.getInstance().getDebugger().d("-FortumoPaymentStatusReceiver service_id:      "+service_id);
			GodSDK.getInstance().getDebugger().d("-FortumoPaymentStatusReceiver user_id:         "+user_id);
			String returninfo=jobj.toString();
			
			Message msg = mHandler.obtainMessage();
			boolean isMegDeal=false;
			// billing status 2/0/3 map to handler messages success/cancel/fail
			if (billing_status == 2) {
				isMegDeal=true;
				msg.what = FortumoHandlerShare.RESULT_SUCCESS;
			} else if (billing_status == 0) {
				isMegDeal=true;
				msg.what = FortumoHandlerShare.RESULT_USER_CANCE;
			} else if (billing_status == 3) {
				isMegDeal=true;
				msg.what = FortumoHandlerShare.RESULT_FAIL;
			}
			GodSDK.getInstance().getDebugger().d("-FortumoPaymentStatusReceiver isMegDeal:         "+isMegDeal);
			// Any other status, for example 1, logs isMegDeal as false and sends nothing, so the
			// obtained Message is never delivered.
			if(isMegDeal){
				msg.obj = returninfo;
				msg.sendToTarget();
			}
			
		}  catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取 Handler 对象
	 */
	private Handler getHandler(){
		// Builds a new FortumoHandlerShare on each call and returns its handler; where the
		// messages end up depends on that class.
		mHandlerShare=new FortumoHandlerShare();
		return mHandlerShare.getHandler();
	}
}
