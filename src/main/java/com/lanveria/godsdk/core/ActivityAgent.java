/*
 * Static forwarders that the host activity calls from its own lifecycle methods. Each call asks
 * GodSDK for the built plugins and collects their non-null lifecycle listeners in plugin order. It
 * then calls the same event with the same arguments on each listener. The list is rebuilt for
 * every event, so plugins that GodSDK builds or releases take effect from the next event. Before
 * initSDK, or after release, there are no plugins and each call does nothing.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the host activity's lifecycle and results to every built plugin's lifecycle listener.
 */
public class ActivityAgent {

	/**
	 * Plugins that return no lifecycle listener are skipped, so the forwarders never call through
	 * null.
	 */
	private static List<ActivityLifeCycleListener> listeners() {
		List<ActivityLifeCycleListener> list = new ArrayList<ActivityLifeCycleListener>();
		for (SDKPluginProtocol plugin : GodSDK.getInstance().getPluginObjects()) {
			ActivityLifeCycleListener listener = plugin.getActivityLifeCycleListener();
			if (listener != null) {
				list.add(listener);
			}
		}
		return list;
	}

	public static void onCreate(Activity activity) {
		for (ActivityLifeCycleListener listener : listeners()) {
			listener.onCreate(activity);
		}
	}

	public static void onResume(Activity activity) {
		for (ActivityLifeCycleListener listener : listeners()) {
			listener.onResume(activity);
		}
	}

	public static void onPause(Activity activity) {
		for (ActivityLifeCycleListener listener : listeners()) {
			listener.onPause(activity);
		}
	}

	public static void onStop(Activity activity) {
		for (ActivityLifeCycleListener listener : listeners()) {
			listener.onStop(activity);
		}
	}

	public static void onDestroy(Activity activity) {
		for (ActivityLifeCycleListener listener : listeners()) {
			listener.onDestroy(activity);
		}
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		for (ActivityLifeCycleListener listener : listeners()) {
			listener.onNewIntent(activity, intent);
		}
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (ActivityLifeCycleListener listener : listeners()) {
			listener.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
}
