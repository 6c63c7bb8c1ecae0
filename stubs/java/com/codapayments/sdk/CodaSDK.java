/*
 * Stand-in for the Coda billing service (not rebuilt): builds the result handler from its class,
 * as the SDK does, and answers unpaid (code 1) unless a test's own call to setPaid(true) makes it
 * answer paid (0).
 */
package com.codapayments.sdk;

import android.content.Context;

import com.codapayments.sdk.interfaces.PaymentResultHandler;
import com.codapayments.sdk.model.ItemInfo;
import com.codapayments.sdk.model.PayInfo;
import com.codapayments.sdk.model.PayResult;

public class CodaSDK {
	private static boolean paid;
	private final Class<?> handlerClass;

	private CodaSDK(Class<?> handlerClass) {
		this.handlerClass = handlerClass;
	}

	public static CodaSDK getInstance(Context context, Class<?> handlerClass) {
		return new CodaSDK(handlerClass);
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public void pay(PayInfo info) throws Exception {
		double total = 0;
		for (ItemInfo item : info.items) {
			total += item.price;
		}
		PayResult result = paid ? new PayResult((short) 0, "success", System.currentTimeMillis(), total)
				: new PayResult((short) 1, "not paid", System.currentTimeMillis(), total);
		PaymentResultHandler handler = (PaymentResultHandler) handlerClass.newInstance();
		handler.handleResult(result);
		handler.handleClose(result);
	}
}
