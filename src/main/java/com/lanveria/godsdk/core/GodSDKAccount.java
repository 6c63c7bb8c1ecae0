package com.lanveria.godsdk.core;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * The login state of the payment plugins that need one, by login tag. No configured plugin logs
 * in, so no tag is logged in.
 */
public class GodSDKAccount {
	private static GodSDKAccount instance;
	private final Set<String> mLoggedIn = new HashSet<String>();

	public static synchronized GodSDKAccount getInstance() {
		if (instance == null) {
			instance = new GodSDKAccount();
		}
		return instance;
	}

	public boolean isLogined(Activity activity, String loginTag) {
		return mLoggedIn.contains(loginTag);
	}
}
