/*
 * Runs a lottery wheel. Click parses "dialogView|dataURL|pointerTag", finds the pointer view and
 * fetches the draw result on the thread pool. The reply is posted to the handler, which shows a
 * dialog built from the reply when the status is negative and otherwise spins the pointer to the
 * returned index with start. When the spin ends, the animation listener posts message 2, and the
 * handler shows the result dialog from the same stored reply. isStart blocks new draws while a
 * spin runs.
 */
package com.lanveria.jsontoview.event.click;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseActionListener;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖点击事件
 * 
 */
public class LuckOnClickListener extends BaseOnClickListener {

	/**
	 * A stored copy of the callback set through setCallBack, attached to each result dialog the
	 * handler opens.
	 */
	BaseActionListener.CallBack back;

	public LuckOnClickListener() {
	}

	/**
	 * Set by Click and read later by the handler, so each dialog uses the view name from the
	 * latest click.
	 */
	String jsonDialogViewUrl = null;

	/**
	 * A running total of the degrees turned. It is kept across spins so each new animation starts
	 * where the previous one left the pointer.
	 */
	private int startDegree = 0;

	/**
	 * Set true when a spin animation starts and false when it ends; Click does nothing while it is
	 * true.
	 */
	boolean isStart = false;

	private View view;

	/**
	 * The pointer view found by the third param part. When the param has no third part, the
	 * pointer from an earlier click is kept.
	 */
	private View point;

