/*
 * Stand-in for the Google Play billing service (not rebuilt). getBuyIntent gives the buy screen's
 * intent; the screen's answer (answer(intent)) is unpaid (RESPONSE_CODE 1, cancelled) unless a
 * test's own call to setPaid(true) makes it a purchase, which is then owned until consumed. It
 * can't sign: its purchases carry no signature.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayBillingService {
	public static final String BUY_ACTION = "com.android.vending.billing.PURCHASE";
	private static boolean paid;
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static int isBillingSupported(String packageName) {
		return 0;
	}

	public static Bundle getBuyIntent(String packageName, String sku, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", new Intent(BUY_ACTION).putExtra("packageName", packageName)
				.putExtra("productId", sku).putExtra("developerPayload", developerPayload));
		return bundle;
	}

	/** What the buy screen started with this intent returns. */
	public static synchronized Intent answer(Intent buyIntent) throws Exception {
		Intent result = new Intent();
		if (!paid) {
			return result.putExtra("RESPONSE_CODE", 1);
		}
		String token = UUID.randomUUID().toString();
		JSONObject purchase = new JSONObject().put("orderId", "GPA." + System.currentTimeMillis())
				.put("packageName", buyIntent.getStringExtra("packageName"))
				.put("productId", buyIntent.getStringExtra("productId")).put("purchaseState", 0)
				.put("developerPayload", buyIntent.getStringExtra("developerPayload")).put("purchaseToken", token);
		owned.put(token, purchase.toString());
		return result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString());
	}

	public static synchronized List<String> getPurchases() {
		return new ArrayList<String>(owned.values());
	}

	public static synchronized int consumePurchase(String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8;
	}
}
