/*
 * Sends a purchase to a web page and reports its result. pay parses a JSON string for a url and
 * starts Easy2PayWebView with it. onPaySuccess and onPayFailed report the outcome on the main
 * thread to the IAPListener that pay stored. The inner E2BPayWeb object and the outer class share
 * that listener field, and each report clears it, so one pay call pairs with one report.
 * getPluginByType hands out the inner object for IAP and the outer object for SDK.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.Map;

import org.json.JSONObject;

public class Easy2PayWebSDK implements SDKPluginProtocol {
	/**
	 * Set only by pay when empty and cleared after each success or failure report, so a second pay
	 * before any report keeps the first caller's listener.
	 */
	private IAPListener mIapListener;
	/**
	 * Returned by getPmode and passed with every result, so the listener can tell which payment
	 * mode answered.
	 */
	private String E2P_PODE = "737";
	private ActivityLifeCycleListener mActivityLifeCycleListener;
	
	private E2BPayWeb mE2BPayWeb;

	public class E2BPayWeb implements IAPPluginProtocol {

		@Override
		public String isLoginRequired() {
			return null;
		}

		@Override
		public String getPmode() {
			return E2P_PODE;
		}

		@Override
		public void pay(Activity context, String params, IAPListener listener) {
			GodSDK.getInstance().getDebugger().i("Easy2PayWebSDK params: " + params);
			if (mIapListener == null) {
				mIapListener = listener;
			}
			try{
				JSONObject jo = new JSONObject(params);
				// A params string with no url key, or with a url that is not a string, throws here
				// and goes to the catch, which reports failure instead of opening the page.
				String url = (String) jo.get("url");
				Intent i=new Intent(context, Easy2PayWebView.class);
				i.putExtra("url", url);
				context.startActivity(i);
			}catch(Exception e){
				GodSDK.getInstance().getDebugger().i("Easy2PayWebSDK pays params error: " + e.getMessage());
				onPayFailed("参数有误");
			}
		}

	}

	
	
	public Easy2PayWebSDK(){
		GodSDK.getInstance().getDebugger().i("Easy2PayWebSDK constructor.");
		mE2BPayWeb = new E2BPayWeb();
		mActivityLifeCycleListener = new ActivityLifeCycleListener() {
			
			@Override
			public void onStop(Activity context) {
				
			}
			
			@Override
			public void onStart(Activity context) {
				
			}
			
			@Override
			public void onResume(Activity context) {
				
			}
			
			@Override
			public void onRestart(Activity context) {
				
			}
			
			@Override
			public void onPause(Activity context) {
				
			}
			
			@Override
			public void onNewIntent(Activity context, Intent intent) {
				
			}
			
			@Override
			public void onDestroy(Activity context) {
				
			}
			
			@Override
			public void onCreate(Activity context) {
				
			}
			
			@Override
			public void onActivityResult(Activity context, int requestCode,
					int resultCode, Intent intent) {
				
			}
		};
	}
	
	/**
	 * 支付成功回调
	 */
	public void onPaySuccess(final String msg) {

		// Posted to the main thread so the listener runs there whichever thread reports the
		// result.
		GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {

				if (mIapListener != null) {
					CallbackStatus callbackStatus = CallbackStatus.obtain();

					callbackStatus.setMainStatus(20000);
					callbackStatus.setSubStatus(20000);
					callbackStatus.setMsg(msg);
					mIapListener.onPaySuccess(callbackStatus, E2P_PODE);
				}
				// Cleared even when no listener was set, so the next pay call can register its
				// own.
				mIapListener = null;
			}
		});

	}

	/**
	 * 支付失败回调
	 */
	public void onPayFailed(final String msg) {
		GodSDK.runOnMainThread(new Runnable() {
			@Override
			public void run() {

				if (mIapListener != null) {
					CallbackStatus callbackStatus = CallbackStatus.obtain();
					// Failure uses 20100 for both status codes, where success uses 20000.
					callbackStatus.setMainStatus(20100);
					callbackStatus.setSubStatus(20100);
					callbackStatus.setMsg(msg);
					mIapListener.onPayFailed(callbackStatus, E2P_PODE);
				}
				mIapListener = null;
			}
		});

	}

	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void quit(Activity context, SDKListener listener) {

	}

	@Override
	public boolean initSDK(Activity context, Map<String, String> params,
			SDKListener listener) {
		return true;
	}

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mActivityLifeCycleListener;
	}

	@Override
	public Object getPluginByType(PluginType type) throws Exception {
		// IAP yields the inner pay object and SDK yields this instance; any other type gets null
		// rather than an exception.
		switch (type) {
		case IAP:
			return mE2BPayWeb;
		case SDK:
			return this;
		default:
			return null;
		}
	}

	@Override
	public void release(Activity context) {

	}
}
