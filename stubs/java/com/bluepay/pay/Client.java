/* Stand-in for the BluePay billing SDK: start-up always succeeds on this host. */
package com.bluepay.pay;

import android.app.Activity;

import com.bluepay.interfaceClass.BlueInitCallback;

public class Client {
	public static void init(Activity activity, BlueInitCallback callback) {
		callback.initComplete("200", "init success");
	}

	public static void exit() {
	}
}
