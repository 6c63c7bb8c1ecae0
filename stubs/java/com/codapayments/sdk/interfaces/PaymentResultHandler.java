/* Stand-in for the Coda billing SDK: receives a payment's result and the close of its screen. */
package com.codapayments.sdk.interfaces;

import com.codapayments.sdk.model.PayResult;

public interface PaymentResultHandler {
	void handleResult(PayResult result);

	void handleClose(PayResult result);
}
