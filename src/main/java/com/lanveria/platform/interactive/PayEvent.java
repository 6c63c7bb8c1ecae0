/*
 * Reads the payment JSON stored under the given method name, logs it and passes it to
 * GodController.godPay. godPay rejects null or empty data and also rejects payments while the SDK
 * reports no supported pmodes.
 */
package com.lanveria.platform.interactive;

import android.util.Log;

import com.lanveria.pay.GodController;

public class PayEvent {
	private static PayEvent mEvent = null;

	public PayEvent() {

	}

	public static PayEvent getInstance() {
		if (mEvent == null) {
			mEvent = new PayEvent();
		}
		return mEvent;
	}
	public void callPay(String methodName){
		String param = PublicEvent.getInstance().getParam(methodName);
		Log.d("godPay", "godPay"+param);
		GodController.getInstance().godPay(param);
		
	}
}
