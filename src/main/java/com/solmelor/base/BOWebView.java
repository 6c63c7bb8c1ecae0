/*
 * A WebView subclass that adds no behavior and only forwards each of the three standard view
 * constructors to WebView.
 */
package com.solmelor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BOWebView extends WebView {

	public BOWebView(Context context) {
		super(context);
	}

	public BOWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BOWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
