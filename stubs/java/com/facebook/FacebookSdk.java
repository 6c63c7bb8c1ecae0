/* Stand-in for the Facebook SDK (sign-in and share service, not rebuilt): SDK start-up. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	/**
	 * Does nothing here, unlike the SDK's own start-up.
	 */
	public static void sdkInitialize(Context context) {
	}
}
