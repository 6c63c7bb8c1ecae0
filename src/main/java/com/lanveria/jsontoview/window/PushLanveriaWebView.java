/*
 * Web view built on BaseWebView whose load() ignores its argument and opens Config.getActUrl().
 * load_push() has an empty body, so this class loads nothing through that method.
 */
package com.lanveria.jsontoview.window;

import android.content.Context;
import android.util.AttributeSet;

import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.widget.BaseWebView;

public class PushLanveriaWebView extends BaseWebView {

	public PushLanveriaWebView(Context context) {
		super(context);
	}
	
	public PushLanveriaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 加载网页
	 */
	public void load(String url){
		// The url parameter is unused; every call loads the same configured address.
		L.i("网页地址", Config.getActUrl());
		loadUrl(Config.getActUrl());
	}

	public void load_push(String url) {
	}


}
