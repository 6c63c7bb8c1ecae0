/*
 * Builds a centred web popup over the host activity and sends every WebView action through one
 * Handler. The constructor calls initView. initView creates and configures the WebView, sizes the
 * panel from the screen size and _size, and adds a touch-swallowing full-screen frame to the
 * activity content. show then loads a URL built from static parameters and the serialized client
 * data. close, goBack, refresh and loadurl only post messages, and handleMessage does the actual
 * reload, JavaScript call, back step or teardown. webview_loading_time is shared by the progress
 * callback and the back paths to decide when to show a slow-network toast.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import java.util.TreeMap;

import org.json.JSONObject;
import org.json.JSONStringer;

public class SubHuodongPopuWindow extends PopupWindowBase
{
	/**
	 * Message codes read by handler.handleMessage; each public action method below posts one of
	 * them.
	 */
	public static final int HUODONG_WEBVIEW_REFRESH = 1;
	public static final int HUODONG_CALL_JS = 2;
	public static final int HUODONG_GOBACK = 3;
	public static final int HUODONG_CLOSE = 4;

	private Activity context;
	private String huodongInfo;
	private String mid;
	/**活动层父布局*/
	private RelativeLayout _huodongLayout = null;
	/**webView*/
	private WebView helpWebView = null;
	/**
	 * Created only for appids 1000, 9300 and 9605, as an overlay drawn above the web layout.
	 */
	private RelativeLayout top_relative;
	/**窗口需要的伸缩比例*/
	private int _size;
	/**需要清除历史记录*/
	private boolean needToClearHistory = false;

	/**
	 * 得到web控件
	 */
	public WebView getHelpWebView()
	{
		return helpWebView;
	}
    /**Handler变量*/
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Exceptions from any case are printed and not rethrown, so a failed message does not
			// break later messages.
			try
			{
				switch (msg.what)
				{
				case HUODONG_WEBVIEW_REFRESH:
					try
					{
						// If reload throws, the refresh toast is skipped.
						helpWebView.reload();
						Toast.makeText(context,
								StaticParameter.refresh_webview_toast,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e)
					{
						e.printStackTrace();
					}

					break;
				case HUODONG_CALL_JS:
					// msg.obj holds the "javascript:" URL that loadurl builds.
					helpWebView.loadUrl(msg.obj.toString());
					break;
				case HUODONG_GOBACK:
					if (helpWebView.canGoBack())
					{
						// Setting the timer to zero makes onProgressChanged start timing again for
						// the page being returned to.
						webview_loading_time = 0L;
						helpWebView.clearCache(true);
						helpWebView.goBack();
					}

					break;
				case HUODONG_CLOSE:
					
					// Empties and detaches the panel container and the full-screen frame, releases
					// the popup manager and dismisses the progress dialog. Hiding _huodongLayout
					// last is what makes close return false afterwards.
					relative.removeAllViews();
					relative.setBackgroundDrawable(null);
					relative.setVisibility(View.GONE);
					((ViewGroup) relative.getParent()).removeView(relative);
					fullscreen.setVisibility(View.GONE);
					((ViewGroup) fullscreen.getParent()).removeView(fullscreen);
					PopupwindowManager.getInstance().release();
					if (proDialog != null)
						proDialog.dismiss();
					_huodongLayout.setVisibility(View.GONE);
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	};
	/**进度条*/
	private LanveriaProgressDialog proDialog = null;
	/**
	 * Full-screen frame added to the activity; it consumes touches so views under the popup get
	 * none.
	 */
	private FrameLayout fullscreen;
	/**
	 * Outer container holding the background panel and the cancel button; initView also has a
	 * local variable of the same name for the inner panel.
	 */
	private RelativeLayout relative;

	/**构造函数，用于活动弹出窗口*/
	public SubHuodongPopuWindow(Activity context, String huodongInfo,
			String mid, int size, HashMap<String, HashMap<String, Integer>> displayform_hash)
	{
		// proDialog is created only after initView, which is why the WebView callbacks registered
		// there check it for null.
		super();
		this.context = context;
		this.huodongInfo = huodongInfo;
		this.mid = mid;
		this._size = size;
		initView();
		proDialog = new LanveriaProgressDialog(context, displayform_hash);
	}

	private void startGame(String url)
	{
		// Offsets 5 and 11 are the lengths of "jump=" and "jump_param=". Because of the > 0 tests,
		// a match at index 0 counts as absent. For "x:?jump=5&jump_param=8", gameid is "5", cut at
		// the next "&", and roomid is "8", taken to the end.
		int jump_position = url.indexOf("jump=");
		int gameid_position = url.indexOf("jump_param=");
		String gameid = "", roomid = "";
		if (jump_position > 0)
		{
			// 获取jump参数值
			int gameid_end = url.indexOf("&", jump_position);
			if (gameid_end > 0)
			{
				gameid = url.substring(jump_position + 5, gameid_end);
			} else
			{
				gameid = url.substring(jump_position + 5, url.length());
			}
		}
		if (gameid_position > 0)
		{
			// 获取jump_param参数值
			roomid = url.substring(gameid_position + 11, url.length());
		}
		TreeMap<String, String> treemap = new TreeMap<String, String>();
		treemap.put("jump", gameid);
		treemap.put("jump_param", roomid);
	}
	/**同步cookie*/
	public static void synCookies(Context context)
	{
		// Creates and starts the cookie sync manager, then drops session cookies.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView()
	{
		
		// Starts the load timer that onProgressChanged compares against StaticParameter.Timeout.
		webview_loading_time = System.currentTimeMillis();
		_huodongLayout = new RelativeLayout(context);
		helpWebView = new BOWebView(context);
		try
		{

			// Looks up setLayerType by reflection and calls it with layer type 1
			// (View.LAYER_TYPE_SOFTWARE); a missing method is only logged.
			Method setLayerType = helpWebView.getClass().getMethod(
					"setLayerType",
					new Class[] { int.class, Paint.class });
			if (setLayerType != null)
			{
				setLayerType.invoke(helpWebView, 1, null);
			}
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		// Clears cache, view and history while in no-cache mode, then switches to
		// cache-else-network for later loads.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpWebView.clearCache(true);
		helpWebView.clearView();
		helpWebView.clearHistory();
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings helpWS = helpWebView.getSettings();
		helpWS.setLoadWithOverviewMode(true);
		helpWS.setUseWideViewPort(true);
		helpWS.setBuiltInZoomControls(false);
		helpWS.setJavaScriptEnabled(true);
		helpWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		helpWebView.setBackgroundColor(Color.TRANSPARENT);
		// This later call replaces the OUTSIDE_OVERLAY style set two lines above.
		helpWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		helpWS.setDefaultTextEncodingName("utf-8");
		helpWebView.requestFocus();
		// Downloads go to an external ACTION_VIEW intent instead of being fetched by the WebView.
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				if (proDialog != null)
					proDialog.dismiss();
				// History is cleared once, after the next page finishes, and the flag is reset.
				if (needToClearHistory)
				{
					needToClearHistory = false;
					helpWebView.clearHistory();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.i("huodong", url);
				// URLs with the client-api scheme close the popup and have their jump parameters
				// parsed. Any other URL that openOutside does not take loads here with the
				// progress dialog shown. Returning true stops the WebView from loading the URL
				// itself.
				if (url.startsWith("lanveria-client-api:"))
				{
					close(StaticParameter.huodong_anim_out);
					startGame(url);
				} else if (!StaticParameter.openOutside(view, url))
				{
					if (proDialog != null)
						proDialog.show();
					view.loadUrl(url);
				}
				return true;
			}
		});

		helpWebView.setWebChromeClient(new WebChromeClient()
		{

			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID)
			{
				// Accepts only console messages containing "clientSdk" from a source that
				// isPageHost accepts. Their "clientSdk" object is handed to Client.goTo, and parse
				// errors are ignored.
				if (message.contains("clientSdk") && StaticParameter.isPageHost(helpWebView, sourceID))
				{
					try
					{
						JSONObject jo = new JSONObject(message)
								.getJSONObject("clientSdk");
						Client api = new Client((Activity)StaticParameter._context);
						api.goTo(jo.toString());
					} catch (Exception e)
					{
					}
				}

				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result)
			{
				try
				{
					// defaultValue must be JSON carrying return_name and return_method; otherwise
					// the prompt is cancelled. Returning true suppresses the WebView's own prompt
					// dialog.
					final JSONObject json = new JSONObject(defaultValue);
					final AlertDialog dialog = new AlertDialog.Builder(context)
							.create();
					LanveriaInputDialog.Builder builder = new LanveriaInputDialog.Builder(
							context, json);
					builder.setPositiveButton("确定");
					builder.setNegativeButton("取消");
					builder.setCallback(new LanveriaInputDialog.InputDialog()
					{
						@Override
						public void CallBack(String str)
						{
							try
							{
								// Wraps the entered text and return_name in JSON and passes it to
								// the page function named by return_method. The prompt is then
								// confirmed with the text.
								JSONStringer jsonstring = new JSONStringer()
										.object()
										.key("return_content")
										.value(str)
										.key("return_name")
										.value(json.getString("return_name"))
										.endObject();

								loadurl(json.getString("return_method"),
										jsonstring.toString());

								result.confirm(str);

								dialog.cancel();
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}

						@Override
						public void CancelBack()
						{
							// Cancel still confirms the prompt, with no value, so the page's
							// prompt call returns.
							result.confirm();
							dialog.cancel();
						}

					});
					dialog.setView(builder.create());
					dialog.setCancelable(false);
					dialog.show();
				} catch (Exception e)
				{
					e.printStackTrace();
					result.cancel();
				}
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// The timer starts at the first progress below 100 after a reset and is cleared at
				// 100. If Timeout were 10000 and progress 40 arrived 12000 ms after the start, the
				// toast shows and the timer restarts from that moment.
				if (webview_loading_time == 0 && newProgress != 100)
				{
					webview_loading_time = System.currentTimeMillis();
				}
				if (newProgress == 100)
				{
					webview_loading_time = 0L;
				} else
				{
					if (System.currentTimeMillis() - webview_loading_time > StaticParameter.Timeout)
					{
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context,
								StaticParameter.network_bad_toast,
								Toast.LENGTH_SHORT).show();
					}
					super.onProgressChanged(view, newProgress);
				}
			}
		});

		if (StaticParameter.WebFuncList != null){
			// Exposes a Client to page JavaScript under the name in WebFuncList, only when that
			// name is set.
			helpWebView.addJavascriptInterface(new Client(context), StaticParameter.WebFuncList);
		}
		
		helpWebView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Back steps back through the history, or closes the popup when there is none. For
				// appid 9802, D-pad and enter keys call page functions left, right, up, down and
				// ascertain with an empty argument. Any other key returns false.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& helpWebView.canGoBack())
					{
						webview_loading_time = 0L;
						helpWebView.clearCache(true);
						helpWebView.goBack();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK
							&& !helpWebView.canGoBack())
					{
						{
							close(StaticParameter.huodong_anim_out);
							return true;
						}
					} else if (StaticParameter.appid
							.equalsIgnoreCase("9802"))
					{
						if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
						{
							loadurl("left", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
						{
							loadurl("right", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
						{
							loadurl("up", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
						{
							loadurl("down", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
								|| keyCode == KeyEvent.KEYCODE_ENTER)
						{
							loadurl("ascertain", "");
							return true;
						}
					}
				}
				return false;
			}
		});

		_huodongLayout.setFocusableInTouchMode(true);
		// Size 2 takes 9/10 of the width and 8/10 of the height, size 1 takes 3/5 of each, and any
		// other value takes 4/7. The division happens before the multiply: for 1280x720 with size
		// 2 this gives 1152x576.
		int relative_width = (_size == 2) ? (StaticParameter.screen_width / 10 * 9)
				: ((_size == 1) ? (StaticParameter.screen_width / 5 * 3)
						: (StaticParameter.screen_width / 7 * 4));
		int relative_height = (_size == 2) ? (StaticParameter.screen_height / 10 * 8)
				: ((_size == 1) ? (StaticParameter.screen_height / 5 * 3)
						: (StaticParameter.screen_height / 7 * 4));

		// 关闭按钮
		relative = new RelativeLayout(context);
		Button cancel = new Button(context);
		int cancel_width = 30;
		int cancel_height = 30;
		RelativeLayout.LayoutParams buttonparams = new RelativeLayout.LayoutParams(cancel_width, cancel_height);
		buttonparams.setMargins(relative_width - cancel_width, 0, 0, 0);
		// The button is 30 px, 80 px for widths in (860, 1280] and 120 px for (1280, 1920]. A left
		// margin of relative_width minus the button width puts it in the top-right corner.
		if (StaticParameter.screen_width <= 1280
				&& StaticParameter.screen_width > 860)
		{
			cancel_width = 80;
			cancel_height = 80;
			buttonparams = new RelativeLayout.LayoutParams(cancel_width, cancel_height);
			buttonparams.setMargins(relative_width - cancel_width, 0, 0, 0);
		} else if (StaticParameter.screen_width <= 1920
				&& StaticParameter.screen_width > 1280)
		{
			cancel_width = 120;
			cancel_height = 120;
			buttonparams = new RelativeLayout.LayoutParams(cancel_width, cancel_height);
			buttonparams.setMargins(relative_width - cancel_width, 0, 0, 0);
		}
		cancel.setLayoutParams(buttonparams);

		Drawable cancel_drawable = null;

		// Drawables come from bitmap_hash when cached there, otherwise JSONParseLayout generates
		// them.
		if (StaticParameter.bitmap_hash.containsKey("cancelbutton"))
			cancel_drawable = StaticParameter.bitmap_hash.get("cancelbutton");
		else
		{
			JSONParseLayout parselayout = new JSONParseLayout(context);
			cancel_drawable = parselayout.getCancelButton();
		}
		cancel.setBackgroundDrawable(cancel_drawable);
		cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				close(StaticParameter.huodong_anim_out);
			}

		});
		
		// The web layout is half a button narrower than the panel. For 1280 wide with size 2 and
		// an 80 px button: width 1112, left margin 8, top margin 6.
		RelativeLayout.LayoutParams huodongLayoutParams = new RelativeLayout.LayoutParams(
				relative_width - cancel_width / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
		huodongLayoutParams
				.setMargins(
						(_size == 2) ? cancel_width / 10
								: ((_size == 1) ? cancel_width / 8 : 5),
						cancel_height / 12, 0, 1);
		_huodongLayout.setLayoutParams(huodongLayoutParams);
		// Inner background panel, shifted down by a third of the button height so the button
		// overlaps its top corner.
		RelativeLayout relative = new RelativeLayout(context);
		RelativeLayout.LayoutParams backlayoutParams = new RelativeLayout.LayoutParams(relative_width
				- cancel_width / 3, relative_height);
		backlayoutParams.setMargins(0, cancel_height / 3, 0, 0);
		relative.setLayoutParams(backlayoutParams);
		Drawable drawable = null;
		if (StaticParameter.bitmap_hash.containsKey("subhuodongbg"))
			drawable = StaticParameter.bitmap_hash.get("subhuodongbg");
		else
		{
			JSONParseLayout parselayout = new JSONParseLayout(context);
			drawable = parselayout.getSubHuodongLayoutBG();
		}
		relative.setBackgroundDrawable(drawable);
		// For these appids the WebView fills the whole panel instead of reusing
		// huodongLayoutParams.
		if (StaticParameter.appid.equalsIgnoreCase("1000")
				|| StaticParameter.appid.equalsIgnoreCase("9300")
				|| StaticParameter.appid.equalsIgnoreCase("9605"))
		{
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(relative_width
					- cancel_width / 3, relative_height);
			helpWebView.setLayoutParams(layoutParams3);
		} else
		{
			helpWebView.setLayoutParams(huodongLayoutParams);
		}
		_huodongLayout.addView(helpWebView);
		relative.addView(_huodongLayout);

		if (StaticParameter.appid.equalsIgnoreCase("1000")
				|| StaticParameter.appid.equalsIgnoreCase("9300")
				|| StaticParameter.appid.equalsIgnoreCase("9605"))
		{
			top_relative = new RelativeLayout(context);
			RelativeLayout.LayoutParams top_params = new RelativeLayout.LayoutParams(relative_width
					- cancel_width / 3, relative_height);
			top_relative.setLayoutParams(top_params);
			Drawable top_drawable = null;

			top_drawable = StaticParameter.bitmap_hash.containsKey("huodongtop") ? StaticParameter.bitmap_hash
					.get("huodongtop") : new JSONParseLayout(context)
					.getHuodongLayoutTop();
			top_relative.setBackgroundDrawable(top_drawable);
			top_relative.setVisibility(View.VISIBLE);
			relative.addView(top_relative);
		}
		
		this.relative.addView(relative);
		this.relative.addView(cancel);
		this.relative.setVisibility(View.VISIBLE);

		// Container height adds the button height. It is centred horizontally, and its top margin
		// is a third of the free height: for 1280x720 with size 2, that is 1152x656 at margins 64
		// and 48.
		FrameLayout.LayoutParams relativeparams = new FrameLayout.LayoutParams(
				relative_width, relative_height + cancel_height);
		relativeparams.setMargins(
				(StaticParameter.screen_width - relative_width) / 2,
				(StaticParameter.screen_height - relative_height) / 3, 0, 0);
		this.relative.setVisibility(View.VISIBLE);
		this.relative.setLayoutParams(relativeparams);
		final FrameLayout.LayoutParams popuplp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		fullscreen = new FrameLayout(context);
		fullscreen.addView(this.relative);
		// 拦截全屏遮罩上的触摸事件
		fullscreen.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				return true;
			}
		});
		// Added to the activity as soon as it is constructed, before show loads anything.
		context.addContentView(fullscreen, popuplp);
	}

	/**关闭窗体*/
	@SuppressLint("NewApi")
	@Override
	public boolean close(int animation)
	{
		// Acts only while _huodongLayout is not GONE. It posts the teardown, calls single_close if
		// set and clears has_show_huodong; true means a close was started.
		if (_huodongLayout.getVisibility() != View.GONE)
		{
			Message m = new Message();
			m.what = HUODONG_CLOSE;
			handler.sendMessage(m);
			if (StaticParameter.single_close != null)
				StaticParameter.single_close.close();
			StaticParameter.has_show_huodong = false;
			return true;
		}
		return false;
	}

	/**点击web返回按钮*/
	public void goBack()
	{
		Message m = new Message();
		m.what = HUODONG_GOBACK;
		handler.sendMessage(m);
	}

	private Long webview_loading_time;

	/**刷新请求*/
	public void refresh()
	{
		// The new Handler is bound to the calling thread's Looper, so that thread needs one. It
		// then forwards the refresh message to the popup's handler.
		new Handler().post(new Runnable()
		{

			@Override
			public void run()
			{
				Message m = new Message();
				m.what = HUODONG_WEBVIEW_REFRESH;
				handler.sendMessage(m);
			}

		});
	}
	/**执行javascript方法*/
	public void loadurl(String tag, String info)
	{
		Message m = new Message();
		m.what = HUODONG_CALL_JS;
		// Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
		// again. Tag "f" with info it's gives javascript:f('it\'s').
		String url = "javascript:" + tag + "('" + info.replace("\\", "\\\\").replace("'", "\\'") + "')";
		m.obj = url;
		handler.sendMessage(m);
	}
	/**显示活动子窗体*/
	@Override
	public void show(String content, String orientation)
	{
		// Shows the layout and progress dialog, then loads related_url + huodongInfo + serialized
		// client data + related_act and updates the shared popup flags.
		_huodongLayout.setVisibility(View.VISIBLE);
		if (proDialog != null)
		{
			proDialog.show();
		}

		String pay_url = "";
		
		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(StaticParameter._context).getLanveriaData(
				StaticParameter._context);
		
		pay_url = StaticParameter.related_url+huodongInfo+data.getSerializeUrl()+StaticParameter.related_act;
		
		helpWebView.loadUrl(pay_url);
		StaticParameter.isHuodongWindow = false;
		StaticParameter.has_show_huodong = true;
	}

	private class WebViewDownLoadListener implements DownloadListener
	{

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength)
		{
			// Hands the download URL to whatever activity handles ACTION_VIEW.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
}
