/*
 * Single-method callback whose close() implementers fill in with their own action.
 */
package com.solmelor.base;

public interface CloseCallBack {
	void close();
}
