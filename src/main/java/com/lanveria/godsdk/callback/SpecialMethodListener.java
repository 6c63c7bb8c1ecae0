package com.lanveria.godsdk.callback;

/**
 * Result of a plugin's special method called by name.
 */
public interface SpecialMethodListener {
	/**
	 * Only failure has a callback. The type of result is up to the plugin.
	 */
	void onCallFailed(CallbackStatus status, Object result);
}
