/*
 * Stand-in for the Fortumo billing SDK: the payment screen's request. The screen (not rebuilt)
 * answers through the activity result, read by PaymentResponse.
 */
package mp;

import android.content.Context;
import android.content.Intent;

public class PaymentRequest {
	public static final String ACTION = "mp.PAYMENT";
	private final Intent intent = new Intent(ACTION);

	/**
	 * The intent names only an action and this app's package, not the SDK's payment activity.
	 */
	public Intent toIntent(Context context) {
		return new Intent(intent).setPackage(context.getPackageName());
	}

	public static class PaymentRequestBuilder {
		private final PaymentRequest request = new PaymentRequest();

		public PaymentRequestBuilder setService(String serviceId, String appSecret) {
			request.intent.putExtra("service_id", serviceId).putExtra("app_secret", appSecret);
			return this;
		}

		public PaymentRequestBuilder setDisplayString(String value) {
			request.intent.putExtra("display_string", value);
			return this;
		}

		public PaymentRequestBuilder setProductName(String value) {
			request.intent.putExtra("product_name", value);
			return this;
		}

		public PaymentRequestBuilder setCreditsMultiplier(double value) {
			request.intent.putExtra("credits_multiplier", value);
			return this;
		}

		public PaymentRequestBuilder setIcon(int value) {
			request.intent.putExtra("icon", value);
			return this;
		}

		public PaymentRequest build() {
			return request;
		}
	}
}
