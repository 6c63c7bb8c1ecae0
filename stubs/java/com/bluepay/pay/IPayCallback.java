/* Stand-in for the BluePay billing SDK: receives a payment's result. */
package com.bluepay.pay;

import java.io.Serializable;

public abstract class IPayCallback implements Serializable {
	public abstract void onFinished(BlueMessage msg);
}
