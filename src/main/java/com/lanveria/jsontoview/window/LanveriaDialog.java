/*
 * General-purpose dialog whose showNormal() sizes the window from the height and width fields it
 * inherits, falling back to a fixed size; showFull() does nothing.
 */
package com.lanveria.jsontoview.window;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.dialog.BaseLanveriaDialog;
import com.solmelor.data.StaticParameter;

import java.util.Map;

/**
 * 通用dialog
 */
public class LanveriaDialog extends BaseLanveriaDialog {
	private static final String TAG = "LanveriaDialog";
	/**
	 * 通用dialog
	 */
	public LanveriaDialog(Context context, View view, Map<String,View> map_view) {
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
		if (height < 0 || width <0){
			height = 480;
			width = 800;
		}
		params.height = height;
		params.width = width;
		window.setAttributes(params);
		// The values printed are the screen size from StaticParameter, not the size just applied.
		L.i(TAG, "ContentDialog的宽高:"+StaticParameter.screen_height+" :  "+StaticParameter.screen_width);
	}
	
}
