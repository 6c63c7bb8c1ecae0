/* Stand-in for the Mimopay billing SDK: a payment's status ("SUCCESS" paid) and its details. */
package com.mimopay;

import java.util.ArrayList;

public interface MimopayInterface {
	void onReturn(String paymentStatus, ArrayList<String> args);
}
