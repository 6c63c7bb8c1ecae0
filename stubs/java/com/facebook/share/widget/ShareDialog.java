/*
 * Stand-in for the Facebook SDK: the share dialog, a screen started for request code 64207 with
 * the link in its extras; its OK result is a post whose id the stand-in makes.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.DialogResults;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	private static final int SHARE_REQUEST_CODE = 64207;
	private final Activity activity;
	private CallbackManager callbackManager;
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callbackManager = callbackManager;
		this.callback = callback;
	}

	public void show(ShareLinkContent content) {
		final FacebookCallback<Sharer.Result> shareCallback = callback;
		Intent request = new Intent().putExtra("contentTitle", content.contentTitle)
				.putExtra("contentDescription", content.contentDescription)
				.putExtra("imageUrl", String.valueOf(content.imageUrl))
				.putExtra("contentUrl", String.valueOf(content.contentUrl));
		DialogResults.start(activity, callbackManager, SHARE_REQUEST_CODE, request, shareCallback, new DialogResults.Success() {
			@Override
			public void run(Intent data) {
				// The returned data goes unread; the post id is a nanoTime stamp, not a Facebook
				// post id.
				shareCallback.onSuccess(new Sharer.Result(String.valueOf(System.nanoTime())));
			}
		});
	}
}
