package com.lanveria.godsdk.core;

import android.app.Activity;

/**
 * The login state of the payment plugins that need one, by login tag. No configured plugin has a
 * login, so no tag is logged in.
 */
public class GodSDKAccount {
	private static GodSDKAccount instance;

	public static synchronized GodSDKAccount getInstance() {
		if (instance == null) {
			instance = new GodSDKAccount();
		}
		return instance;
	}

	public boolean isLogined(Activity activity, String loginTag) {
		// Always false, for any tag or activity.
		return false;
	}
}
