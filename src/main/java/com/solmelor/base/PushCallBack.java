/*
 * Single-method callback whose execute receives one string, named alert.
 */
package com.solmelor.base;

public interface PushCallBack {
	void execute(String alert);
}
