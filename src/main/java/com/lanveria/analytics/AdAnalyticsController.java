/*
 * Every public method here, except the lazy singleton accessor, follows the same pattern. It puts
 * the Facebook app id under "fb_appId" into the event map on the calling thread, then posts a
 * Runnable so that LanveriaADUtil.push runs on the UI thread of AppActivity.mActivity. Each method
 * passes its own integer code. The fb_id field is resolved when the instance is first built, so
 * AppActivity.mActivity must already be set before the first getInstance call.
 */
package com.lanveria.analytics;

import com.lanveria.admobile.util.LanveriaADUtil;
import com.lanveria.catur.R;
import com.lanveria.made.AppActivity;

import java.util.HashMap;

/**
 * Singleton that tags every ad event map with the Facebook app id and hands it to LanveriaADUtil.push
 * on the UI thread.
 */
public class AdAnalyticsController {
	private static AdAnalyticsController mAdAnalyticsController=null;
	/**
	 * Read once from resources during construction and reused by all methods except
	 * registerAnalytics.
	 */
	private String fb_id = AppActivity.mActivity.getResources().getString(
			R.string.fb_app_id);
	public static AdAnalyticsController getInstance() {
		if (mAdAnalyticsController == null) {
			mAdAnalyticsController = new AdAnalyticsController();
		}
		return mAdAnalyticsController;
	}
	//初始化
	public void initAdAnalytics() {
		// A fresh map is created here because init has no caller data, so the map holds only the
		// app id.
		final HashMap map = new HashMap();
		map.put("fb_appId", fb_id);
		AppActivity.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				LanveriaADUtil.push(AppActivity.mActivity, map,
						1);
			}
		});
	}
	//登出
	public void logOutAnalytics(final HashMap map){
		// This writes into the caller's own map, so the key stays in it after the call returns.
		map.put("fb_appId", fb_id);
		AppActivity.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				LanveriaADUtil.push(AppActivity.mActivity, map,
						8);
			}
		});
	}
	//登录
		public void loginAnalytics(final HashMap map){
			map.put("fb_appId", fb_id);
			AppActivity.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					LanveriaADUtil.push(AppActivity.mActivity, map,
							3);
				}
			});
	}
		//支付
		public void payAnalytics(final HashMap map){
			map.put("fb_appId", fb_id);
			AppActivity.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					LanveriaADUtil.push(AppActivity.mActivity, map,
							5);
				}
			});
		}
		//play统计
		public void playAnalytics(final HashMap map){
			map.put("fb_appId", fb_id);
			AppActivity.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					LanveriaADUtil.push(AppActivity.mActivity, map,
							4);
				}
			});
		}
		//召回
		public void reCallAnalytics(final HashMap map){
			map.put("fb_appId", fb_id);
			AppActivity.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					LanveriaADUtil.push(AppActivity.mActivity, map,
							7);
				}
			});
		}
		//注册
		public void registerAnalytics(final HashMap map){
			// Unlike the other methods, this re-reads the string resource on every call instead of
			// using fb_id.
			map.put("fb_appId", AppActivity.mActivity.getResources().getString(
					R.string.fb_app_id));
			AppActivity.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					LanveriaADUtil.push(AppActivity.mActivity, map,
							2);
				}
			});
		}
}
