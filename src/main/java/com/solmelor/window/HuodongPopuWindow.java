/*
 * Shows a web page in a full-screen popup on top of an Activity, with the page URL built from
 * shared settings in StaticParameter. The four-argument constructor calls initView, which nests
 * the WebView in layouts and attaches them to the Activity, a wrapper with a back image, or a
 * dialog. show animates the popup in and only then calls loading to fetch the page. Close, reload,
 * back and JavaScript calls go through the handler as messages. A close message runs the exit
 * animation and then release, which detaches the views and resets the static flags that mark the
 * popup as open. The WebView clients handle a custom URL scheme, JS prompts shown as input
 * dialogs, "clientSdk" console messages, load-time toasts and the back key.
 */
package com.solmelor.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solmelor.base.BOWebView;
import com.solmelor.base.LanveriaCallBack;
import com.solmelor.base.JSONParseLayout;
import com.solmelor.base.PopupWindowBase;
import com.solmelor.client.Client;
import com.solmelor.common.AnimationExecuter;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressLint("SetJavaScriptEnabled")
public class HuodongPopuWindow extends PopupWindowBase {
	/**
	 * Hosting Activity. It receives the views through addContentView and is the Context for every
	 * dialog, toast and animation.
	 */
	private Activity context;
	/**
	 * Container around the WebView. close() reads its visibility to decide whether a close can
	 * start.
	 */
	private RelativeLayout _huodongLayout = null;
	private BOWebView helpWebView = null;
	/**
	 * Progress dialog for page loads. After each dismiss it is set to null, so later show and
	 * dismiss calls are skipped until a new one is assigned.
	 */
	private AlertDialog proDialog = null;
	/**
	 * Set by loading so that the first onPageFinished afterwards clears the history once, leaving
	 * the freshly loaded page with nothing behind it.
	 */
	private boolean needToClearHistory = false;
	/**
	 * True while the in or out animation runs. close() refuses to start while it is set, so only
	 * one close message is queued.
	 */
	private boolean isAniming = false;
	private RelativeLayout relative;
	private ImageView back_img;
	/**
	 * Time of the last back press that showed the "press again" toast. A second press within 2000
	 * ms closes the popup.
	 */
	private long keyTime = 0;
	private String huodongInfo;
	private String mid;
	private LayoutInflater inflater;
	LanveriaWebViewDialog dialog = null;
	private LinearLayout linear;
	/**
	 * Message codes handled by the handler below. The close codes carry the animation mode in
	 * arg1.
	 */
	public static final int HUODONG_CLOSE = 0;
	public static final int HUODONG_WEBVIEW_REFRESH = 1;
	public static final int HUODONG_CALL_JS = 2;
	public static final int HUODONG_GOBACK = 3;
	public static final int HUODONG_GOBACK_OR_CLOSE = 4;

	/**
	 * The no-argument Handler is bound to the Looper of the thread that constructs this object, so
	 * every WebView call made through messages runs on that thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case HUODONG_CLOSE:
						// For appid "9300" the back image runs its own animation beside the
						// layout's exit animation.
						if (back_img != null && StaticParameter.appid.equalsIgnoreCase("9300"))
							AnimationExecuter.execute(context, 6, back_img, null);
						// release runs only when the exit animation ends, so the views stay
						// attached while the animation plays.
						AnimationExecuter.execute(context, msg.arg1, _huodongLayout, new AnimationExecuter.AnimSimpleListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								isAniming = false;
								release();
							}
						});
						break;
					case HUODONG_WEBVIEW_REFRESH:
						try {
							helpWebView.reload();
							Toast.makeText(context, StaticParameter.refresh_webview_toast, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case HUODONG_CALL_JS:
						// obj is the "javascript:" URL built by loadurl.
						helpWebView.loadUrl(msg.obj.toString());
						break;
					case HUODONG_GOBACK:
						if (helpWebView.canGoBack()) {
							// A zero loading time makes onProgressChanged start a new timeout
							// window for the page being returned to.
							webview_loading_time = 0L;
							helpWebView.clearCache(true);
							helpWebView.goBack();
						}
						break;
					case HUODONG_GOBACK_OR_CLOSE:
						// A URL ending in "#index" counts as the root page, so the back image
						// closes the popup there instead of navigating back.
						if (helpWebView.canGoBack() && !helpWebView.getUrl().endsWith("#index")) {
							webview_loading_time = 0L;
							helpWebView.goBack();
						} else {
							if (back_img != null && StaticParameter.appid.equalsIgnoreCase("9300"))
								AnimationExecuter.execute(context, 6, back_img, null);
							AnimationExecuter.execute(context, msg.arg1, _huodongLayout, new AnimationExecuter.AnimSimpleListener() {
								@Override
								public void onAnimationEnd(Animation animation) {
									isAniming = false;
									release();
								}
							});
						}

						break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Start time in ms of the load being timed, or 0 when no load is timed. It is first set in
	 * initView.
	 */
	private Long webview_loading_time;

