/*
 * Stand-in for the Facebook SDK: how its screens end. A screen is started for a result; an OK
 * result is a success, a cancelled one a cancel, and an "error" extra (with "error_type" "auth"
 * for a sign-in error) an error.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public final class DialogResults {
	public static final String ACTION = "com.facebook.stand_in.DIALOG";

	public interface Success {
		void run(Intent data);
	}

	public static void start(Activity activity, CallbackManager manager, int requestCode, Intent request,
			final FacebookCallback<?> callback, final Success success) {
		((CallbackManager.Impl) manager).register(requestCode, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				String error = data == null ? null : data.getStringExtra("error");
				if (error != null) {
					callback.onError("auth".equals(data.getStringExtra("error_type"))
							? new FacebookAuthorizationException(error) : new FacebookException(error));
				} else if (resultCode == Activity.RESULT_OK) {
					success.run(data);
				} else {
					callback.onCancel();
				}
			}
		});
		activity.startActivityForResult(request.setAction(ACTION), requestCode);
	}
}
