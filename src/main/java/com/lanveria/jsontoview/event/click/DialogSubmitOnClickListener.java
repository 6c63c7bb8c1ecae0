/*
 * Submits a dialog's input fields. The click finds the LanveriaDialog stored on the root view
 * under DynamicView.dialog_tag, dismisses it and reads its key-to-View map. It then sends each
 * TextView's trimmed text as a request parameter to the URL built from the param. The request runs
 * on the shared thread pool, and its reply is only logged.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;
import android.widget.TextView;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.LanveriaDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Dialog 点击提交响应事件 ,并关闭Dialog
 */
public class DialogSubmitOnClickListener extends BaseOnClickListener {

	public DialogSubmitOnClickListener() {

	}

	@Override
	public void setParam(final String param) {
		this.param = param;
	}

	private static final String TAG = "DialogSubmitOnClickListener";

	@Override
	public void Click(View view) {
		Map<String, View> map = null;
		
		try {
			View rootView = view.getRootView();
			if (rootView != null) {
				LanveriaDialog dialog = (LanveriaDialog) rootView
						.getTag(DynamicView.dialog_tag);
				if (dialog != null) {
					// Dismiss runs before the map is read, so the dialog closes even when the
					// submit later sends nothing. Any lookup or cast failure is logged and leaves
					// map null.
					dialog.dismiss();
					map = dialog.getMap();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			L.i(TAG, "提交DialogSubmit出现异常");
		}
		
		String dataURL = null;
		if (param != null) {
			dataURL = param;
			// This local map shadows the param field, whose value was already copied into dataURL
			// above.
			HashMap<String, String> param = new HashMap<String, String>();
			if (map != null && map.size() > 0) {
				// 有View；可被提交的数据
				Set<Entry<String, View>> be = map.entrySet();
				for (Entry<String, View> entry : be) {
					String k = entry.getKey();
					View v = entry.getValue();
					// Only TextView values, including subclasses such as EditText, are sent; other
					// views in the map are skipped.
					if (v instanceof TextView) {
						String data = ((TextView) v).getText().toString()
								.trim();
						param.put(k, data);
					}

				}
				String submitURL = Config.get_submit(dataURL, param);
				NetWrokRunnable runnable = new NetWrokRunnable(submitURL,
						new NetworkCallBack() {

							@Override
							public void loadJsonDataSuccess(String obj) {
								L.i(TAG, obj);
							}

							@Override
							public void loadJsonDataFailure() {
							}
						});
				// The request runs off the calling thread. Nothing is sent when the param is null
				// or the dialog had no views.
				ThreadPoolFactory.getThreadPool().execute(runnable);
			}
		}
	}
}
