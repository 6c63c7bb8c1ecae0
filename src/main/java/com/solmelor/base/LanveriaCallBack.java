/*
 * Single-method callback whose execute receives one boolean, named close.
 */
package com.solmelor.base;

public interface LanveriaCallBack {
	void execute(boolean close);
}
