/*
 * Callbacks a plugin receives for the host activity's lifecycle, each with the activity.
 * ActivityAgent forwards create, resume, pause, stop, destroy, new intent and activity result.
 */
package com.lanveria.godsdk.callback;

import android.app.Activity;
import android.content.Intent;

/**
 * The host activity's lifecycle, handed to each plugin through ActivityAgent.
 */
public interface ActivityLifeCycleListener {
	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
