/*
 * Wraps Play billing calls: startSetup records whether billing is supported, launchPurchaseFlow
 * refuses until then and starts the buy screen, and handleActivityResult matches the returned
 * request code, verifies the signed purchase data and reports to the stored listener. Consumption
 * calls the service directly on the caller's thread.
 */
package com.lanveria.payment.paymode.checkout.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * In-app billing through the Play billing service: set-up, the purchase flow and its activity
 * result (a purchase counts only with Play's signature), and consumption.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Negative codes are the helper's own results, kept apart from the service's response codes,
	 * where 0 is OK.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	private static final String TAG = "IabHelper";

	private final Context mContext;
	private final String mSignatureBase64;
	private boolean mDebugLog;
	private boolean mSetupDone;
	private boolean mDisposed;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
		// The application context keeps no activity alive through the helper.
		mContext = context.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Runs synchronously, so the listener is called before startSetup returns.
		int response = PlayBillingService.isBillingSupported(mContext.getPackageName());
		mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
		listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing unavailable."));
	}

	public void dispose() {
		mSetupDone = false;
		// After dispose, launches report "not set up" and a pending result is ignored, since the
		// listener is gone.
		mDisposed = true;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		if (mDisposed || !mSetupDone) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB helper is not set up."), null);
			return;
		}
		Bundle buyIntentBundle = PlayBillingService.getBuyIntent(mContext.getPackageName(), sku, extraData);
		int response = buyIntentBundle.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
			return;
		}
		// Request code and listener are stored only once the service hands out a buy intent;
		// earlier failures are reported at once and leave no pending purchase.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		activity.startActivityForResult((Intent) buyIntentBundle.getParcelable("BUY_INTENT"), requestCode);
	}

	/** Handles the buy screen's result; false when it is not this helper's request. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Clearing the listener before calling it means each launch reports at most one result.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing response code counts as OK, so the outcome then rests on the result code and
		// the purchase data.
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Success needs RESULT_OK, response 0, purchase data and a signature that checks; purchase
		// data that fails JSON parsing is reported as a bad response.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
			if (!verifyPurchase(purchaseData, signature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
				return true;
			}
			try {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, signature));
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_CANCELED || response == 1) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
		}
		return true;
	}

	/** Whether the signature is Play's, over the purchase data, by the app's public key (X.509 RSA, SHA1withRSA). */
	private boolean verifyPurchase(String purchaseData, String signature) {
		// An empty or missing signature fails at once, and any error decoding the key or
		// signature, or verifying, also yields false.
		if (TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(purchaseData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "purchase signature not verified", e);
			return false;
		}
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final int response = PlayBillingService.consumePurchase(purchase.getToken());
		// The consume has already finished when this is posted; only the listener call moves to
		// the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(response, response == 0 ? "Successful consume" : "Error consuming"));
			}
		});
	}

	/** Consumes every purchase the user still owns, so the products can be bought again. */
	public void consumeAllPurchasesAsync() {
		// Owned purchases are consumed without signature checks, and an entry that fails to parse
		// is logged and skipped.
		for (String json : PlayBillingService.getPurchases()) {
			try {
				PlayBillingService.consumePurchase(new Purchase(json, null).getToken());
			} catch (Exception e) {
				Log.e(TAG, "bad owned purchase " + json, e);
			}
		}
	}
}
