/*
 * Dispatches general requests from the Lua side to the app's controllers. These cover HTTP and
 * image transfers, file deletion, login, social features, activity events, app updates and
 * shutdown. Most methods read their argument from PublicEvent under a method name and pass it on.
 * The ImageSelector calls, the Facebook invite and the events view are posted to the UI thread;
 * the other calls run on the caller's thread.
 */
package com.lanveria.platform.interactive;

import android.os.Process;

import com.lanveria.events.EventsController;
import com.lanveria.facebook.Facebook;
import com.lanveria.login.LoginController;
import com.lanveria.made.AppAccelerometer;
import com.lanveria.made.AppActivity;
import com.lanveria.made.AppMediaController;
import com.lanveria.made.AppSoundController;
import com.lanveria.network.AppHttpDownLoadController;
import com.lanveria.network.HttpDownloadMode;
import com.lanveria.network.AppHttpRequestController;
import com.lanveria.network.volley.VolleyController;
import com.lanveria.update.UpdateController;
import com.lanveria.utils.NetworkTypeController;
import com.lanveria.utils.SdUtil;
import com.lanveria.utils.image.ImageSelector;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalEvent {
	private static NormalEvent mEvent = null;

	public NormalEvent() {

	}

	public static NormalEvent getInstance() {
		if (mEvent == null) {
			mEvent = new NormalEvent();
		}
		return mEvent;
	}

	public void httpPost() {
		AppHttpRequestController.getInstance().Execute();

	}

	/**
	 * The same method name supplies both an int choose type and a string payload. A type that
	 * matches none of the three ImageSelector constants does nothing.
	 */
	public void selectImage(final String methodName) {
		final int chooseType = PublicEvent.getInstance().getIntParam(methodName);
		final String data = PublicEvent.getInstance().getParam(methodName);
		AppActivity.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (chooseType == ImageSelector.LOCAL_CHOOSE_TYPE) {
					ImageSelector.getInstance().executeChooseImage(methodName, data, ImageSelector.LOCAL_CHOOSE_TYPE);
				} else if (chooseType == ImageSelector.TAKE_PHOTO_TYPE) {
					ImageSelector.getInstance().executeChooseImage(methodName, data, ImageSelector.TAKE_PHOTO_TYPE);
				} else if (chooseType == ImageSelector.FEEDBACK_TYPE) {
					ImageSelector.getInstance().executeChooseImage(methodName, data, ImageSelector.FEEDBACK_TYPE);
				}
			}
		});
	}

	public void callCancelDownload(String dictName) {
		// The id is read under the key execute() read it from; -1 marks no stored download id.
		// The task is marked cancelled, so its download stops and reports 2; it is removed then.
		int downloadId = AppActivity.mActivity.dict_get_int(dictName, "id", -1);
		HttpDownloadMode task = AppHttpDownLoadController.getInstance().getTask(downloadId);
		if (task != null) {
			task.setIsCanceled(true);
		}
	}
	
	/**
	 * The parameter is the file name, passed to SdUtil.deleteFile as it is. No result is sent back
	 * to Lua.
	 */
	public void deleteFile(String methodName){
		String fileName = PublicEvent.getInstance().getParam(methodName);
		SdUtil.deleteFile(fileName);
		
	}

	/**
	 * Expects JSON with ImageName, Api and Url, and missing keys become empty strings. The upload
	 * gets null as its last argument. Malformed JSON is printed, and no upload starts.
	 */
	public void uploadImage(final String methodName) {
		String data = PublicEvent.getInstance().getParam(methodName);
		try {
			JSONObject mObject = new JSONObject(data);
			final String imageName = mObject.optString("ImageName");
			final String Api = mObject.optString("Api");
			final String Url = mObject.optString("Url");
			AppActivity.mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ImageSelector.getInstance().upLoadImage(methodName,imageName, Url, Api, null);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The image request must be stored under DownLoadImage, the name passed to loadImage here,
	 * which also names the Lua event that reports the saved file.
	 */
	public void downLoadImage(String methodName){
		VolleyController.getInstance().loadImage("DownLoadImage");
	}

	public void getUUID() {
		LoginController.getInstance().getUUID();
	}

	public void getAllFriends() {
		Facebook.getInstance().getAllFriends();
	}

	public void inviteByFacebook() {

		// The fixed name inviteByFacebook is used both for reading the parameter and for the
		// invite call. The JSON keys friend_ids, mid and msg supply friends, request id and
		// message, and missing keys give empty strings. Null or empty data does nothing.
		String data = PublicEvent.getInstance().getParam("inviteByFacebook");
		if (data != null && !data.isEmpty()) {
			try {
				JSONObject obj = new JSONObject(data);
				final String friends_id = obj.optString("friend_ids");
				final String request_id = obj.optString("mid");
				final String msg = obj.optString("msg");
				AppActivity.mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Facebook.getInstance().invite("inviteByFacebook", friends_id, request_id, msg);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public void getInvitableFriend() {
		Facebook.getInstance().getInvitableFriend();
	}
	
	public void getAllRequestsForReward(){
		Facebook.getInstance().getAllRequestsForReward();
	}

	public void fbShare(String data) {
		Facebook.getInstance().shareToFaceBook(data);
	}
	
	/**
	 * Receivers, the accelerometer, media and sound are released first, then
	 * MobclickAgent.onKillProcess runs and the activity is finished. killProcess ends the process
	 * at once, so anything that must be released has to come before it.
	 */
	public void exitGame() {
		NetworkTypeController.getInstance().unregistNetworkReceiver();
		AppAccelerometer.getInstance().disableAccelerometer();
		AppMediaController.getInstance().releaseMediaController();
		AppSoundController.getInstance().releaseSoundController();
		MobclickAgent.onKillProcess(AppActivity.mActivity);
		if(AppActivity.mActivity != null){
			AppActivity.mActivity.finish();
		}
        Process.killProcess(Process.myPid());
	}

	public void localLogin() {
		LoginController.getInstance().login(LoginController.LOGIN_TYPE_LOCAL);
		
	}

	public void fbLogin() {
		LoginController.getInstance().login(LoginController.LOGIN_TYPE_FB);
		
	}
	
	public void writeUserPreference(){
		LoginController.getInstance().setSusunData();
	}
	
	public void eventInit(String methodNames){
		EventsController.getInstance().initEventSdk(methodNames);
	}
	
	/**
	 * EventsController.eventShowEvents is posted to the UI thread.
	 */
	public void eventShowEvents(){
		AppActivity.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EventsController.getInstance().eventShowEvents();
			}
		});
		
	}
	
	public void updateApp(String methodNames){
		UpdateController.getInstance().executeUpdate(methodNames);
	}
}
