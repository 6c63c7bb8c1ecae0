/*
 * Builds a framed WebView popup on top of the host Activity, loads an event page into it, and
 * passes page actions back to native code. The constructor runs initView, which sets up the
 * WebView, its clients and back-key handling, then attaches the frame straight to the Activity
 * content. show loads the page and sets the shared StaticParameter flags. Reload, JavaScript
 * calls, back navigation and teardown are each sent as a Message to the handler field, so they run
 * on the handler's thread. close clears the flags at once, and the handler later removes the frame
 * and releases the PopupwindowManager singleton.
 */
package com.solmelor.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solmelor.base.BOWebView;
import com.solmelor.base.JSONParseLayout;
import com.solmelor.base.PopupWindowBase;
import com.solmelor.client.Client;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressLint("SetJavaScriptEnabled")
public class LeftRelatedHuodongPopuWindow extends PopupWindowBase{
	private LanveriaProgressDialog proDialog = null;
	private WebView helpWebView = null;
	/**
	 * Start of the current slow-load window in milliseconds; 0 means no load is in progress.
	 */
	private Long webview_loading_time;
	private RelativeLayout _huodongLayout = null;
	private boolean needToClearHistory = false;
	private RelativeLayout relative;
	/**
	 * Created and added above the WebView only for the three appid values checked in initView; it
	 * stays null otherwise.
	 */
	private RelativeLayout top_relative;
	
	/**
	 * What codes for the messages that handler accepts.
	 */
	public static final int HUODONG_WEBVIEW_REFRESH=1;
	public static final int HUODONG_CALL_JS=2;
	public static final int HUODONG_GOBACK=3;
	public static final int HUODONG_CLOSE=4;
	
