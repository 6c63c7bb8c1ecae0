/*
 * Hosts the payment page in a WebView. It shows a progress dialog, loads the url extra from the
 * launching intent, hands sms links to another app and lets the back key walk the page history
 * before leaving.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Easy2PayWebView extends Activity{
	private WebView mWebView;
	ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are looked up by name at run time, so the host app must supply the dialog_show
		// string, the webview_easy2pay layout and the view id; a missing one yields id 0, which
		// the calls that follow cannot use.
		int dialogId = this.getResources().getIdentifier("dialog_show", "string", this.getPackageName());
		dialog = ProgressDialog.show(this, null, this.getString(dialogId));
		int layoutId = this.getResources().getIdentifier("webview_easy2pay", "layout", this.getPackageName());
		int viewId = this.getResources().getIdentifier("webview_godsdk_easy2pay_mala", "id", this.getPackageName());
		setContentView(layoutId);
		mWebView = (WebView) this.findViewById(viewId);
		initUI();
		// The url comes from the extra that Easy2PayWebSDK.pay puts on the intent.
		String url = getIntent().getStringExtra("url");
		mWebView.loadUrl(url);
	}
	private void initUI(){
		
		 // 这个方法是用来处理url的（shouldOverrideUrlLoading），超链接点击时调用    
 
		mWebView.setWebViewClient(new WebViewClient(){
		    public boolean shouldOverrideUrlLoading(WebView view, String url) 
		    {
		    	GodSDK.getInstance().getDebugger().i("SMS " + url);
		    	// Returning false lets the WebView load ordinary links itself. Any url starting
		    	// with sms, such as sms: or smsto:, is opened by an outside app instead, and the
		    	// WebView stays on the current page.
		    	if(false == url.startsWith("sms")){
		    		GodSDK.getInstance().getDebugger().i("do url.startsWithout sms");
		    		return false;
		    	}
		    	Intent intent = new Intent(Intent.ACTION_VIEW);  
		    	intent.setType("vnd.android-dir/mms-sms");  
		    	intent.setData(Uri.parse(url));  
		    	view.getContext().startActivity(intent);  
		    	GodSDK.getInstance().getDebugger().i("do url.startsWith sms");
		    	return true; 
		    }

		    @Override
		    public void onPageFinished(WebView view, String url) {
		        // Runs after each page load, so the dialog shown in onCreate stays up until the
		        // first page finishes.
		        dialog.dismiss();
		    }   
		});  
		mWebView.setVerticalScrollBarEnabled(true); //垂直滚动条  
		mWebView.requestFocusFromTouch();  
		WebSettings webSettings = mWebView.getSettings();  
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);  
		webSettings.setNeedInitialFocus(false);  

		webSettings.setLoadWithOverviewMode(true);//宽屏  
		webSettings.setUseWideViewPort(true);//宽屏

		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// Pages are always fetched from the network, never from the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web history; only when none is left does the default
		// handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) { 
			mWebView.goBack(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
