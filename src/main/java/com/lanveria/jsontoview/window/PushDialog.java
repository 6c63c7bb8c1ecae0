package com.lanveria.jsontoview.window;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.widget.BaseWebView;
import com.lanveria.jsontoview.window.dialog.BaseLanveriaDialog;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.util.Map;

/**
 * push弹窗
 */
public class PushDialog extends BaseLanveriaDialog {
	private static final String TAG = "PushDialog";
	public PushDialog(Context context, View view, Map<String,View> map_view) {
		super(context, view, map_view);
	}

	//显示全屏
	public void showFull() {
	}
	//动态控制大小和位置
	public void showNormal() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		 /*设置对话框大小*/
		params.height = StaticParameter.screen_height;
		 params.width = StaticParameter.screen_width;
		 L.i(TAG, "PushDialog的宽高:"+StaticParameter.screen_height+" :  "+StaticParameter.screen_width);
		 window.setAttributes(params);	
	}
	BaseWebView lanveriaWebView;
	/**
	 * The address is built from related_url plus the API and serialize parts from LanveriaData.
	 * Nothing is loaded if no view is tagged "push_window".
	 */
	public void other() {
		LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(context).getLanveriaData(context);
		String url = StaticParameter.related_url+lanveriaData.getAPIUrl()+lanveriaData.getSerializeUrl();
		lanveriaWebView = (BaseWebView)view.findViewWithTag("push_window");
		L.i(TAG, "强退活动地址："+url);
		if (lanveriaWebView != null) {
			lanveriaWebView.loadUrl(url);
		}
	}
	
	/**
	 * Must run after other(), since the listener reads lanveriaWebView at key time; while it is null,
	 * keys fall through unhandled.
	 */
	public void setOnKeyListener() 
	{
		// 监听返回键盘
		this.setOnKeyListener(new OnKeyListener() {
					
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						boolean result = false;
						if(lanveriaWebView == null){
							return result;
						}
						// Only key-down is handled, so each Back press acts once rather than again
						// on key-up.
						if(event.getAction() == KeyEvent.ACTION_DOWN)
						{
							if (keyCode == KeyEvent.KEYCODE_BACK&&lanveriaWebView.canGoBack()) {
								lanveriaWebView.goBack(); // goBack()表示返回WebView的上一页面
								result = true;
							}else if(keyCode == KeyEvent.KEYCODE_BACK&&!lanveriaWebView.canGoBack())
							{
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
