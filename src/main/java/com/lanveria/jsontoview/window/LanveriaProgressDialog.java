/*
 * Static helpers that manage one shared loading dialog stored in StaticParameter.processDialog.
 * The first show() builds it from the "loading.json" asset through ViewUtil, wrapping the view in
 * a LanveriaDialog; if loading fails, a spinner ProgressDialog showing StaticParameter.loading is
 * used instead. Later calls show the same instance again. If showing it throws, it is discarded
 * and rebuilt from the asset. dismiss() only hides the dialog, keeping it for reuse.
 */
package com.lanveria.jsontoview.window;

import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.View;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

/**
 * 圈圈显示
 */
public class LanveriaProgressDialog extends BaseOnClickListener{
	private static final String TAG = "LanveriaProgressDialog";
	

	@Override
	public void setParam(String param) {
	}
	
	@Override
	public void Click(View v) {
		
	}
	
	/**
	 * 隐藏圈圈显示
	 */
	public static void dismiss() {
		// The instance is not cleared here, so the next show() reuses it.
		if (StaticParameter.processDialog != null)	{
			if (StaticParameter.processDialog.isShowing()) {
				StaticParameter.processDialog.dismiss();
			}
		}
	}
	
	/**
	 * 显示圈圈
	 */
	public static void show(){
		// Returns early while the activity is finishing, since a dialog shown there would have no
		// live window.
		if(context.isFinishing()){
			L.i(TAG, "context已经销毁了");
			return;
		}else{
			L.i(TAG, "context没有销毁了");
		}
		SystemClock.currentThreadTimeMillis();
		if (StaticParameter.processDialog == null)	{
				new ViewUtil().createViewAssets(context, "loading.json", null, null, new ViewUtil.LoadViewOnListener() {
					
					@Override
					public void loadSuccess(ViewUtil object, View view,HashMap<String, View> map) {
						// Checked again because processDialog may have been set between the load
						// request and this callback; the existing dialog is not replaced.
						if (StaticParameter.processDialog == null)	{
							StaticParameter.processDialog = new LanveriaDialog(context,view,map);
							StaticParameter.processDialog.show();
						}
					}
					
					@Override
					public void loadFailure(String message) {		
						L.i(TAG, message);
						if (StaticParameter.processDialog == null)	{
							StaticParameter.processDialog = new ProgressDialog(context);
							ProgressDialog ps = (ProgressDialog)StaticParameter.processDialog;
							ps.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
							ps.setMessage(StaticParameter.loading);
							if (StaticParameter.processDialog != null) {
								if(!StaticParameter.processDialog.isShowing())
								StaticParameter.processDialog.show();
							}												
						}	
					}
				});										
		} else {
			if (!StaticParameter.processDialog.isShowing()) {
				// When show() throws, the old dialog is cleared and rebuilt from the asset; on
				// this path a failed load leaves no dialog and has no spinner fallback.
				try {
					StaticParameter.processDialog.show();
				} catch (Exception e) {
					StaticParameter.processDialog.dismiss();
					StaticParameter.processDialog = null;
					new ViewUtil().createViewAssets(context, "loading.json", null, null, new ViewUtil.LoadViewOnListener() {
						
						@Override
						public void loadSuccess(ViewUtil object, View view,HashMap<String, View> map) {
							StaticParameter.processDialog = new LanveriaDialog(context,view,map);
							StaticParameter.processDialog.show();									
						}
						
						@Override
						public void loadFailure(String message) {
							L.i(TAG, message);										
						}
					});
				}
			}
		}
	}
}
