/*
 * Opens a full-screen dialog around a WebView supplied through setWebView, and maps the back key,
 * plus the D-pad for one appid, to actions. Closing and JavaScript calls are posted as messages to
 * a Handler created with the dialog, which either closes the window through Client or loads a
 * javascript: URL. setWebView must be called before key events or JS messages arrive, since both
 * use helpWebView.
 */
package com.solmelor.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.solmelor.client.Client;
import com.solmelor.data.StaticParameter;

public class LanveriaWebViewDialog extends Dialog{
	public WebView helpWebView;
	private Long webview_loading_time;
	private long keyTime=0;
	private Activity context;
	public final static int HUODONG_CLOSE = 0;
	public final static int HUODONG_CALL_JS = 2;
	public LanveriaWebViewDialog(Context context) {
		super(context, android.R.style.Theme);  
		setOwnerActivity((Activity)context);
		this.context = (Activity)context;
	}

	/**
	 * Queues the close instead of performing it, and always returns true.
	 */
	public   boolean close(int type) {
		Message msg = new Message();  
		msg.what = HUODONG_CLOSE;  
		msg.arg1 = type;  
		handler.sendMessage(msg);  
		return true;
	}
	
	public void loadurl(String method, String value) {
		Message msg = new Message();  
		msg.what = HUODONG_CALL_JS;  
		// Builds a call with one single-quoted string argument; for example, method left with an
		// empty value gives javascript:left('').
		msg.obj = "javascript:" + method + "(" + "'" + value + "'" + ")";
		handler.sendMessage(msg);
	}
	
	/**
	 * Handler() binds to the looper of the thread that constructs the dialog. Any exception while
	 * handling, such as a null WebView, is printed and swallowed.
	 */
	public Handler handler = new Handler(){  
		@Override  
		public void handleMessage(Message msg) {  
			try {

				switch (msg.what) {
				case HUODONG_CLOSE:
					Client cli = new Client(context);
					cli.close(StaticParameter.huodong_anim_out);
					break;
				case HUODONG_CALL_JS:
					helpWebView.loadUrl(msg.obj.toString());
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

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only key-down events are handled; key-up events and any key not matched below return
		// false.
		if(event.getAction() == KeyEvent.ACTION_DOWN){  
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(this.helpWebView.canGoBack()){  
					// While an input dialog is showing, back is consumed without navigating.
					if(!StaticParameter.isShowInputDialog){
						webview_loading_time = 0l;
						this.helpWebView.goBack(); //goBack()表示返回WebView的上一页面 
					}
					return true;
				}  
			}
			if (keyCode == KeyEvent.KEYCODE_BACK && !this.helpWebView.canGoBack()) {
				if (!StaticParameter.is_close_huodong) {
					// Two back presses within 2000 ms close the window. With keyTime at 10000, a
					// press at 11000 differs by 1000 and dismisses, while a press at 13000 only
					// shows the toast and resets keyTime.
					if (System.currentTimeMillis() - keyTime > 2000l) { 
						keyTime = System.currentTimeMillis();
						Toast.makeText(context, StaticParameter.close_webview_toast,
								Toast.LENGTH_SHORT).show();
						return true;
					} else {
						this.dismiss();
						close(StaticParameter.huodong_anim_out);
					}
				} else {
					this.dismiss();
					close(StaticParameter.huodong_anim_out);
				}
				return true;
			}

			// For this appid, D-pad and enter keys call the page functions left, right, up, down
			// and ascertain with an empty argument.
			if (StaticParameter.appid.equalsIgnoreCase("9802")) {
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					loadurl("left", "");
					return true;
				} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					loadurl("right", "");
					return true;
				} else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					loadurl("up", "");
					return true;
				} else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					loadurl("down", "");
					return true;
				} else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
					loadurl("ascertain", "");
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Besides storing the two values, sets global flags that are read elsewhere, for example by
	 * cancelRequest in the progress dialog.
	 */
	public void setValue(Long webview_loading_time, Long keyTime) {
		this.webview_loading_time = webview_loading_time;
		this.keyTime = keyTime;
		StaticParameter.isHuodongWindow = true;
		StaticParameter.has_show_huodong = true; 
	}

	public void setWebView(WebView helpWebView) {
		this.helpWebView = helpWebView;
	}

}