	@Override
	public void setCallBack(BaseActionListener.CallBack callBack) {
		this.back = callBack;
		super.setCallBack(callBack);
	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

	private static final String TAG = "LuckOnClickListener";

	@Override
	public void Click(View view) {
		// Stored so the animation listener can disable the clicked view once a spin starts.
		this.view = view;

		// 参数：弹框jsonView|抽奖数据地址|指针View控件tag
		if (param != null && isStart == false) {
			String args[] = param.split("\\|");
			String jsonDataUrl = null;
			String luck_id = null;
			// Missing parts are left null without any message. Without a data URL or a found
			// pointer, no request is made.
			try {
				jsonDialogViewUrl = args[0];
				jsonDataUrl = args[1];
				luck_id = args[2];
			} catch (Exception e) {
			}

			View rootView = view.getRootView();
			if (rootView != null && luck_id != null) {
				point = rootView.findViewWithTag(luck_id);
			}

			String url = Config.get_submit(jsonDataUrl, null);
			L.i("抽奖地址：" + url);
			if (jsonDataUrl != null && point != null) {
				NetWrokRunnable runnable = new NetWrokRunnable(url,
						new NetworkCallBack() {

							@Override
							public void loadJsonDataSuccess(String obj) {
								// The network callback runs on a pool thread, so the reply goes
								// through the handler. That way it is handled on the thread whose
								// looper the handler was created on.
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = obj;
								handler.sendMessage(msg);
							}

							@Override
							public void loadJsonDataFailure() {
								// A failure is reported through the shared StaticParameter handler
								// with what = 3 and the network error text.
								Message msg2 = StaticParameter.handler
										.obtainMessage();
								msg2.what = 3;
								msg2.obj = StaticParameter.network_error_toast;
								StaticParameter.handler.sendMessage(msg2);
							}
						});
				ThreadPoolFactory.getThreadPool().execute(runnable);
			}
		}
	}

	/**
	 * Milliseconds per full turn, used to set the spin duration.
	 */
	private static final long ONE_WHEEL_TIME = 500;

	/**
	 * Spins view by several full turns plus the offset that moves it from its current section to
	 * awardIndex, out of count equal sections. A count of 0 or less does nothing.
	 */
	public void start(View view, int awardIndex, int count) {
		if (count > 0) {
			final int everyAngle = 360 / count;
			int speedRound[] = { 5, 6, 7, 8 };// 一共转多少圈

			final int section[] = new int[count];
			for (int j = 0; j < count; j++) {
				section[j] = j * everyAngle;
			}

			// Picks 5, 6, 7 or 8 full turns at random.
			int round = speedRound[(int) (4 * Math.random())] * 1;

			// Finds the current section from the accumulated angle. Example: count 8 gives 45
			// degrees per section, and startDegree 90 gives indexStart 2.
			int indexStart = startDegree % 360 / everyAngle;

			int indexEnd;

			// The offset wraps forward around the wheel. With count 8, indexStart 6 and awardIndex
			// 1 give section[3] = 135 degrees, and indexStart 2 with awardIndex 5 also gives
			// section[3].
			if (indexStart > awardIndex) {
				indexEnd = section[count - indexStart + awardIndex];
			} else {
				indexEnd = section[awardIndex - indexStart];
			}

			// Example: round 6 and indexEnd 135 give 2295 degrees. The duration below is 500 * (6
			// + 135 / 360) = 3000 ms, because integer division drops the partial turn.
			int totalEnd = 360 * round + indexEnd;

			RotateAnimation rotateAnimation = new RotateAnimation(startDegree,
					startDegree + totalEnd, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// Updated before the animation runs, so the next spin computes its start section from
			// this end angle.
			startDegree += totalEnd;
			rotateAnimation.setDuration(ONE_WHEEL_TIME * (round + indexEnd / 360));
			// fillAfter keeps the pointer at its final angle instead of letting it snap back.
			rotateAnimation.setFillAfter(true);

			rotateAnimation.setInterpolator(context,
					android.R.anim.accelerate_decelerate_interpolator);
			rotateAnimation.setAnimationListener(animationListener);

			view.startAnimation(rotateAnimation);
		}
	}

	private Handler handler = new Handler() {

		// Holds the latest reply so message 2, sent when the spin ends, can build the result
		// dialog from it.
		String data = null;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 抽奖
				// Case 1 carries the raw network reply. index and count default to 0 when absent,
				// and a count of 0 makes start do nothing.
				String obj = msg.obj.toString();
				if (obj != null) {
					data = obj;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(data);
						int index = jsonObject.optInt("index", 0);
						int count = jsonObject.optInt("count", 0);
						int status = jsonObject.optInt("status");

						// Any negative status, which already includes -10000 and -10001, skips the
						// spin and shows the dialog right away with the reply as its data.
						if (status == -10000
								|| status == -10001
								|| status < 0) {
							ViewUtil viewUtil = new ViewUtil();
							viewUtil.createView_Data(context,
									jsonDialogViewUrl, data,
									DialogViewHolder.class,
									new ViewUtil.LoadViewOnListener() {

										@Override
										public void loadSuccess(
												ViewUtil viewUtil,
												View view,
												HashMap<String, View> map) {
											LanveriaDialog dialog = new LanveriaDialog(
													context, view, map);
											dialog.show();
											dialog.setCallBack(back);
										}

										@Override
										public void loadFailure(String errorMsg) {
										}
									});
						} else {
							if (point != null) {
								start(point, index, count);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				// Case 2 comes from onAnimationEnd and reuses the data stored by case 1, so it has
				// to follow a case 1 message.
				ViewUtil viewUtil = new ViewUtil();
				viewUtil.createView_Data(context, jsonDialogViewUrl, data,
						DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {

							@Override
							public void loadSuccess(ViewUtil viewUtil,
									View view, HashMap<String, View> map) {
								LanveriaDialog dialog = new LanveriaDialog(context,
										view, map);
								dialog.show();
								dialog.setCallBack(back);
							}

							@Override
							public void loadFailure(String errorMsg) {
							}
						});

				break;
			default:
				break;
			}
		}

	};

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			isStart = true;
			if (point != null) {
				// This disables the clicked view, not the pointer; point is only checked for null.
				view.setEnabled(false);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Cleared before message 2 is posted, so a new draw can start as soon as the result
			// dialog is requested.
			isStart = false;
			Message msg = handler.obtainMessage(); // 获取
			msg.what = 2;
			handler.sendMessage(msg);
		}
	};
}
