/*
 * WebView built on BaseWebView with two loaders: load() always opens the address from
 * Config.getActUrl(), and load_push() opens the URL it is given. The one-argument constructor
 * passes null attributes to the two-argument one.
 */
package com.lanveria.jsontoview.window;

import android.content.Context;
import android.util.AttributeSet;

import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.widget.BaseWebView;

/**
 * 加载网页
 */
public class LanveriaWebView extends BaseWebView{

	public LanveriaWebView(Context context) {
		this(context, null);
	}
	
	public LanveriaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 加载网页
	 */
	public void load(String url){
		// The url argument is not read; the address always comes from Config.getActUrl().
		L.i("网页地址1", Config.getActUrl());
		loadUrl(Config.getActUrl());
	}

	public void load_push(String url) {
		L.i("网页地址2", url);
		loadUrl(url);
	}
	
	
}
