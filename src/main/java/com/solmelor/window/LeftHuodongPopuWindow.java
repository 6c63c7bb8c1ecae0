/*
 * Shows a full-screen activity page in a WebView layered over the host Activity, and drives it
 * through a main-thread message queue. The constructor builds the view tree and attaches it with
 * addContentView. show() plays an enter animation, after which loading() builds the page URL and
 * loads it. Public calls such as goBack, display, refresh and loadurl only post messages, and the
 * handler does the WebView work. close() runs an exit animation whose end triggers release(),
 * which detaches the views and resets the shared StaticParameter flags.
 */
package com.solmelor.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solmelor.base.BOWebView;
import com.solmelor.base.JSONParseLayout;
import com.solmelor.base.PopupWindowBase;
import com.solmelor.client.Client;
import com.solmelor.common.AnimationExecuter;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.json.JSONStringer;

public class LeftHuodongPopuWindow extends PopupWindowBase {
	private Activity context;
	private LinearLayout _huodongLayout = null;
	private BOWebView helpWebView = null;
	private LanveriaProgressDialog proDialog = null;
	/**
	 * loading() sets this so that the next onPageFinished wipes history once, making the first
	 * loaded page the root; the back key then closes the window instead of navigating back.
	 */
	private boolean needToClearHistory = false;// 需要清除历史记录
	/**
	 * True while an enter or exit animation runs; close() refuses to start while it is set, so a
	 * second close cannot queue another exit animation.
	 */
	private boolean isAniming = false;
	
	/**
	 * Message codes read by the handler's switch; each public entry point sends one of these.
	 */
	public static final int HUODONG_CLOSE=0;
	public static final int HUODONG_WEBVIEW_REFRESH=1;
	public static final int HUODONG_CALL_JS=2;
	public static final int HUODONG_GOBACK=3;
	public static final int HUODONG_DISPLAY=4;
	
	/**
	 * Start time of the load being timed, or 0 when no load is in progress; onProgressChanged uses
	 * it to decide when to show the slow-network toast.
	 */
	private Long webview_loading_time;
	private LinearLayout linear;
	private String mid;
	private String huodongInfo;
	private LayoutInflater inflater;
	
	/**
	 * Builds and attaches the whole view tree at once; hash goes only to the progress dialog, and
	 * mid is the key loading() compares against to decide whether to wipe the cache.
	 */
	public LeftHuodongPopuWindow(Activity context,String huodongInfo,String mid,HashMap<String, HashMap<String, Integer>> hash) {
		this.context = context;
		this.huodongInfo = huodongInfo;
		this.mid = mid;
		initView();
		proDialog = new LanveriaProgressDialog(context, hash);
	}
	
	/**
	 * Sets only the context: initView is not run, so the layout, WebView and dialog fields stay
	 * null.
	 */
	public LeftHuodongPopuWindow(Activity context)
	{
		this.context = context;
	}
	
	/**
	 * The no-argument Handler constructor binds this to the Looper of the thread constructing the
	 * window, and the public methods funnel their WebView calls here. The whole switch is wrapped
	 * so a failing message is only logged.
	 */
	public Handler handler = new Handler(){
        public void handleMessage(Message msg){
        	try{
	        	switch (msg.what) {
					case HUODONG_WEBVIEW_REFRESH:
						try{
							helpWebView.reload();
							Toast.makeText(context, StaticParameter.refresh_webview_toast, Toast.LENGTH_SHORT).show();
						}catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case HUODONG_CLOSE:
						// arg1 carries the animation type given to close(); release runs only
						// after the exit animation ends, so the views stay attached while it
						// plays.
						AnimationExecuter.execute(context, msg.arg1, _huodongLayout, new AnimationExecuter.AnimSimpleListener(){
						@Override
						public void onAnimationEnd(Animation animation) {
							isAniming = false;
							release();
						}});
						break;
					case HUODONG_CALL_JS://调用js方法
						// obj holds a ready "javascript:" URL built by loadurl.
						helpWebView.loadUrl(msg.obj.toString());
						break;
					case HUODONG_GOBACK://回退
						if(helpWebView.canGoBack()){
							// Resetting the timer to 0 lets onProgressChanged time the back
							// navigation afresh.
							webview_loading_time = 0L;
							helpWebView.clearCache(true);
							helpWebView.goBack();
						}
						break;
					case HUODONG_DISPLAY://调用display方法，加载display页面
						helpWebView.loadUrl(msg.obj.toString());
						break;
				}
				super.handleMessage(msg);
        	}
        	catch (Exception e) {
        		e.printStackTrace();
			}
        }
	};

