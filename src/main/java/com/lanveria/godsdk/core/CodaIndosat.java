/*
 * SDK-side plugin for the Coda Indosat path. It holds one CodaIndosatIAP, built in the
 * constructor, and returns it for the IAP type, itself for the SDK type, and null otherwise. Its
 * lifecycle listener, quit and release do no work. initSDK always returns true, so nothing needs
 * setting up before pay.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.Map;

public class CodaIndosat implements SDKPluginProtocol {
	
	private CodaIndosatIAP mCodaIndosatIAP;
	private ActivityLifeCycleListener mLifeCycleListener;

	public CodaIndosat() {
		// Created once per plugin, so every IAP lookup returns the same instance.
		mCodaIndosatIAP = new CodaIndosatIAP();
		// Every callback is empty, so activity results and lifecycle events have no effect on this
		// plugin.
		mLifeCycleListener = new ActivityLifeCycleListener() {

			@Override
			public void onStop(Activity activity) {
			}

			@Override
			public void onStart(Activity activity) {
			}

			@Override
			public void onResume(Activity activity) {
			}

			@Override
			public void onRestart(Activity activity) {
			}

			@Override
			public void onPause(Activity activity) {

			}

			@Override
			public void onNewIntent(Activity activity, Intent intent) {

			}

			@Override
			public void onDestroy(Activity activity) {
			}

			@Override
			public void onCreate(Activity activity) {

			}

			@Override
			public void onActivityResult(Activity activity, int requestCode,
					int resultCode, Intent data) {

			}
		};

	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mLifeCycleListener;
	}

	@Override
	public Object getPluginByType(PluginType type) throws Exception {
		switch (type) {
		case SDK:
			return this;
		case IAP:
			return mCodaIndosatIAP;

		default:
			return null;
		}
	}

	@Override
	public boolean initSDK(Activity activity, Map<String, String> map,
			SDKListener listener) {
		return true;
	}

	@Override
	public void quit(Activity activity, final SDKListener listener) {
	}

	@Override
	public boolean isQuitRequired() {
		return false;
	}


	@Override
	public void release(Activity activity) {
	}
	

}
