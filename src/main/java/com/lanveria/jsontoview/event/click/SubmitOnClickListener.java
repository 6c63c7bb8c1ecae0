/*
 * Runs a submit action described by a JSON param. It checks the verify rules and may close the
 * current window. Then it opens a new dialog filled from the current data while fetching the
 * submit URL, opens a plain dialog, or only fetches the URL. The fetch runs on the shared thread
 * pool, and its result and the new dialog's ViewUtil are both posted to handler. Once both have
 * arrived, handler feeds the fetched data into that ViewUtil.
 */
package com.lanveria.jsontoview.event.click;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitOnClickListener extends BaseOnClickListener {

	private static final String TAG = "SubmitOnClickListener";

	/**
	 * 提交数据，按配置校验、关闭当前窗口或弹出新窗口
	 */
	@Override
	public void Click(View view) {
		if (param != null&&!param.trim().equalsIgnoreCase("")) {// 如果为null就不处理

			JSONObject object;
			try {
				object = new JSONObject(param);
				String nullParam = null;
				// Missing keys fall back to false, null or an empty string, so a param of {}
				// reaches the verify step with no URL and no dialog.
				boolean isCurrentData = object.optBoolean("lastData");
				JSONArray obj = object.optJSONArray("tags");
				String submit = object.optString("url");
				String dialog = object.optString("dialog");
				boolean isclose = object.optBoolean("close");
				JSONArray verify = object.optJSONArray("verify");

				if (view.getRootView() != null) {
					if (isCurrentData) {
						nullParam = getCurrentData();
					}
					// Stays null when url is empty, and that null is what getServiceData receives.
					String get_submit = null;
					if (submit != null && !"".equalsIgnoreCase(submit)) {
						get_submit = Config.get_submit(submit, getMapData(obj));
					}

					if (verify(verify)) {

						if (isclose) {
							closeDialog();
						}
						if (dialog != null && !"".equalsIgnoreCase(dialog)) {
							if (nullParam != null && !"".equalsIgnoreCase(nullParam)) {
								// The view is built from the dialog name and the current data. Its
								// ViewUtil reaches handler as VIEWUTIL, whether or not the fetch
								// below has already posted NEW_DATA.
								new ViewUtil().createView_Data(context, dialog, nullParam, DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {

									@Override
									public void loadFailure(String errorCode) {
										if (errorCode != null && !TextUtils.isEmpty(errorCode)) {

											// Errors go to the shared handler in StaticParameter
											// with code 3, not to this listener's handler.
											Message message = StaticParameter.handler.obtainMessage();
											message.what = 3;
											message.obj = errorCode;
											StaticParameter.handler.sendMessage(message);

										}
									}

									@Override
									public void loadSuccess(final ViewUtil viewUtil, View rootView, HashMap<String, View> allComponent) {

										new LanveriaDialog(context, rootView, allComponent).show();
										Message message = handler.obtainMessage();
										message.what = VIEWUTIL;
										message.obj = viewUtil;
										handler.sendMessage(message);

									}

								});

								getServiceData(get_submit);
							} else {
								showNormalDialog(dialog, get_submit, callBack);
							}

						} else {
							getServiceData(get_submit);
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				L.i(TAG, "param错误");
			}

		}

	}

	/**
	 * Keeps the last data and ViewUtil it has seen across messages, so the two may arrive in
	 * either order; once both are set, every later message applies the data again. It is created
	 * with the no-argument constructor, so it runs on the looper of the thread that builds this
	 * listener.
	 */
	public Handler handler = new Handler() {
		String data =null;
		ViewUtil viewUtil =null;
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEW_DATA:
				data = msg.obj.toString();
				break;

			case VIEWUTIL:
				viewUtil = (ViewUtil) msg.obj;
				break;
			default:
				break;
			}
			
			if(data!=null&&viewUtil!=null){
				viewUtil.setStaticData(data);
			}
			super.handleMessage(msg);

		};
	};
	public static final int NEW_DATA = 1;
	public static final int VIEWUTIL = 2;

	/**
	 * 请求数据
	 * 
	 * @param url
	 */
	public void getServiceData(String url) {

		NetWrokRunnable netWrokRunnable = new NetWrokRunnable(url, new NetworkCallBack() {

			@Override
			public void loadJsonDataSuccess(String data) {
				Message message = handler.obtainMessage();
				message.what = NEW_DATA;
				message.obj = data;
				handler.sendMessage(message);
			}

			@Override
			public void loadJsonDataFailure() {

			}
		});

		ThreadPoolFactory.getThreadPool().execute(netWrokRunnable);

	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

}