	/**
	 * Builds no views and no progress dialog. Only the four-argument constructor calls initView.
	 */
	public HuodongPopuWindow(Activity mcontext) {
		this.context = mcontext;
	}

	/**
	 * initView runs first and attaches the views at once. The progress dialog class chosen depends
	 * on appid, and resource is passed on to it.
	 */
	public HuodongPopuWindow(Activity mcontext, String info, String mid, HashMap<String, HashMap<String, Integer>> resource) {
		this.context = mcontext;
		huodongInfo = info;
		this.mid = mid;
		initView();
		if (StaticParameter.appid.equalsIgnoreCase("9802")) {
			proDialog = new LanveriaProgressDialogTV(mcontext, resource);
		} else {
			proDialog = new LanveriaProgressDialog(mcontext, resource);
		}
	}

	/**
	 * Handler() needs a Looper on the calling thread. The refresh message is posted from a second
	 * handler bound to that thread.
	 */
	public void refresh() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = HUODONG_WEBVIEW_REFRESH;
				handler.sendMessage(msg);
			}
		});
	}

	public void goBack() {
		Message msg = new Message();
		msg.what = HUODONG_GOBACK;
		handler.sendMessage(msg);
	}

	/**
	 * Builds a JS call with params as a single string argument. For example, method "m" with
	 * params "it's" gives javascript:m('it\'s'), and null params gives javascript:m('null').
	 */
	public void loadurl(String method, String params) {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		// escape so the argument stays inside the single-quoted JS string literal
		String escaped = params == null ? null : params.replace("\\", "\\\\").replace("'", "\\'");
		msg.obj = "javascript:" + method + "('" + escaped + "')";
		handler.sendMessage(msg);
	}

	@Override
	public void show(final String info, String mid) {
		_huodongLayout.setVisibility(View.VISIBLE);
		helpWebView.clearView();
		isAniming = true;
		AnimationExecuter.execute(context, StaticParameter.huodong_anim_in, _huodongLayout,
				new AnimationExecuter.AnimSimpleListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						isAniming = false;
						loading(info, mid);
					}
				});
	}

	/**
	 * Does nothing unless the Activity window has a decor view.
	 */
	private void loading(String info, String mid) {
		if (context.getWindow().getDecorView() != null) {
			if (proDialog != null)
				proDialog.show();
			huodongInfo = info;
			// A new non-null mid switches the cache mode to LOAD_DEFAULT and replaces the stored
			// mid. A null or equal mid keeps the current mode.
			if (null != mid && !mid.equals(this.mid)) {
				helpWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				helpWebView.clearCache(true);
				helpWebView.clearHistory();
				this.mid = mid;
			}
			_huodongLayout.setVisibility(View.VISIBLE);
			helpWebView.clearCache(true);
			helpWebView.clearHistory();
			helpWebView.clearView();
			needToClearHistory = true;
			LanveriaAPI.LanveriaData data = LanveriaAPI
					.getInstance(StaticParameter._context)
					.getLanveriaData(StaticParameter._context);
			String url;
			// The URL is huodongUrl followed by the API URL and the serialized data. Suffixes
			// start with "&", so the query is expected to exist already. With fullscreen on,
			// act_id "7" and is_act_id set, the URL ends
			// "&fullscreen=true&goto=0&p=show&act_id=7".
			url = StaticParameter.huodongUrl + data.getAPIUrl() + data.getSerializeUrl();
			if (StaticParameter.isfullscreen) {
				url += "&fullscreen=true";
			}
			if (StaticParameter.act_id==null||!StaticParameter.is_act_id) {
				helpWebView.loadUrl(url);
			} else {
				url += "&goto=0&p=show&act_id=" + StaticParameter.act_id;
				helpWebView.loadUrl(url);
			}
			// Marks the popup as shown until release clears these flags.
			StaticParameter.isHuodongWindow = true;
			StaticParameter.has_show_huodong = true;
			// Logs the ms elapsed since StaticParameter.need_time.
			Log.i("耗费时长", String.valueOf(System.currentTimeMillis() - StaticParameter.need_time) + "ms");
		}
	}

	@Override
	public boolean close(int mode) {
		boolean isClosePath = false;
		if (_huodongLayout.getVisibility() == View.GONE || isAniming) {
			isClosePath = false;
		} else {
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
			isAniming = true;
			Message msg = new Message();
			msg.what = HUODONG_CLOSE;
			msg.arg1 = mode;
			handler.sendMessage(msg);
			isClosePath = true;
		}
		return isClosePath;
	}

	@SuppressLint("NewApi")
	private void release() {
		_huodongLayout.clearAnimation();
		linear.removeAllViews();
		linear.setBackgroundDrawable(null);
		PopupwindowManager.getInstance().release();
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
		((ViewGroup) linear.getParent()).removeView(linear);
		if (relative != null) {
			relative.removeAllViews();
			relative.setBackgroundDrawable(null);
			((ViewGroup) relative.getParent()).removeView(relative);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		if (StaticParameter.close != null) {
			StaticParameter.close.close();
		}
		StaticParameter.isShowHuodong = false;
		StaticParameter.isHuodongWindow = false;
		StaticParameter.has_show_huodong = false;
		StaticParameter.is_act_id = false;
		StaticParameter.act_id = null;
	}

	@Override
	protected void initView() {
		// Sets the load timer so the first progress callbacks measure from view creation.
		webview_loading_time = System.currentTimeMillis();
		_huodongLayout = new RelativeLayout(context);

		helpWebView = new BOWebView(context);
		// software layer type, set through reflection
		Method m;
		try {
			m = helpWebView.getClass().getMethod("setLayerType", int.class, Paint.class);
			if (m != null) {
				m.invoke(helpWebView, View.LAYER_TYPE_SOFTWARE, null);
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
		// The cache is cleared while in no-cache mode. Later loads then use
		// LOAD_CACHE_ELSE_NETWORK.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpWebView.clearCache(true);
		helpWebView.clearView();
		helpWebView.clearHistory();
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		WebSettings webSettings = helpWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(Color.TRANSPARENT);
		webSettings.setDefaultTextEncodingName("utf-8");
		// For appid "9802" the WebView does not take focus here, and it is made unfocusable
		// further down.
		if (!StaticParameter.appid.equalsIgnoreCase("9802")) {
			helpWebView.requestFocus();
			helpWebView.setFocusable(true);
		}
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// A finished page stops the timeout timer and drops the progress dialog.
				webview_loading_time = 0L;
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}

				if (needToClearHistory) {
					needToClearHistory = false;
					helpWebView.clearHistory();
				}

				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Replaces the page body with the network error text centred by CSS. It then runs
				// a network check, and a second check if the first fails. The results are not
				// used.
				view.loadUrl("javascript:document.body.innerHTML=\"" + "<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%)'>" + StaticParameter.webview_network_error_text + "</p>" + "\"");
				StaticParameter.AutoNetWorkCheck(new LanveriaCallBack() {
					@Override
					public void execute(boolean isSuccess) {
						if (!isSuccess) {
							StaticParameter.AutoNetWorkCheck2(new LanveriaCallBack() {
								@Override
								public void execute(boolean isSuccess) {
								}
							});
						}
					}
				});
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("huodong", url);
				if (url.startsWith("lanveria-client-api:")) {
					close(StaticParameter.huodong_anim_out);
					startGame(url);
				} else if (!StaticParameter.openOutside(view, url)) {
					if (proDialog != null) {
						proDialog.show();
					}
					helpWebView.clearHistory();
					view.loadUrl(url);
				}
				return true;
			}
		});

		helpWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				// Reacts only to messages containing "clientSdk" from a source that isPageHost
				// accepts. The message must be JSON with a "clientSdk" object, which is handed to
				// Client.goTo. Parse errors are dropped silently.
				if (message.contains("clientSdk") && StaticParameter.isPageHost(helpWebView, sourceID)) {
					Log.i("监测到特定规则", message);//可以触发特定方法的 client
					try {
						JSONObject obj = new JSONObject(message).getJSONObject("clientSdk");

						Client client = new Client((Activity) StaticParameter._context);
						client.goTo(obj.toString());
					} catch (Exception e) {
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
				try {
					final JSONObject obj = new JSONObject(defaultValue);
					final AlertDialog dialog = new AlertDialog.Builder(context).create();
					LanveriaInputDialog.Builder inputBuilder = new LanveriaInputDialog.Builder(context, obj);
					inputBuilder.setPositiveButton("确定");
					inputBuilder.setNegativeButton("取消");
					inputBuilder.setCallback(new LanveriaInputDialog.InputDialog() {
						@Override
						public void CallBack(String content) {
							// If a required key is missing, getString throws and the exception is
							// printed. The prompt result and dialog are then left untouched.
							StaticParameter.isShowInputDialog = false;
							try {
								JSONStringer str = new JSONStringer();
								str.object().key("return_content").value(content).key("return_name").value(obj.getString("return_name")).endObject();
								loadurl(obj.getString("return_method"), str.toString());
								result.confirm(content);
								dialog.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void CancelBack() {
							StaticParameter.isShowInputDialog = false;
							result.confirm();
							dialog.cancel();
						}
					});
					dialog.setView(inputBuilder.create());
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
					// Stays true while the modal input dialog is open. Both callbacks reset it.
					StaticParameter.isShowInputDialog = true;
				} catch (Exception e) {
					e.printStackTrace();
					result.cancel();
				}
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// With Timeout 10000, a load timed from t=0 that is still below 100 at t=12000
				// shows the toast and restarts the window at 12000. Progress 100 resets the timer
				// to 0.
				if (webview_loading_time == 0L && newProgress != 100) {
					webview_loading_time = System.currentTimeMillis();
				}
				if (newProgress == 100) {
					webview_loading_time = 0L;
				} else {
					if (System.currentTimeMillis() - webview_loading_time > StaticParameter.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParameter.network_bad_toast, Toast.LENGTH_SHORT).show();
					}
					super.onProgressChanged(view, newProgress);
				}

			}

		});

		// The Client is exposed to page scripts under the name held in WebFuncList, but only when
		// that name is set.
		if (StaticParameter.WebFuncList != null) {
			helpWebView.addJavascriptInterface(new Client(context), StaticParameter.WebFuncList);
		}

		helpWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d("HuodongPopuWindow", "key back listener");
				// Back at an "#index" page, or with no history, closes at once if is_close_huodong
				// is set. Otherwise the first press shows a toast and a second press within 2000
				// ms closes. Back with history goes back. For appid "9802" the D-pad keys call
				// left(''), right(''), up(''), down('') or ascertain(''). Unhandled keys return
				// false so default handling runs.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && helpWebView.getUrl() != null && helpWebView.getUrl().endsWith("#index")) {
						if (StaticParameter.is_close_huodong) {
							close(StaticParameter.huodong_anim_out);
							return true;
						} else if (System.currentTimeMillis() - keyTime > 2000) {
							keyTime = System.currentTimeMillis();
							Toast.makeText(context, StaticParameter.close_webview_toast, Toast.LENGTH_SHORT).show();
							return true;
						} else {
							close(StaticParameter.huodong_anim_out);
							return true;
						}
					} else if (keyCode == KeyEvent.KEYCODE_BACK && helpWebView.canGoBack()) {
						webview_loading_time = 0L;
						helpWebView.goBack();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK && !helpWebView.canGoBack()) {
						if (StaticParameter.is_close_huodong) {
							close(StaticParameter.huodong_anim_out);
							return true;
						} else if (System.currentTimeMillis() - keyTime > 2000) {
							keyTime = System.currentTimeMillis();
							Toast.makeText(context, StaticParameter.close_webview_toast, Toast.LENGTH_SHORT).show();
							return true;
						} else {
							close(StaticParameter.huodong_anim_out);
							return true;
						}
					} else if (StaticParameter.appid.equalsIgnoreCase("9802")) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							loadurl("left", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							loadurl("right", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							loadurl("up", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							loadurl("down", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
							loadurl("ascertain", "");
							return true;
						}

					}
				}
				return false;
			}
		});

		if (StaticParameter.appid.equalsIgnoreCase("9802")) {
			helpWebView.setFocusable(false);
		}

		_huodongLayout.setFocusableInTouchMode(true);

		ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The nesting is WebView inside _huodongLayout inside linear. linear is then attached in
		// one of three ways below.
		linear = new LinearLayout(context);
		linear.setLayoutParams(layoutparams);

		_huodongLayout.setLayoutParams(layoutparams2);
		// A non-zero resource id wins. Otherwise a cached "huodongbg" drawable is used, and
		// failing that one built by JSONParseLayout.
		if (StaticParameter.huodonglayoutbg != 0) {
			_huodongLayout.setBackgroundResource(StaticParameter.huodonglayoutbg);
		} else {
			_huodongLayout.setBackgroundDrawable(StaticParameter.bitmap_hash
					.containsKey("huodongbg") ? StaticParameter.bitmap_hash
					.get("huodongbg") : new JSONParseLayout(context)
					.getHuodongLayoutBG());
		}
		helpWebView.setLayoutParams(layoutparams);
		_huodongLayout.addView(helpWebView);
		linear.addView(_huodongLayout);
		linear.setVisibility(View.VISIBLE);
		// Shared layout params, created once and reused by every popup that attaches through
		// addContentView.
		if (StaticParameter.layoutparams == null) {
			StaticParameter.layoutparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// A back image is added only for these appids or when is_sdk_back_button is set. relative
		// then wraps linear.
		if (StaticParameter.appid.equalsIgnoreCase("9300") || StaticParameter.appid.equalsIgnoreCase("9301") || StaticParameter.is_sdk_back_button) {
			relative = new RelativeLayout(context);
			JSONParseLayout parseLayout = new JSONParseLayout(context);
			back_img = new ImageView(context);
			RelativeLayout.LayoutParams params;
			if (StaticParameter.appid.equalsIgnoreCase("9301")) {
				params = new RelativeLayout.LayoutParams(parseLayout.getRealSize("90|auto", 0),
						parseLayout.getRealSize("126|auto", 1));
				params.setMargins(parseLayout.getMarginSize("22|auto", 0), parseLayout.getMarginSize("6|auto", 1), 0, 0);
			} else {
				params = new RelativeLayout.LayoutParams(parseLayout.getRealSize("80|auto", 0),
						parseLayout.getRealSize("82|auto", 1));
				params.setMargins(parseLayout.getMarginSize("18|auto", 0), 0, 0, 0);
			}

			back_img.setLayoutParams(params);
			back_img.setImageBitmap(JSONParseLayout.getImageFromAssetsFile(
					context, "image/back.png"));
			// The back image goes back, or closes at "#index" or with no history, using the out
			// animation.
			back_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = HUODONG_GOBACK_OR_CLOSE;
					msg.arg1 = StaticParameter.huodong_anim_out;
					handler.sendMessage(msg);
				}
			});
			// For "9300" the back image sits beside linear in relative and runs its own animation.
			// Otherwise it is drawn inside _huodongLayout over the WebView.
			if (StaticParameter.appid.equalsIgnoreCase("9300")) {
				AnimationExecuter.execute(context, 5, back_img, null);
				relative.addView(linear);
				relative.addView(back_img);
				context.addContentView(relative, StaticParameter.layoutparams);
			} else {
				_huodongLayout.addView(back_img);
				relative.addView(linear);
				context.addContentView(relative, StaticParameter.layoutparams);
			}
		} else {
			if (StaticParameter.appid.equalsIgnoreCase("9802")) {
				dialog = new LanveriaWebViewDialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
				dialog.setWebView(helpWebView);
				// Passes the current values of webview_loading_time and keyTime. Later changes in
				// this class are not seen by the dialog.
				dialog.setValue(webview_loading_time, keyTime);
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.setContentView(linear, lp);
				dialog.show();
			} else {
				// Without a back image or dialog, linear goes straight into the Activity content.
				context.addContentView(linear, StaticParameter.layoutparams);
			}

		}
	}

	private void startGame(String url) {
		// jump runs to the next "&", and jump_param runs to the end of the URL. For
		// "...?jump=2&jump_param=a=b&c", jump is "2" and jump_param is "a=b&c". A missing key
		// gives "".
		int jumpindex = url.indexOf("jump=");
		int jump_paramIndex = url.indexOf("jump_param=");
		String jump = jumpindex > 0 ? url.substring(
				jumpindex + "jump=".length(),
				url.indexOf("&", jumpindex) > 0 ? url.indexOf("&", jumpindex) : url.length())
				: "";
		String jumpparams = jump_paramIndex > 0 ? url.substring(jump_paramIndex
				+ "jump_param=".length(), url.length()) : "";
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("jump", jump);
		params.put("jump_param", jumpparams);
	}

	/**
	 * Starts cookie syncing and removes session cookies. Other cookies are left in place.
	 */
	public static void synCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
	}

	public WebView getHelpWebView() {
		return helpWebView;
	}

	/* 基于HTTP的下载功能 */
	private class WebViewDownLoadListener implements DownloadListener {
		/**
		 * The download URL is handed to an ACTION_VIEW activity. startActivity throws if no
		 * activity can handle the URL.
		 */
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Log.d("mahjong", "活动是否需要下载，下载的地址 ： " + url);
			Log.d("mahjong", "活动是否需要下载，下载的大小 ： " + contentLength);
			Uri uri = Uri.parse(url);
			Intent query = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(query);
		}
	}

}
