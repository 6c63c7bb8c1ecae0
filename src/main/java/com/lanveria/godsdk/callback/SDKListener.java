package com.lanveria.godsdk.callback;

/**
 * Result of a plugin's start-up or quit.
 */
public interface SDKListener {
	/**
	 * GodSDK only logs these results; its own start does not wait for them.
	 */
	void onInitSuccess(CallbackStatus status);

	void onInitFailed(CallbackStatus status);
}
