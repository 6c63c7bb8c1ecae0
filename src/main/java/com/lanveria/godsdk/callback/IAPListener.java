package com.lanveria.godsdk.callback;

/**
 * Result of a payment, with the pmode that paid.
 */
public interface IAPListener {
	/**
	 * pmode is the payment mode the request went to.
	 */
	void onPaySuccess(CallbackStatus status, String pmode);

	void onPayFailed(CallbackStatus status, String pmode);
}
