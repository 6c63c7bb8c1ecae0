/*
 * Declares the display, setup and key-handling hooks a dialog class must implement.
 */
package com.lanveria.jsontoview.window.DialogListener;

public interface BaseInterface {

	public void showFull();

	/**
	 * 做一些自己的操作，重写该方法即可
	 */
	public void other();

	/**
	 * 可以处理Back键
	 */
	public void setOnKeyListener();

	public void showNormal();
}
