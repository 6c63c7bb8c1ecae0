/*
 * Acts as a back button for a WebView tagged "sdk_webview" under the inherited root view. It steps
 * back in history when it can; otherwise it clears the WebView's history, cache and content and
 * closes the dialog. With no such WebView it just closes the dialog.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;
import android.webkit.WebView;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.L;

public class GoBackOnClickListener extends BaseOnClickListener {

	@Override
	public void setParam(String param) {

	}

	@Override
	public void Click(View view) {
		WebView webView = (WebView) getRootView().findViewWithTag("sdk_webview");
		if (webView != null) {
			if (webView.canGoBack()) {
				L.d("回退：  webview可以回退");
				webView.goBack();
			} else {
				if (!webView.canGoBack()) { // 没有历史记录时返回false
					L.d("回退：  webview不可以回退");
					webView.clearHistory();
					webView.clearCache(true); // 清除缓存
					webView.clearView(); // 让网页空下去
					closeDialog();// 关闭自身
				}
			}
		} else {
			closeDialog();
		}
	}
}
