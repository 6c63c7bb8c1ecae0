/*
 * Handles a click that spins a lottery wheel and then shows a result dialog. Click splits its
 * param into a dialog layout URL and a submit action, finds the LuckyPanView, and, when the wheel
 * is idle, fetches the draw on the shared thread pool. Results come back through handler: message
 * 1 starts the wheel at the JSON index and keeps that JSON. Message 2 is sent when the wheel stops
 * and builds the dialog from the kept JSON.
 */
package com.lanveria.jsontoview.event.useless;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanveria.catur.R;
import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.widget.LuckyPanView;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryOnClickListener extends BaseOnClickListener {
	private static final String TAG = "LotteryOnClickListener";
	BaseActionListener.CallBack back;
	LuckyPanView mLuckyPanView;
	String jsonViewUrl = null;
	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * this listener; the network callback posts here to reach that thread.
	 */
	final Handler handler = new Handler() {
		// The last accepted draw response, kept between message 1 and message 2 so the dialog is
		// filled from the same JSON that chose the wheel index.
		private String data = null;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (json != null) {
					int index = 0;
					try {
						JSONObject obj = new JSONObject(json);
						// A response without an index field spins the wheel to index 0.
						index = obj.optInt("index",0);
						if (mLuckyPanView != null) {
							// A response arriving while the wheel already spins is dropped and
							// does not replace data.
							if (!mLuckyPanView.isStart()) {
								data = json;
								mLuckyPanView.luckyStart(index);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				// the wheel has stopped: show the result dialog built from the lottery response
				new ViewUtil().createView_Data(context, jsonViewUrl, data, DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {
					
					@Override
					public void loadSuccess(ViewUtil viewUtil , View view,
							HashMap<String, View> contentViews) {
						LanveriaDialog dialog = new LanveriaDialog(context, view, contentViews);
						dialog.show();
						dialog.setCallBack(back);
					}
					
					@Override
					public void loadFailure(String error) {
						
					}
				});
				break;
			}
		}
	};

	@Override
	public void Click(View v) {
		if (param != null) {
			String[] params = param.split("\\|");
			String dialogJsonAction = null;
			// For "a|b", jsonViewUrl is "a" and the action is "b". With no bar, params[1] throws,
			// the catch swallows it and the action stays null.
			try {
				jsonViewUrl = params[0];
				dialogJsonAction = params[1];
			} catch (Exception e) {
			}
			// The wheel is found through a container view stored as a tag on the clicked view,
			// then by its "luckyPanView" tag inside that container.
			View view = (View) v.getTag(R.id.lottery_view);
			if (view != null) {
				mLuckyPanView = (LuckyPanView) view.findViewWithTag("luckyPanView");
			}
			String url = Config.get_submit(dialogJsonAction, null);
			
			if(mLuckyPanView != null){
				if (!mLuckyPanView.isStart()) {
					NetWrokRunnable netWrokRunnable = new NetWrokRunnable(
							url ,
							new NetworkCallBack() {

								@Override
								public void loadJsonDataSuccess(String jsonString) {
									if (jsonString != null) {
										Message msg = handler.obtainMessage();
										msg.what = 1;
										msg.obj = jsonString;
										handler.sendMessage(msg);
									}
								}

								@Override
								public void loadJsonDataFailure() {
									// Failures go to the shared StaticParameter handler as message
									// 3 carrying check_network, not to this listener's handler.
									Message msg = StaticParameter.handler
											.obtainMessage();
									msg.what = 3;
									msg.obj = StaticParameter.check_network;
									StaticParameter.handler.sendMessage(msg);
								}
							});

					ThreadPoolFactory.getThreadPool().execute(netWrokRunnable);
					v.setSelected(true);
				}
				// Registered on every click that finds a wheel, even one already spinning, so that
				// when the wheel stops message 2 builds the result dialog.
				mLuckyPanView.setOnLuckStopListener(new com.lanveria.jsontoview.widget.LuckyPanView.LuckStopListener() {
					
					@Override
					public void stop() {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				});
				
			}

		}

	}

	@Override
	public void setCallBack(BaseActionListener.CallBack back) {
		// Kept here so the result dialog built in message 2 receives the same callback.
		this.back = back;
		super.setCallBack(back);
	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

}
