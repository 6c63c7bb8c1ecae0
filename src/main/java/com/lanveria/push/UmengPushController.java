/*
 * Wraps the Umeng push agent for the activity. initUmengPush must run first: until it does, enable
 * and disable do nothing and setAlias has no agent to call. enable also logs the registration id
 * and reports app start.
 */
package com.lanveria.push;

import android.util.Log;

import com.lanveria.made.AppActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class UmengPushController {

	private PushAgent mPushAgent;

	private static UmengPushController mUmengPushController = null;

	public static UmengPushController getInstance() {
		if (mUmengPushController == null) {
			mUmengPushController = new UmengPushController();
		}
		return mUmengPushController;
	}

	public void disable() {
		if (mPushAgent != null) {
			mPushAgent.disable();
		}
	}

	public void enable() {
		if (mPushAgent != null) {
			mPushAgent.enable();
			Log.d("device_token", "device_token " + UmengRegistrar.getRegistrationId(AppActivity.mActivity));
			PushAgent.getInstance(AppActivity.mActivity).onAppStart();
		}
	}

	public UmengPushController initUmengPush() {
		mPushAgent = PushAgent.getInstance(AppActivity.mActivity);
		mPushAgent.setDebugMode(false);
		return mUmengPushController;
	}

	public void setAlias(String aliasid, String aliasType) {
		// Uses mPushAgent without a null check, so it needs initUmengPush to have run first.
		this.mPushAgent.setAlias(aliasid, aliasType);
	}
}
