/*
 * Stand-in for the Facebook SDK: the game request dialog, a screen started for request code 64210
 * with the request in its extras; its OK result is a request whose id the stand-in makes.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.DialogResults;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
	private static final int GAME_REQUEST_CODE = 64210;
	private final Activity activity;
	private CallbackManager callbackManager;
	private FacebookCallback<Result> callback;

	public static class Result {
		private final String requestId;

		Result(String requestId) {
			this.requestId = requestId;
		}

		public String getRequestId() {
			return requestId;
		}
	}

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		this.callbackManager = callbackManager;
		this.callback = callback;
	}

	public void show(GameRequestContent content) {
		final FacebookCallback<Result> requestCallback = callback;
		Intent request = new Intent().putExtra("to", content.to).putExtra("message", content.message)
				.putExtra("data", content.data);
		DialogResults.start(activity, callbackManager, GAME_REQUEST_CODE, request, requestCallback, new DialogResults.Success() {
			@Override
			public void run(Intent data) {
				// The returned data goes unread; the id is a nanoTime stamp, not a Facebook
				// request id.
				requestCallback.onSuccess(new Result(String.valueOf(System.nanoTime())));
			}
		});
	}
}
