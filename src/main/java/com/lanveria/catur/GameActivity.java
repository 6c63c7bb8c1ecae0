/*
 * Hosts the game screen and forwards Android lifecycle callbacks and activity results to Facebook,
 * push, analytics, payment and agent singletons. Every override calls super first, then
 * ActivityAgent, with its own extra calls around them. onActivityResult passes Facebook request
 * codes to Facebook and always forwards the result to ActivityAgent. Only on RESULT_OK does it
 * route image-picking codes to ImageSelector's camera or local image handler.
 */
package com.lanveria.catur;

import android.content.Intent;
import android.os.Bundle;

import com.lanveria.analytics.UmengAnalyticsController;
import com.lanveria.facebook.Facebook;
import com.lanveria.godsdk.core.ActivityAgent;
import com.lanveria.made.AppActivity;
import com.lanveria.pay.GodController;
import com.lanveria.push.GcmPushController;
import com.lanveria.push.UmengPushController;
import com.lanveria.utils.image.ImageSelector;

public class GameActivity extends AppActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// There is no return here, so a Facebook result still reaches ActivityAgent and the switch
		// below.
		if (requestCode == Facebook.FB_LOGIN_REQUEST_CODE || requestCode == Facebook.FB_SHARE_REQUEST_CODE
				|| requestCode == Facebook.FB_GAME_REQUEST_REQUEST_CODE) {
			Facebook.getInstance().sent2Callback(requestCode, resultCode, data);
		}
		ActivityAgent.onActivityResult(this, requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			// 裁剪头像card结果回调
			case 1003:
				// Each ImageSelector handler may be null, and the result is then dropped without
				// error.
				if (ImageSelector.getInstance().cameraImage != null) {
					ImageSelector.getInstance().cameraImage.saveBitmap();
				}
				break;
			// 拍照结果回调，进入裁剪
			case 1002:
				if (ImageSelector.getInstance().cameraImage != null) {
					ImageSelector.getInstance().cameraImage.doCropPhoto();
				}
				break;
			// Codes 1001 and 1004 take the same path; the request code is passed along so the
			// handler receives which one arrived.
			case 1001:
				if (ImageSelector.getInstance().localImage != null) {
					ImageSelector.getInstance().localImage.saveBitmap(data, requestCode);
				}
				break;
			case 1004:
				if (ImageSelector.getInstance().localImage != null) {
					ImageSelector.getInstance().localImage.saveBitmap(data, requestCode);
				}
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActivityInit = initApplicationView(R.layout.activity_game);
		GcmPushController.getInstance().receiveGcmIntent(getIntent());
		// The launch intent is checked for both GCM and invite data, with false here; onNewIntent
		// checks only invite data and passes true.
		GcmPushController.getInstance().receiveFbInviteIntent(getIntent(), false);
		ActivityAgent.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UmengPushController.getInstance().disable();
		ActivityAgent.onDestroy(this);
		// Payment resources are released last, after push is disabled and the agent is told.
		GodController.getInstance().releaseGod();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GcmPushController.getInstance().receiveFbInviteIntent(intent, true);
		ActivityAgent.onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalyticsController.getInstance().onPause();
		ActivityAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalyticsController.getInstance().onResume();
		ActivityAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityAgent.onStop(this);
	}
}