	private Activity context;
	private String huodongInfo;
	private String mid;
	/**
	 * btnLocationMap is used only by the progress dialog; mid is stored.
	 */
	public LeftRelatedHuodongPopuWindow(Activity context, String huodongInfo,String mid,HashMap<String, HashMap<String, Integer>> btnLocationMap) {
		this.context = context;
		this.huodongInfo = huodongInfo;
		this.mid = mid;
		initView();
		
		// The dialog is created after initView, so the WebView callbacks check proDialog for null
		// before using it.
		proDialog=new LanveriaProgressDialog(context, btnLocationMap);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean close(int anim_id){
		boolean related=false;
		if (_huodongLayout.getVisibility()!=View.GONE) {
			Message message = new Message();
			message.what = HUODONG_CLOSE;
			handler.sendMessage(message);
			if(StaticParameter.single_close!=null){
				StaticParameter.single_close.close();
			}
			StaticParameter.isLeftRelatedHuodongWindow=false;
			StaticParameter.has_show_huodong=false;
			related=true;
		}
		return related;
	}
	
	public WebView getHelpWebView() {
		return helpWebView;
	}
	
	/**
	 * 返回到活动的上层,逻辑上不存在关闭该活动popupwindow的情况
	 */

	public void goBack(){
		// The handler goes back only when there is history, so this call never closes the window.
		Message message=new Message();
		message.what=HUODONG_GOBACK;
		handler.sendMessage(message);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		// Sets the start time for the first timeout check in onProgressChanged.
		webview_loading_time = System.currentTimeMillis();
		
		_huodongLayout = new RelativeLayout(context);
		helpWebView = new BOWebView(context);
		  try
          {
		      // 通过反射设置软件渲染层
		      Method m = helpWebView.getClass().getMethod("setLayerType", 
		        new Class[] { int.class, Paint.class});
		      if (m != null)
		      {      	  
		         // The value 1 is View.LAYER_TYPE_SOFTWARE. The method is called through
		         // reflection, so a platform without it only leads to a printed
		         // NoSuchMethodException.
		         m.invoke(helpWebView, 1, null);
		      }
          }
		   catch (NoSuchMethodException e)
          {   
            e.printStackTrace();
          }
          catch (IllegalArgumentException e)
          {
           
            e.printStackTrace();
          }    
          catch (IllegalAccessException e)
          {
           
            e.printStackTrace();
          }    
          catch (InvocationTargetException e)
          {
          
            e.printStackTrace();
          }    
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpWebView.clearCache(true);
		helpWebView.clearView();
		helpWebView.clearHistory();
		// The cache is emptied under LOAD_NO_CACHE and then switched, so later loads use cached
		// resources when they exist, whatever their expiry.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		//设置是否适应大小，使其能fit屏幕
		WebSettings webSetting = helpWebView.getSettings();
		// Overview mode together with a wide viewport scales the page to fit the frame width.
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setBuiltInZoomControls(false);
		
		webSetting.setJavaScriptEnabled(true);
		helpWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		helpWebView.setBackgroundColor(Color.TRANSPARENT);
		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSetting.setDefaultTextEncodingName("utf-8");
		helpWebView.requestFocus();
		
		// A download is passed to whichever app handles ACTION_VIEW for its URL.
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if(proDialog!=null){ proDialog.dismiss(); }
				if(needToClearHistory)
				{
					needToClearHistory = false;
					helpWebView.clearHistory();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("huodong", url);
				// When openOutside returns true, the load counts as handled and this WebView does
				// not navigate. Otherwise the spinner is shown and the URL loads here.
				if (StaticParameter.openOutside(view, url)) {
					return true;
				}
				if(proDialog!=null){ proDialog.show(); }
				view.loadUrl(url);
				return true;
			}
		});
		helpWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {

				// A console line such as {"clientSdk":{...}} from a source that isPageHost accepts
				// has its inner object passed as a string to Client.goTo. Parse failures are
				// ignored.
				if (message.contains("clientSdk") && StaticParameter.isPageHost(helpWebView, sourceID)) {
					try {
						JSONObject data = new JSONObject(message).
						getJSONObject("clientSdk");
						new Client((Activity) StaticParameter._context).goTo(data.toString());
					} catch (Exception e) {
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {
				try{
					// defaultValue must be JSON with return_name and return_method. If it cannot
					// be parsed, the prompt is cancelled.
					final JSONObject obj=new JSONObject(defaultValue);
					final AlertDialog dialog = new AlertDialog.Builder(context).create();
					LanveriaInputDialog.Builder builder = new LanveriaInputDialog.Builder(context,obj);
					builder.setPositiveButton("确定");
					builder.setNegativeButton("取消");
					builder.setCallback(new LanveriaInputDialog.InputDialog()
					{
						@Override
						public void CallBack(String value)
						{
							try {
								JSONStringer js = new JSONStringer();
								js.object()
								.key("return_content").value(value)
								.key("return_name").value(obj.getString("return_name"))
								.endObject();
								// For example, with return_method "onInput", return_name "nick"
								// and input abc, the page receives
								// javascript:onInput('{"return_content":"abc","return_name":"nick"}').
								loadurl(obj.getString("return_method"), js.toString());
								result.confirm(value);
								dialog.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void CancelBack()
						{
							result.confirm();
							dialog.cancel();
						}
					});
					dialog.setView(builder.create());
					dialog.setCancelable(false);
					dialog.show();
				}catch(Exception e){
					e.printStackTrace();
					result.cancel();
				}
				// Always returns true, so the WebView's default prompt UI is never shown.
				return true;
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// A new load restarts the timer. If Timeout were 10000 and progress stayed at 40
				// for 12 s, one toast appears and the timer restarts, so the next toast comes only
				// after another full Timeout.
				if (webview_loading_time == 0 && newProgress != 100) {
					webview_loading_time = System.currentTimeMillis();
				}

				if (newProgress == 100) {
					webview_loading_time = (long) 0;
				} else {
					if ((System.currentTimeMillis() - webview_loading_time) > StaticParameter.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context,
								StaticParameter.network_bad_toast,
								Toast.LENGTH_SHORT).show();
					}

					super.onProgressChanged(view, newProgress);
				}
			}
		});

		if (StaticParameter.WebFuncList != null) {
			// The Client bridge is exposed to page scripts under the name in WebFuncList, and only
			// when that name is set.
			helpWebView.addJavascriptInterface(new Client(context),
					StaticParameter.WebFuncList);
		}
		helpWebView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				int action = event.getAction();
				if (action == KeyEvent.ACTION_DOWN) {

					// Back goes through page history first. Back with no history closes the popup.
					// Only ACTION_DOWN is consumed.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& helpWebView.canGoBack()) {
						webview_loading_time = (long) 0;
						helpWebView.clearCache(true);
						helpWebView.goBack();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK
							&& !helpWebView.canGoBack()) {
						close(StaticParameter.huodong_anim_out);
						return true;
					}

				}
				return false;
			}
		});

		_huodongLayout.setFocusableInTouchMode(true);

		RelativeLayout.LayoutParams cancelbutton;
		Button cancel_button;

		// The values are 90% and 80% of the screen, with the division done first. A 1280x720
		// screen gives 1152x576.
		int width = StaticParameter.screen_width / 10 * 9;
		int height = StaticParameter.screen_height / 10 * 8;
		relative = new RelativeLayout(context);

		cancel_button = new Button(context);
		cancelbutton = new RelativeLayout.LayoutParams(30, 30);
		cancelbutton.setMargins(width - 30, 0, 0, 0);
		int cancel_button_width=30;
		int cancel_button_height=30;

		// The button is 30 px up to 860 wide, 80 px up to 1280, and 120 px up to 1920. Wider
		// screens fall back to 30. The left margin of width minus size puts it at the top-right
		// corner, for example x=1072 for 80 px at width 1152.
		if (StaticParameter.screen_width <= 1280
				&& StaticParameter.screen_width > 860) {
			cancelbutton = new RelativeLayout.LayoutParams(80, 80);
			cancelbutton.setMargins(width - 80, 0, 0, 0);
			cancel_button_width=80;
			cancel_button_height=80;
		} else if (StaticParameter.screen_width <= 1920
				&& StaticParameter.screen_width > 1280) {
			cancelbutton = new RelativeLayout.LayoutParams(120, 120);
			cancelbutton.setMargins(width - 120, 0, 0, 0);
			cancel_button_width=120;
			cancel_button_height=120;
		}
		cancel_button.setLayoutParams(cancelbutton);

		// A drawable cached in bitmap_hash takes priority over one generated by JSONParseLayout.
		if (StaticParameter.bitmap_hash.containsKey("cancelbutton")) {
			cancel_button.setBackgroundDrawable(StaticParameter.bitmap_hash
					.get("cancelbutton"));
		} else {
			cancel_button.setBackgroundDrawable(new JSONParseLayout(context)
					.getCancelButton());
		}

		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				close(StaticParameter.huodong_anim_out);
			}
		});

		// Half the button width is left free on the right, for example 1152-40=1112.
		int helpWebView_width = width - cancel_button_width/2;

		RelativeLayout.LayoutParams _huodong = new RelativeLayout.LayoutParams(
				helpWebView_width, RelativeLayout.LayoutParams.FILL_PARENT);
		int margin=1;
		// The offsets scale with the button, for example 80/10=8 px left and 80/12=6 px top.
		_huodong.setMargins(cancel_button_width/10, cancel_button_height/12, 0, margin);
		_huodongLayout.setLayoutParams(_huodong);
		
		RelativeLayout w_relative = new RelativeLayout(context);
		RelativeLayout.LayoutParams wr_params = new RelativeLayout.LayoutParams(width - cancel_button_width/3,height);
		// The background is pushed down by a third of the button height, so the button overlaps
		// its top edge.
		wr_params.setMargins(0, cancel_button_height/3, 0, 0);
		w_relative.setLayoutParams(wr_params);
		if (StaticParameter.bitmap_hash.containsKey("subhuodongbg")) {
			w_relative.setBackgroundDrawable(StaticParameter.bitmap_hash
					.get("subhuodongbg"));
		} else {
			w_relative.setBackgroundDrawable(new JSONParseLayout(context)
					.getSubHuodongLayoutBG());
		}
		// For these appid values the WebView fills the whole frame, and a top overlay is added
		// after it so it draws above the page. For any other appid the WebView shares its parent's
		// layout params.
		if(StaticParameter.appid.equalsIgnoreCase("1000") || StaticParameter.appid.equalsIgnoreCase("9300")
				||StaticParameter.appid.equalsIgnoreCase("9605")){
			RelativeLayout.LayoutParams helpWebView_params = new RelativeLayout.LayoutParams(
					width - cancel_button_width/3, height);
			helpWebView.setLayoutParams(helpWebView_params);
		}else{
			helpWebView.setLayoutParams(_huodong);
		}
		_huodongLayout.addView(helpWebView);
		w_relative.addView(_huodongLayout);
		if(StaticParameter.appid.equalsIgnoreCase("1000") || StaticParameter.appid.equalsIgnoreCase("9300")
				||StaticParameter.appid.equalsIgnoreCase("9605")){
			 top_relative = new RelativeLayout(context);
			RelativeLayout.LayoutParams _top = new RelativeLayout.LayoutParams(
					width - cancel_button_width/3, height);
			top_relative.setLayoutParams(_top);
			if(StaticParameter.bitmap_hash.containsKey("huodongtop")){
				top_relative.setBackgroundDrawable(StaticParameter.bitmap_hash.get("huodongtop"));
			}else{
				top_relative.setBackgroundDrawable(new JSONParseLayout(context).getHuodongLayoutTop());
			}
			top_relative.setVisibility(View.VISIBLE);
			w_relative.addView(top_relative);
		}

		relative.addView(w_relative);
		// The button is added last so it draws above the frame.
		relative.addView(cancel_button);
		relative.setVisibility(View.VISIBLE);

		// The frame is centred horizontally and placed a third of the way down the free vertical
		// space, for example (720-576)/3=48 px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height + cancel_button_height);
		params.setMargins((StaticParameter.screen_width - width) / 2,(StaticParameter.screen_height - height) / 3, 0, 0);
		context.addContentView(relative,params);

	}

	private class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);

		}

	}

	public void loadurl(String method, String value) {

		Message message = new Message();
		message.what = HUODONG_CALL_JS;
		// 转义后放入单引号字符串字面量
		String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
		message.obj = "javascript:" + method + "('" + escaped + "')";
		handler.sendMessage(message);
	}

	/*
	 * 刷新活动webview
	 */
	
	public void refresh(){
		// Creating this Handler needs a Looper on the calling thread. The Runnable then forwards
		// the refresh to the window's handler.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = HUODONG_WEBVIEW_REFRESH;
				LeftRelatedHuodongPopuWindow.this.handler.sendMessage(message);
			}
		});
		
	}
	/**
	 * It is created while the object is constructed, so it runs on the constructing thread's
	 * Looper. Any exception raised while handling a message is printed and swallowed.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {

				case HUODONG_WEBVIEW_REFRESH:
				    try {
				    	helpWebView.reload();
					    Toast.makeText(context, StaticParameter.refresh_webview_toast, Toast.LENGTH_SHORT).show();
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
				    break;
				
				case HUODONG_CALL_JS:
					// obj is the javascript: URL built by loadurl.
					helpWebView.loadUrl(msg.obj.toString());
					break;

				case HUODONG_GOBACK:

					if (helpWebView.canGoBack()) {
						webview_loading_time = (long) 0;
						helpWebView.clearCache(true);
						helpWebView.goBack();
					}
					break;
				case HUODONG_CLOSE:
						relative.removeAllViews();
						relative.setBackgroundDrawable(null);
						relative.setVisibility(View.GONE);
						((ViewGroup)relative.getParent()).removeView(relative);
						PopupwindowManager.getInstance().release();
						if(proDialog!=null)
						{
							proDialog.dismiss();
						}
						// GONE makes later close calls return false.
						_huodongLayout.setVisibility(View.GONE);
						break;

				default:
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void show(String arg,String mid) {
		_huodongLayout.setVisibility(View.VISIBLE);
		if (proDialog!=null) {
			proDialog.show();
		}

		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(StaticParameter._context)
				.getLanveriaData(StaticParameter._context);
		// huodongInfo is followed by "&" and the API and serialized parameters, so its query
		// string is extended rather than started.
		helpWebView.loadUrl(huodongInfo + "&" + data.getAPIUrl()+data.getSerializeUrl());
		StaticParameter.isLeftRelatedHuodongWindow=true;
		StaticParameter.has_show_huodong=true;
	}
	
}
