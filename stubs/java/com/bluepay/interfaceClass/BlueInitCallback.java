/* Stand-in for the BluePay billing SDK: start-up result ("200" is ready). */
package com.bluepay.interfaceClass;

public interface BlueInitCallback {
	void initComplete(String loginResult, String resultDesc);
}