	/**
	 * Hands any download link the page triggers to the system as an ACTION_VIEW intent instead of
	 * downloading inside the WebView.
	 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.d("mahjong", "活动是否需要下载，下载的地址 ： " + url);
			Log.d("mahjong", "活动是否需要下载，下载的大小 ： " + contentLength);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
	

	
	/**
	 * 加载h5活动页面
	 */
	private void loading(final String api, String mid) {
		// Runs only once the Activity window has a decor view; otherwise nothing is shown or
		// loaded.
		if (context.getWindow().getDecorView() != null) {
			if (proDialog != null) {
				proDialog.show();
			}
			// A different mid switches the cache mode to LOAD_DEFAULT and drops the old cache and
			// history; the new mid is stored for the next comparison.
			if(!this.mid.equals(mid)){
				helpWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				helpWebView.clearCache(true);
				helpWebView.clearHistory();//清除历史记录
				this.mid = mid;
			}
			_huodongLayout.setVisibility(View.VISIBLE);
			helpWebView.clearCache(true);
			helpWebView.clearHistory();
			helpWebView.clearView();
			// Clearing history here is not enough, because the load below has not happened yet;
			// onPageFinished clears it again once the new page is in.
			needToClearHistory = true;
			LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(StaticParameter._context).getLanveriaData(StaticParameter._context);
			// Example: huodongInfo "a?x=1" gives "a?x=1&" followed by the API and serialized
			// parts, plus "&fullscreen=true" when full-screen mode is on.
			String url = huodongInfo+"&"+data.getAPIUrl()+data.getSerializeUrl();
			if(StaticParameter.isfullscreen){
				url += "&fullscreen=true";
			}
			helpWebView.loadUrl(url);
			StaticParameter.isLeftHuodongWindow=true;
			StaticParameter.has_show_huodong=true;
			Log.i("耗费时长", String.valueOf(System.currentTimeMillis()-StaticParameter.need_time)+"ms");
		}
	}

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	protected void initView() {
		// linear is the outer container added to the Activity, and _huodongLayout holds the
		// background and the WebView. The timer starts now so the first load is timed.
		linear = new LinearLayout(context);
		webview_loading_time = System.currentTimeMillis();
		_huodongLayout = new LinearLayout(context);
		this.helpWebView = new BOWebView(context);
		// 设置webview为软件渲染
		try {
			// setLayerType is looked up by reflection, so where the method is absent the call is
			// skipped with only a stack trace.
			Method ms = helpWebView.getClass().getMethod("setLayerType",new Class[] { int.class, Paint.class });
			if (ms != null)
				ms.invoke(helpWebView, new Object[] { View.LAYER_TYPE_SOFTWARE, null });
		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// The cache is cleared under LOAD_NO_CACHE, then the mode becomes LOAD_CACHE_ELSE_NETWORK
		// for later loads until loading() switches it to LOAD_DEFAULT.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpWebView.clearCache(true);
		helpWebView.clearView();
		helpWebView.clearHistory();//清除历史记录
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings webSettings = helpWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);

		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(Color.TRANSPARENT);
		webSettings.setDefaultTextEncodingName("utf-8");
		helpWebView.requestFocus();
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The dialog is dismissed and nulled on the first finished page, so later show
				// calls guarded by a null check are skipped.
				webview_loading_time = 0l;
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog=null;
				}
				if (needToClearHistory) {
					needToClearHistory = false;
					helpWebView.clearHistory();
				}
				super.onPageFinished(view, url);
			}

			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				Log.i("huodong",url);
				// Links with this scheme are not loaded: the window closes and startGame parses
				// the jump parameters from the URL.
				if (url.startsWith("lanveria-client-api:")) {
					close(StaticParameter.huodong_anim_out);
					startGame(url);
				}
				else if (!StaticParameter.openOutside(view, url))
				{
					// Links that openOutside does not hand off load in this view behind the
					// progress dialog. History is cleared so back still closes the window rather
					// than returning to the previous page.
					if (proDialog != null) {
						proDialog.show();
					}
					helpWebView.clearHistory();
					view.loadUrl(url);
				}
				// Returning true in every case stops the WebView from loading the URL itself.
				return true;
			}

		});
		helpWebView.setWebChromeClient(new WebChromeClient() {

			@SuppressWarnings("deprecation")
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				// Only console messages from the page's own host that contain "clientSdk" are
				// acted on. The message must be JSON whose "clientSdk" object is passed to
				// Client.goTo; parse errors are silently dropped.
				if (message.contains("clientSdk") && StaticParameter.isPageHost(helpWebView, sourceID)) {
					Log.i("监测到特定规则", message);
					try {
						JSONObject sdkJson = new JSONObject(message).getJSONObject("clientSdk");
						new Client((Activity) StaticParameter._context).goTo(sdkJson.toString());
					}
					catch (Exception e) {
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
				try {
					// The prompt's default value is a JSON config for the input dialog; its
					// "return_method" and "return_name" are read only when the user confirms.
					final JSONObject obj = new JSONObject(defaultValue);
					final AlertDialog dialog = new AlertDialog.Builder(context).create();
					LanveriaInputDialog.Builder builder =  new LanveriaInputDialog.Builder(context, obj);
					builder.setPositiveButton("确定");
					builder.setNegativeButton("取消");
					builder.setCallback(new LanveriaInputDialog.InputDialog() {
						public void CallBack(String tip) {
							try {
								JSONStringerData(tip);
								result.confirm(tip);
								dialog.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						public void CancelBack() {
							// Cancel still resolves the prompt, without a value, so the page's
							// prompt call returns.
							result.confirm();
							dialog.cancel();
						}
						
						private void JSONStringerData(String content) throws Exception {
							JSONStringer jsonstring = new JSONStringer();
							// Example: input "hi" with return_name "n" and return_method "cb"
							// calls cb('{"return_content":"hi","return_name":"n"}') through
							// loadurl.
							jsonstring.object().key("return_content").value(content).key("return_name")
							.value(obj.getString("return_name")).endObject();
							loadurl(obj.getString("return_method"), jsonstring.toString());
						}

					});

					dialog.setView(builder.create());
					dialog.setCancelable(false);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					// A default value that is not valid JSON cancels the prompt instead of showing
					// a dialog.
					result.cancel();
				}
				// Returning true tells the WebView the prompt is handled here, so no stock prompt
				// dialog appears.
				return true;
			}
			
			public void onProgressChanged(WebView view, int progress) {
				// Example, if Timeout is 10000 ms: progress 30 at t=0 starts the timer. Progress
				// 60 at t=12000 exceeds it, shows the toast and restarts the timer, so the toast
				// repeats at most once per Timeout. Progress 100 resets the timer to 0.
				if(webview_loading_time == 0 && progress != 100){
					webview_loading_time = System.currentTimeMillis();
				}
				if(progress == 100){
					webview_loading_time = (long) 0;
				}
				else{
					if((System.currentTimeMillis()-webview_loading_time)>StaticParameter.Timeout ){
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParameter.network_bad_toast, Toast.LENGTH_SHORT).show();
					}
					super.onProgressChanged(view, progress);
				}

			}
		});
		
		if (StaticParameter.WebFuncList != null) {
			// Page scripts get the Client bridge under the name held in WebFuncList, and only when
			// that name is set.
			helpWebView.addJavascriptInterface(new Client(context), StaticParameter.WebFuncList);
		}
		helpWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back with history navigates the WebView back, and back on the root page
					// closes the window with the exit animation. Both consume the key, and only
					// ACTION_DOWN is acted on.
					if (keyCode == KeyEvent.KEYCODE_BACK && helpWebView.canGoBack()) {
						webview_loading_time = (long) 0;
						helpWebView.goBack();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK && !helpWebView.canGoBack()) {
						close(StaticParameter.huodong_anim_out);
						return true;
					}
				}
				return false;
			}
		});
		_huodongLayout.setFocusableInTouchMode(true);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		linear.setLayoutParams(params);
		_huodongLayout.setLayoutParams(_params);
		// A nonzero resource id wins; otherwise a drawable cached under "huodongbg" is used,
		// falling back to one built by JSONParseLayout.
		if (StaticParameter.huodonglayoutbg != 0) {
			_huodongLayout.setBackgroundResource(StaticParameter.huodonglayoutbg);
		} 
		else {
			
			_huodongLayout.setBackgroundDrawable(StaticParameter.bitmap_hash.containsKey("huodongbg") ? (StaticParameter.bitmap_hash.get("huodongbg")) : (new JSONParseLayout(context).getHuodongLayoutBG()));
			
		}
		helpWebView.setLayoutParams(params);
		_huodongLayout.addView(helpWebView);
		linear.addView(_huodongLayout);
		linear.setVisibility(View.VISIBLE);
		// The layout params are created once and kept in StaticParameter, so later windows reuse
		// the same object.
		if (StaticParameter.layoutparams == null) {
			StaticParameter.layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		}
		// Adding to the Activity's content puts the window above existing content as soon as it is
		// constructed; show() makes it visible and animates it.
		context.addContentView(linear, StaticParameter.layoutparams);
	}
	
	/**
	 * 返回上一个页面
	 */
	public void goBack() {
		// Only queues the request; the handler goes back only when the WebView has history.
		Message msg = new Message();
		msg.what = HUODONG_GOBACK;
		handler.sendMessage(msg);
	}
	
	
	public boolean close(int anim_type)
	{
		// Returns false when the window is already hidden or an animation is running, and true
		// when an exit animation was queued.
		boolean ret = true;
		if (_huodongLayout.getVisibility() == View.GONE || isAniming)
		{
			ret = false;
		}
		else
		{
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog=null;
			}
			Message msg = new Message();
			// Set before sending, so a second close that arrives before the handler runs is
			// refused.
			isAniming = true;
			msg.what = HUODONG_CLOSE;
			msg.arg1 = anim_type;
			handler.sendMessage(msg);
			
		}
		return ret;
	}
	
	@SuppressLint("NewApi")
	private void release()
	{
		_huodongLayout.clearAnimation();
		// Detaches the whole container from its parent, which the cast takes to be a ViewGroup.
		// The manager and the optional StaticParameter.close listener then drop their references,
		// and the shared flags are cleared so the next window starts fresh.
		linear.removeAllViews();
		linear.setBackgroundDrawable(null);
		((ViewGroup) linear.getParent()).removeView(linear);
		//释放对其他类的引用
		PopupwindowManager.getInstance().release();
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog=null;
		}
		if(StaticParameter.close != null) {
			StaticParameter.close.close();
		}
		StaticParameter.isLeftHuodongWindow=false;
		StaticParameter.has_show_huodong=false;
	}
	
	public void display() {
		Log.i("活动sdk", "调用display方法");
		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(StaticParameter._context).getLanveriaData(StaticParameter._context);
		// Unlike loading(), the URL starts from the configured activity URL with no "&" joiner and
		// no fullscreen flag, and it loads through the handler without clearing history.
		String url = data.getHuodongUrl() + data.getAPIUrl() + data.getSerializeUrl();
		Log.i("display网址", url);
		Message msg = new Message();
		msg.what = HUODONG_DISPLAY;
		msg.obj = url;
		handler.sendMessage(msg);
	}
	
	public void refresh(){
		// A Handler made here binds to the calling thread's Looper, so the call must come from a
		// thread that has one; the posted task then forwards the refresh message to the window's
		// handler.
		Handler refreshhandler = new Handler();
		refreshhandler.post(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = HUODONG_WEBVIEW_REFRESH;
				handler.sendMessage(msg);
			}
		});
	}
	
	public WebView getHelpWebView() {
		return helpWebView;
	}
	
	public static void synCookies(Context context) {
		// createInstance must run before getInstance; the method then drops session cookies while
		// leaving persistent ones.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
	}
	
	private void startGame(String str) {
		String jump = "";
		String extra = "";
		// Example: "lanveria-client-api:go?jump=7&jump_param=k=v&x" gives jump "7" and jump_param
		// "k=v&x", since the parameter runs to the end of the string. The checks require an index
		// above 0, so a match at index 0 is ignored.
		int start = str.indexOf("jump=");
		if (start > 0) {
			int end = str.indexOf("&", start);
			end = end > 0 ? end : str.length();
			jump = str.substring(start + 5, end);

		}
		if (str.indexOf("jump_param=") > 0) {
			extra = str.substring(str.indexOf("jump_param=") + 11, str.length());
		}
		Map<String, String> map = new TreeMap<String, String>();
		map.put("jump", jump);
		map.put("jump_param", extra);
		
	}
	
    
	/** 把参数传递给h5的js方法 */
	public void loadurl(String fun_name, String param) {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		// Backslashes are escaped before single quotes so the backslashes added for quotes are not
		// doubled; "it's" becomes fn('it\'s').
		msg.obj = "javascript:" + fun_name + "('" + param.replace("\\", "\\\\").replace("'", "\\'") + "')";
		handler.sendMessage(msg);
	}
	
	
	public void show(final String api, final String mid) {
		_huodongLayout.setVisibility(View.VISIBLE);
		helpWebView.clearView();
			// isAniming blocks close() during the enter animation, and the page load starts only
			// after the animation ends.
			isAniming = true;
			AnimationExecuter.execute(context, StaticParameter.huodong_anim_in, _huodongLayout, new AnimationExecuter.AnimSimpleListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					isAniming = false;
					loading(api,mid);
				}});
	}
}
