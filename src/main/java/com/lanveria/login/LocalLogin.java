/*
 * Sends device details to the script side as a local-login event, through a lazily created single
 * instance.
 */
package com.lanveria.login;

import android.os.Build;

import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.PublicEvent;
import com.lanveria.utils.TelephonyController;

public class LocalLogin {

	private static LocalLogin mLocalLogin = null;
	private static final String LOCAL_LOGIN_KEY = "LocalLogin";

	public static LocalLogin getInstance() {
		if (mLocalLogin == null)
			mLocalLogin = new LocalLogin();
		return mLocalLogin;
	}

	public void login() {
		// Builds a comma-separated string: IMEI, device model, OS release, network type, then the
		// literal clientid.
		String machine_info = String.format("%s,%s,%s,%s,%s", TelephonyController.getInstance().getImei(),
				Build.MODEL, Build.VERSION.RELEASE, TelephonyController.getInstance().getNetworkType(), "clientid");
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				PublicEvent.getInstance().callLuaEvent(LOCAL_LOGIN_KEY, machine_info);
			}
		});
	}
}
