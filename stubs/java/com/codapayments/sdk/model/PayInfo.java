/* Stand-in for the Coda billing SDK: an order. */
package com.codapayments.sdk.model;

import java.util.ArrayList;

public class PayInfo {
	public final String apiKey;
	public final String orderId;
	public final short country;
	public final short currency;
	public final String environment;
	public final ArrayList<ItemInfo> items;

	public PayInfo(String apiKey, String orderId, short country, short currency, String environment, ArrayList<ItemInfo> items) {
		this.apiKey = apiKey;
		this.orderId = orderId;
		this.country = country;
		this.currency = currency;
		this.environment = environment;
		this.items = items;
	}
}
