/*
 * Parses the purchase JSON once, keeping the raw text and signature and pulling out the developer
 * payload and purchase token; malformed JSON throws JSONException from the constructor.
 */
package com.lanveria.payment.paymode.checkout.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON and signature.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String originalJson, String signature) throws JSONException {
		mOriginalJson = originalJson;
		mSignature = signature;
		JSONObject o = new JSONObject(originalJson);
		// optString yields an empty string when a key is missing, so a purchase without a token
		// gets "".
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	/**
	 * Package-private; IabHelper reads it to consume purchases.
	 */
	String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
