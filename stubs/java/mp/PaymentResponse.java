/*
 * Stand-in for the Fortumo billing SDK: reads the payment screen's result. A result without a
 * billing status is unpaid (0, not billed); 1 pending, 2 billed, 3 failed.
 */
package mp;

import android.content.Intent;

public class PaymentResponse {
	private final Intent data;

	public PaymentResponse(Intent data) {
		this.data = data;
	}

	public int getBillingStatus() {
		return data.getIntExtra("billing_status", 0);
	}

	public String getCreditAmount() {
		return data.getStringExtra("credit_amount");
	}

	public String getCreditName() {
		return data.getStringExtra("credit_name");
	}

	public String getMessageId() {
		return data.getStringExtra("message_id");
	}

	public String getPaymentCode() {
		return data.getStringExtra("payment_code");
	}

	public String getPriceAmount() {
		return data.getStringExtra("price_amount");
	}

	public String getPriceCurrency() {
		return data.getStringExtra("price_currency");
	}

	public String getProductName() {
		return data.getStringExtra("product_name");
	}

	public String getServiceId() {
		return data.getStringExtra("service_id");
	}

	public String getUserId() {
		return data.getStringExtra("user_id");
	}
}
