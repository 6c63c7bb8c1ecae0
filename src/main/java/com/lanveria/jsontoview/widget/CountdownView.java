/*
 * Shows a remaining time as hours, minutes and seconds in one centered TextView, and start runs a
 * CountDownTimer that rewrites that text once a second until it reaches zero.
 */
package com.lanveria.jsontoview.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A countdown shown as "HH:MM:SS", ticking each second down to zero.
 */
public class CountdownView extends LinearLayout {
	private final TextView mText;
	private CountDownTimer mTimer;

	public CountdownView(Context context) {
		this(context, null);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		mText = new TextView(context);
		addView(mText);
		show(0);
	}

	/**
	 * Whole seconds are floored and negative values clamp to zero, and hours do not wrap, so
	 * 3,725,000 ms gives 3725 s and the text "01:02:05".
	 */
	static String format(long millis) {
		long seconds = Math.max(0, millis) / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	private void show(long millis) {
		mText.setText(format(millis));
	}

	public void setTextColor(int color) {
		mText.setTextColor(color);
	}

	/** Counts down the given milliseconds. */
	public void start(long millis) {
		// Cancelling the previous timer keeps only one countdown writing to the text.
		if (mTimer != null) {
			mTimer.cancel();
		}
		show(millis);
		mTimer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long left) {
				show(left);
			}

			@Override
			public void onFinish() {
				show(0);
			}
		}.start();
	}
}
