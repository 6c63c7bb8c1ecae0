/*
 * Wraps the Facebook share dialog. The constructor initializes the SDK and a callback manager, and
 * shared shows a link share whose outcome is only logged.
 */
package com.solmelor.client.share;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.solmelor.data.StaticParameter;

/**
 * Shares a link of the events SDK to Facebook through the share dialog.
 */
public class FBShared {
	private final CallbackManager callbackManager;

	public FBShared() {
		// The SDK is initialized from the application context of StaticParameter._context, so that
		// context must be set before construction.
		FacebookSdk.sdkInitialize(StaticParameter._context.getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
	}

	public void shared(String title, String site, String url, String imageUrl) {
		// The cast throws ClassCastException if StaticParameter._context is not an Activity.
		ShareDialog dialog = new ShareDialog((Activity) StaticParameter._context);
		dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Log.i("FB分享成功", String.valueOf(result));
			}

			@Override
			public void onCancel() {
				Log.i("FB分享", "用户取消分享");
			}

			@Override
			public void onError(FacebookException error) {
				Log.e("FB分享失败", String.valueOf(error.getMessage()));
			}
		});
		// site becomes the content description, and url and imageUrl go through Uri.parse, which
		// does not validate them.
		dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setImageUrl(Uri.parse(imageUrl))
				.setContentTitle(title).setContentDescription(site).build());
	}
}
