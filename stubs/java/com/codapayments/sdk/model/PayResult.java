/* Stand-in for the Coda billing SDK: a payment's result (code 0 paid). */
package com.codapayments.sdk.model;

public class PayResult {
	private final short resultCode;
	private final String resultDesc;
	private final long txnId;
	private final double totalPrice;

	public PayResult(short resultCode, String resultDesc, long txnId, double totalPrice) {
		this.resultCode = resultCode;
		this.resultDesc = resultDesc;
		this.txnId = txnId;
		this.totalPrice = totalPrice;
	}

	public boolean isInProgress() {
		return false;
	}

	public short getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public long getTxnId() {
		return txnId;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public String getMsisdn() {
		return "";
	}
}
