/*
 * Full-screen dialog built on BaseLanveriaDialog that sizes its window to the screen dimensions
 * held in StaticParameter. Closing it also shows an optional toast and calls a method that
 * StaticParameter names, passing the current call type and a fixed JSON target string. Each focus
 * gain except the first refreshes the stored ViewUtil. other() finds the view tagged "sdk_webview"
 * and installs a back-key listener that steps back through the page history, or clears the page
 * and dismisses once no history is left.
 */
package com.lanveria.jsontoview.window;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.widget.BaseWebView;
import com.lanveria.jsontoview.window.dialog.BaseLanveriaDialog;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 通用全屏dialog
 */
public class FullDialog extends BaseLanveriaDialog {
	private static final String TAG = "ContentDialog";
	/**
	 * Stays true until the first focus change, so the focus gain that comes right after showing
	 * does not trigger a refresh.
	 */
	private boolean isFirst = true;
	/**
	 * 全屏dialog
	 */
	public FullDialog(Context context, View view, Map<String,View> map_view,ViewUtil viewUtil) {
		super(context, view, map_view);
		// Kept for onWindowFocusChanged, which checks it for null before refreshing.
		this.viewUtil = viewUtil;
	}
	//显示全屏
	public void showFull() {
		 Window window = getWindow();
		 WindowManager.LayoutParams params = window.getAttributes();
		 /*设置对话框大小*/
		 params.height = StaticParameter.screen_height;
		 params.width = StaticParameter.screen_width;
		 // Editing params alone does not resize the window; setAttributes applies the new height
		 // and width.
		 window.setAttributes(params);
		 L.i(TAG, "ContentDialog的宽高:"+StaticParameter.screen_height+" :  "+StaticParameter.screen_width);
	}
	//动态控制大小和位置
	public void showNormal() {
	}
	/**
	 * 强退活动刷新
	 */
	@Override
	public void dismiss() {
		// The dialog closes first, so it is gone even if the reflective call below fails; every
		// exception there is caught and printed.
		super.dismiss();
		try{		
		   if (StaticParameter.is_toast_show){
			   Toast.makeText(StaticParameter._context, "{\"target\":\"userRefresh\"}", Toast.LENGTH_LONG).show();
		   }
		   String map=StaticParameter.current_calllua_type;
		   // The class and method names come from StaticParameter: the method must be public and
		   // take two Strings, and the class needs a no-argument constructor for newInstance.
		   Class<?> cls = Class.forName(StaticParameter.call_lua);
		   Method method = cls.getMethod(StaticParameter.call_lua_method,String.class,String.class);
		   Object instance = cls.newInstance();
		   method.invoke(instance,map,"{\"target\":\"userRefresh\"}".toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	BaseWebView lanveriaWebView;
	//获取焦点
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		 // Example: after show(), the first gain only clears isFirst; a later regain, such as
		 // after a covering window closes, calls viewUtil.refresh().
		 if (hasFocus && !isFirst) {
			 if(viewUtil != null)
			 viewUtil.refresh();
		 }
		 isFirst = false;
	}
	
	
	public void other() {
		LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(context).getLanveriaData(context);
		// The URL built here is only passed to L.i below and is not loaded.
		String url = StaticParameter.related_url+lanveriaData.getAPIUrl()+lanveriaData.getSerializeUrl();
		lanveriaWebView = (BaseWebView)view.findViewWithTag("sdk_webview");
		// If no view carries the tag, no key listener is installed and the back key keeps its
		// default handling.
		if (lanveriaWebView != null) {
			L.i(TAG, "强退活动地址："+url);
			// 监听返回键盘
			this.setOnKeyListener(new OnKeyListener() {
				
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean result = false;
					if(lanveriaWebView == null){
						return result;
					}
					// Only ACTION_DOWN is handled, so a single press acts once; the matching
					// ACTION_UP returns false.
					if(event.getAction() == KeyEvent.ACTION_DOWN)
					{
						L.i(TAG, "监听返回按键：1");
						if (keyCode == KeyEvent.KEYCODE_BACK&&lanveriaWebView.canGoBack()) {
							L.i(TAG, "监听返回按键：2");
							lanveriaWebView.goBack(); // goBack()表示返回WebView的上一页面
							result = true;
						}else if(keyCode == KeyEvent.KEYCODE_BACK&&!lanveriaWebView.canGoBack())
						{
							L.i(TAG, "监听返回按键：3");
							lanveriaWebView.clearHistory();
							lanveriaWebView.clearCache(true);
							lanveriaWebView.clearView();
							dismiss();
							result = true;
						}
					}
					return result;
				}
			});
			} 
	}

}
