package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.PluginType;

import java.util.Map;

/**
 * A plugin of the framework, built by class name from the configuration.
 */
public interface SDKPluginProtocol {
	/**
	 * GodSDK calls this right after building the plugin and ignores the boolean returned.
	 */
	boolean initSDK(Activity activity, Map<String, String> params, SDKListener listener);

	/** The object that serves the given type (an IAPPluginProtocol for IAP). */
	Object getPluginByType(PluginType type) throws Exception;

	boolean isQuitRequired();

	void quit(Activity activity, SDKListener listener);

	/**
	 * May return null; ActivityAgent then skips the plugin.
	 */
	ActivityLifeCycleListener getActivityLifeCycleListener();

	/**
	 * GodSDK logs an exception thrown here and goes on releasing the other plugins.
	 */
	void release(Activity activity);
}
