/*
 * Draws a round wheel split into equal sectors, one per prize name from setData, and luckyStart
 * animates mAngle so the chosen sector ends under the top. onDraw reads mAngle and the names on
 * every frame, mStart is true only while a spin runs, and the listener hears when the spin ends.
 */
package com.lanveria.jsontoview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import org.json.JSONArray;

/**
 * A lottery wheel of the prizes in its data, one sector each, that spins and stops on the prize
 * the server chose.
 */
public class LuckyPanView extends View {
	private static final int[] COLORS = { 0xFFFFC300, 0xFFF17E01 };
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private String[] mNames = new String[0];
	private float mAngle;
	private boolean mStart;
	private LuckStopListener mListener;

	public interface LuckStopListener {
		void stop();
	}

	public LuckyPanView(Context context) {
		this(context, null);
	}

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTag("luckyPanView");
	}

	/** The prizes: each item's "name", or the item itself when it is text. */
	public void setData(JSONArray data) {
		mNames = new String[data.length()];
		for (int i = 0; i < data.length(); i++) {
			Object item = data.opt(i);
			mNames[i] = item instanceof org.json.JSONObject ? ((org.json.JSONObject) item).optString("name") : String.valueOf(item);
		}
		invalidate();
	}

	public boolean isStart() {
		return mStart;
	}

	public void setOnLuckStopListener(LuckStopListener listener) {
		mListener = listener;
	}

	/** The angle at which sector index sits under the pointer at the top. */
	float stopAngle(int index) {
		// Sector i starts at mAngle + i * sweep in canvas degrees, clockwise from three o'clock,
		// so its middle reaches 270, the top, when mAngle is 270 minus (i + 0.5) * sweep; with six
		// prizes, index 0 gives 240 and index 5 gives -60.
		float sweep = 360f / Math.max(1, mNames.length);
		return 270f - (index + 0.5f) * sweep;
	}

	/** Spins a few turns and stops on the prize at index. */
	public void luckyStart(int index) {
		mStart = true;
		// Going from the current angle reduced below 360 to five full turns plus the target
		// normalized into 0..360 always spins forward; index 5 of six gives -60, normalized to
		// 300, so the spin ends at 2100.
		float from = mAngle % 360;
		float to = 360 * 5 + ((stopAngle(index) % 360) + 360) % 360;
		ValueAnimator animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(4000);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mStart = false;
				if (mListener != null) {
					mListener.stop();
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The wheel fills the largest centered square, and each name is drawn a third of that size
		// from the center, two thirds of the radius, along the middle of its sector.
		float size = Math.min(getWidth(), getHeight());
		mRect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		float sweep = 360f / Math.max(1, mNames.length);
		for (int i = 0; i < mNames.length; i++) {
			mPaint.setColor(COLORS[i % 2]);
			canvas.drawArc(mRect, mAngle + i * sweep, sweep, true, mPaint);
			double middle = Math.toRadians(mAngle + (i + 0.5) * sweep);
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(size / 16);
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mNames[i], (float) (mRect.centerX() + Math.cos(middle) * size / 3),
					(float) (mRect.centerY() + Math.sin(middle) * size / 3), mPaint);
		}
	}
}
