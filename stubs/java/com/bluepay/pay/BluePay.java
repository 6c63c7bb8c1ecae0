/*
 * Stand-in for the BluePay billing service (not rebuilt). It answers unpaid (code 500) unless a
 * test's own call to setPaid(true) makes it answer paid (200).
 */
package com.bluepay.pay;

import android.app.Activity;

public class BluePay {
	private static BluePay instance;
	private static boolean paid;
	public static boolean landscape;
	public static boolean showCardLoading;
	public byte checkNum;

	public static synchronized BluePay getInstance() {
		if (instance == null) {
			instance = new BluePay();
		}
		return instance;
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void setLandscape(boolean value) {
		landscape = value;
	}

	public static void setShowCardLoading(boolean value) {
		showCardLoading = value;
	}

	public void setCheckNum(byte value) {
		checkNum = value;
	}

	public void payBySMS(Activity activity, String transactionId, String currency, String price, int smsId,
			String propsName, boolean isShowDialog, IPayCallback callback) {
		answer(callback);
	}

	public void payByCashcard(Activity activity, String customId, String transactionId, String propsName,
			String publisher, String cardNo, String serialNo, IPayCallback callback) {
		answer(callback);
	}

	private static void answer(IPayCallback callback) {
		callback.onFinished(paid ? new BlueMessage(200, "success") : new BlueMessage(500, "not paid"));
	}
}
