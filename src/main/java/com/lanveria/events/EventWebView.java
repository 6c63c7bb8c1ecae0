/*
 * A JavaScript-enabled WebView that keeps every link inside itself and closes on the back key.
 * close() first tells Lua googleScoring when setCallbackStatus(true) was called. It then drops
 * focus, clears and hides the view, and removes it from the activity's mOtherFrameLayout, where
 * EventsController adds it.
 */
package com.lanveria.events;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.PublicEvent;

public class EventWebView extends WebView {

	private boolean isCallBack = false;

	public EventWebView(Context context) {
		super(context);
		init();
	}

	public EventWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EventWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true stops links from leaving for another
				// app.
				view.loadUrl(url);
				return true;
			}

		});

		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isShow = false;
				switch (keyCode) {
				// Back is consumed on both key down and key up, and closes once, on key up.
				case KeyEvent.KEYCODE_BACK:
					if (event.getAction() == KeyEvent.ACTION_UP) {
						close();
					}
					isShow = true;
					break;

				default:
					break;
				}
				// Other keys return false and reach the WebView's own handling.
				return isShow;
			}
		});
	}

	public void setCallbackStatus(boolean isCallback) {
		this.isCallBack = isCallback;
	}

	private void close() {
		if (isCallBack) {
			PublicEvent.getInstance().callLuaEvent("googleScoring", "", 1);
		}
		// These undo the focus that EventsController.loadEvent gives before showing the view.
		setFocusable(false);
		setFocusableInTouchMode(false);
		clearFocus();
		clearView();
		setVisibility(View.INVISIBLE);
		AppActivity.mActivity.mOtherFrameLayout.removeView(this);
	}
}
