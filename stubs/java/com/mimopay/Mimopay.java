/*
 * Stand-in for the Mimopay billing service (not rebuilt): each payment channel answers unpaid
 * ("FAIL") unless a test's own call to setPaid(true) makes it answer paid ("SUCCESS").
 */
package com.mimopay;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;

public class Mimopay {
	private static boolean paid;
	private final String transactionId;
	private final MimopayInterface callback;
	public boolean log;
	public boolean gateway;
	public boolean activeATMsUI;
	public String uiLanguage;

	/**
	 * Only transactionId and callback are kept; the SDK uses the other arguments to run the
	 * payment, and here they are ignored.
	 */
	public Mimopay(Activity activity, String emailOrUserId, String merchantCode, String productName, String transactionId,
			String secretKeyStaging, String secretKeyGateway, String amount, MimopayInterface callback) {
		this.transactionId = transactionId;
		this.callback = callback;
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public void enableLog(boolean value) {
		log = value;
	}

	public void enableGateway(boolean value) {
		gateway = value;
	}

	public void setActiveATMsUI(boolean value) {
		activeATMsUI = value;
	}

	public void setUiLanguage(String language) {
		uiLanguage = language;
	}

	/**
	 * Every execute method ends here and ignores its own arguments. It answers at once on the
	 * caller's thread, with no payment screen or server call as in the SDK. The args are the
	 * channel name and, if paid, the transaction id, e.g. ["ATMs", ""] when unpaid.
	 */
	private void answer(String channel) {
		callback.onReturn(paid ? "SUCCESS" : "FAIL", new ArrayList<String>(Arrays.asList(channel, paid ? transactionId : "")));
	}

	public void executeTopup() {
		answer("Topup");
	}

	public void executeTopup(String channel) {
		answer("Topup");
	}

	public void executeTopup(String channel, String voucher) {
		answer("Topup");
	}

	public void executeATMs() {
		answer("ATMs");
	}

	public void executeATMs(String bank) {
		answer("ATMs");
	}

	public void executeATMs(String bank, String amount) {
		answer("ATMs");
	}

	public void executeUPointHrn() {
		answer("UPointHrn");
	}

	public void executeUPointHrn(String voucher) {
		answer("UPointHrn");
	}

	public void executeXL() {
		answer("XL");
	}

	public void executeXLHrn() {
		answer("XLHrn");
	}

	public void executeXLHrn(String voucher) {
		answer("XLHrn");
	}

	public void executeUPointAirtime() {
		answer("UPointAirtime");
	}

	public void executeUPointAirtime(String amount) {
		answer("UPointAirtime");
	}

	public void executeUPointAirtime(String amount, String phone, boolean autoSendSms) {
		answer("UPointAirtime");
	}

	public void executeXLAirtime() {
		answer("XLAirtime");
	}

	public void executeXLAirtime(String amount) {
		answer("XLAirtime");
	}

	public void executeXLAirtime(String amount, String phone, boolean autoSendSms) {
		answer("XLAirtime");
	}

	public void executeMPointAirtime() {
		answer("MPointAirtime");
	}

	public void executeMPointAirtime(String amount) {
		answer("MPointAirtime");
	}

	public void executeMPointAirtime(String amount, String phone, boolean autoSendSms) {
		answer("MPointAirtime");
	}

	public void executeDPointAirtime() {
		answer("DPointAirtime");
	}

	public void executeDPointAirtime(String amount) {
		answer("DPointAirtime");
	}

	public void executeDPointAirtime(String amount, String phone, boolean autoSendSms) {
		answer("DPointAirtime");
	}

	public void executeCelcomAirtime() {
		answer("CelcomAirtime");
	}

	public void executeCelcomAirtime(String amount) {
		answer("CelcomAirtime");
	}

	public void executeCelcomAirtime(String amount, String phone, boolean autoSendSms) {
		answer("CelcomAirtime");
	}
}
