package com.lanveria.godsdk.callback;

/**
 * Results of the push facade's alias and tag calls, with the push plugin's name.
 */
public interface PushListener {
	/**
	 * Only failures are reported; a call that succeeds gives no callback here.
	 */
	void onAddAliasFailed(CallbackStatus status, String pushName);

	void onRemoveAliasFailed(CallbackStatus status, String pushName);

	void onSetTagsFailed(CallbackStatus status, String pushName);

	void onRemoveTagsFailed(CallbackStatus status, String pushName);
}
