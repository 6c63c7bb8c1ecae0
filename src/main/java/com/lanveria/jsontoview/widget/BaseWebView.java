/*
 * An abstract WebView base that sets up settings, clients and a JavaScript bridge in its
 * constructor, and gives subclasses loadurl for calling page callbacks. Pages reach native code
 * three ways: console messages carrying a "clientSdk" object from a host that
 * StaticParameter.isPageHost accepts, JS prompts that open a LanveriaInputDialog and reply through
 * loadurl, and an Android_Client added as a JavaScript interface named
 * StaticParameter.WebFuncList. loadurl posts its javascript: URL through the instance handler,
 * which calls loadUrl. webview_loading_time tracks the current load so onProgressChanged can toast
 * a slow-network warning.
 */
package com.lanveria.jsontoview.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanveria.jsontoview.client.Android_Client;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.LanveriaInputDialog;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class BaseWebView extends WebView implements WebViewInterface {
	
	
	protected Context mContext;
	/**
	 * Start, in ms, of the current slow-load window; 0 means idle and is set on page finish, full
	 * progress and back navigation.
	 */
	private Long webview_loading_time;
	/**
	 * Set only at construction, so the time logged in onPageFinished counts from view creation,
	 * not from each page's start.
	 */
	private Long start_time;
	

	/**
	 * The only code the instance handler acts on.
	 */
	private static final int HUODONG_CALL_JS = 2;
	

	public BaseWebView(Context context) {
		this(context, null);
	}

	
	/** 异步js通信 */

	  public void loadurl(final String method,final String return_content_json) {  
	
		 
		  // 转义反斜杠和单引号，避免内容跳出js字符串
		  String escaped = return_content_json == null ? null
				  : return_content_json.replace("\\", "\\\\").replace("'", "\\'");
		  // Backslashes are escaped before quotes so the backslashes added for quotes are not
		  // doubled; a null payload reaches JavaScript as the text null inside the quotes.
		  Message msg = new Message();
		  msg.what = HUODONG_CALL_JS;
		  // Example: method "onInput" and content {"a":"it's"} give
		  // javascript:onInput('{"a":"it\'s"}').
		  msg.obj = "javascript:" + method + "('" + escaped + "')";
		  // The handler was created while the view was being built, so loadUrl runs on that
		  // thread's looper even when loadurl is called from another thread.
		  handler.sendMessage(msg);
		   
		  
		
	   
	  }
	
	
	
	public BaseWebView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		webview_loading_time = System.currentTimeMillis();
		start_time=System.currentTimeMillis();
		
		
		
		Method m = null;
		try {
			// setLayerType is looked up reflectively; if found, it forces a software layer, and
			// any lookup or invoke failure is printed while construction continues.
			m = getClass().getMethod("setLayerType", int.class, Paint.class);
			if (m != null) {
				m.invoke(this, WebView.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		

		// Existing cache, view content and history are wiped first; only after that does the mode
		// switch to preferring the cache.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		clearCache(true);
		clearView();
		clearHistory();


		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存


		WebSettings webSetting = getSettings();
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setJavaScriptEnabled(true);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		setBackgroundColor(Color.TRANSPARENT);
		webSetting.setDefaultTextEncodingName("utf-8");
		
		
		// 获取touch焦点
		requestFocus();
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		setDownloadListener(new WebViewDownLoadListener());
		setWebViewClient(new WebViewClient() {
			
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Elapsed time since construction, logged for each finished page.
				long diff = System.currentTimeMillis() - start_time;
				
				L.i("url日志地址：加载时间", String.valueOf(diff));
				
				// Marks the view idle so the next onProgressChanged starts a fresh timing window.
				webview_loading_time = (long) 0;
				clearCache(true);
				super.onPageFinished(view, url);
			}
			
			
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				
				return super.shouldInterceptRequest(view, url);
			}
			
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The message uses only single quotes so it fits inside the double-quoted
				// JavaScript string that replaces the page body.
				String errorhtml = "<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%)'>"+"页面访问出现异常，请退出重试！"+"</p>";
				view.loadUrl("javascript:document.body.innerHTML=\""+errorhtml+"\"");
			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("huodong",url);
				//重写此方法表明点击网页里面同一主机的链接还是在当前的webview里跳转，其他主机的链接交给系统默认的浏览器
				if (StaticParameter.openOutside(view, url)) {
					// openOutside returning true means it dealt with the URL; otherwise the URL
					// loads here and true stops the default handling.
					return true;
				}
				view.loadUrl(url); 
			
				return true; 
			}
		});

		setWebChromeClient(new WebChromeClient() {
			
			/**
			 * 给html调用native接口 使用规则
			 */
			
			@Deprecated
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				
				
				// The whole console message must be JSON such as {"clientSdk":{...}}; its
				// clientSdk object goes to Android_Client.goTo, built on StaticParameter._context,
				// and any parse or call failure is ignored.
				if (message.contains("clientSdk") && StaticParameter.isPageHost(BaseWebView.this, sourceID)) {	
					
					Log.i("监测到特定规则", message);
				
					try {
						
						JSONObject messageServer = new JSONObject(message);
						JSONObject messageObject = messageServer.getJSONObject("clientSdk");
					
						new Android_Client((Activity)StaticParameter._context).goTo(messageObject.toString());
						
					} catch (Exception e) {
					}
								
				}
					
				// Every console message, matched or not, still reaches the default handler.
				super.onConsoleMessage(message, lineNumber, sourceID);  
			}
			
			//这里重写 js 弹窗 
			public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue,final JsPromptResult result) {
				
				// If anything fails while building the dialog, including defaultValue not being
				// JSON, the catch cancels the prompt; returning true in every case tells the
				// WebView the prompt is handled here.
				try {
					
					
					/**
					 * defaultValue 为 html 传入的 json，
					 * return_method 为回调函数名，return_name 随结果一起传回
					 */
					
				
					final JSONObject obj = new JSONObject(defaultValue);
					
					// The dialog closes itself from inside the input callbacks below.
					AlertDialog dialog = new AlertDialog.Builder(mContext).create();
					LanveriaInputDialog.Builder builder = new LanveriaInputDialog.Builder(mContext,obj);
					builder.setPositiveButton("确定");
					builder.setNegativeButton("取消");

					builder.setCallback(new LanveriaInputDialog.InputDialog() {
						@Override
						public void CallBack(String content) {
							try {
								JSONStringer returnJson;

									// 回调
								returnJson = new JSONStringer();
								returnJson.object()
								.key("return_content").value(content)	
								.key("return_name").value(obj.getString("return_name"))
								.endObject();
								
								// Example: content "abc", return_name "n1" and return_method
								// "onInput" call
								// javascript:onInput('{"return_content":"abc","return_name":"n1"}')
								// through the handler, while confirm also returns "abc" as the
								// prompt's value.
								loadurl(obj.getString("return_method"), returnJson.toString());
								
								result.confirm(content); //调用回调 
								
								dialog.cancel();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void CancelBack() {
							
							// Cancelling confirms the prompt without a value and sends nothing
							// through loadurl.
							result.confirm(); //调用回调 
							
							
							dialog.cancel();
						}

					});
					
					dialog.setView(builder.create()); //关联窗口布局 
					// Back presses and outside taps do not dismiss it, so only the callbacks above
					// close it.
					dialog.setCancelable(false);
					dialog.show(); //显示窗口		
					
						
				} catch (Exception e) {
					e.printStackTrace();
					result.cancel();
				}
				
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				// The first progress below 100 after an idle state opens a new timing window.
				if ((webview_loading_time == 0 && newProgress != 100)) {
					webview_loading_time = System.currentTimeMillis();
				}

				if (newProgress == 100) {
					webview_loading_time = (long) 0;
				} else {
					// With a Timeout of 10000, a progress event arriving 12 s into a window shows
					// the toast and restarts the window, so the warning repeats at most once per
					// Timeout while events keep coming.
					if (System.currentTimeMillis() - webview_loading_time > StaticParameter.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(mContext,
								StaticParameter.network_bad_toast, 0).show();
					}

					// Only progress below 100 reaches the default handler.
					super.onProgressChanged(view, newProgress);
				}

			}

		});


		if (StaticParameter.WebFuncList != null) {
			// mContext is cast to Activity here, so when WebFuncList is set the view must be built
			// with an Activity context.
			addJavascriptInterface(new Android_Client((Activity) mContext), StaticParameter.WebFuncList);
		}
		
		OnKeyListener keyListener = new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back first walks page history and resets the load timer; with no history
					// left, the press is still consumed after the view is cleared.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
						webview_loading_time = (long) 0;
						goBack();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK
							&& !canGoBack()) {
						clearHistory();
						clearCache(true);
						clearView();
						return true;
					}
				}
				return false;
			}
		};
		setOnKeyListener(keyListener);


		
	}

	
	
	
	/**
	 * Hands any download link to whichever app handles ACTION_VIEW for that URI, so nothing is
	 * downloaded inside the view.
	 */
	private class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			Log.d("mahjong", "活动是否需要下载，下载的地址 ： " + url);
			Log.d("mahjong", "活动是否需要下载，下载的大小 ： " + contentLength);

			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	
	/**
	 * 异步js通信
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HUODONG_CALL_JS:
					// Errors while loading the script are printed and dropped, so the handler
					// keeps working.
					loadUrl(msg.obj.toString());
					break;

				default:
					break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			
		}
	};

}
