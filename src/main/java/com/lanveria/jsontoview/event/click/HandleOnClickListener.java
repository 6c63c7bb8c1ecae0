/*
 * Toggles a collapsible panel. The click finds the view whose tag equals the param under the root
 * view, and show animates that panel open or shut. The clicked view rotates 45 degrees as an
 * indicator while the panel slides by a fixed distance. The flag field holds the open state and
 * flips only when the slide finishes.
 */
package com.lanveria.jsontoview.event.click;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.tool.DynamicProperty;

public class HandleOnClickListener extends BaseOnClickListener {

	public HandleOnClickListener() {

	}

	@Override
	public void setParam(final String param) {
		this.param = param;
	}

	private static final String TAG = "HandleOnClickListener";

	@Override
	public void Click(View view) {
		// A blank or whitespace-only param is ignored.
		if (param != null && !param.trim().equalsIgnoreCase("")) {
			String viewTag = param;
			View rootView = view.getRootView();
			if (rootView != null) {
				View childView = rootView.findViewWithTag(viewTag);
				if (childView != null) {
					// The slide distance comes from DynamicProperty.getRealSize with the fixed
					// value "12".
					show(view, childView, DynamicProperty.getRealSize("12", 1)); // 固定尺寸为12
				}
			}
		}
	}

	// 当前显示的状态
	private boolean flag = false;

	/**
	 * flag is true while the panel is open. It changes only in onAnimationEnd, so a second click
	 * during an animation runs the same direction again.
	 */
	public void show(final View view, final View contentView, final int range) {

		if (flag) { // 向上伸缩
			// Collapse: the indicator rotates from 45 to 0 over 500 ms, and the panel slides up by
			// range over 300 ms and is then hidden.
			RotateAnimation rotate = new RotateAnimation(45f, 0f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);

			rotate.setDuration(500);
			// fillAfter with fillEnabled keeps the clicked view at its final angle after the
			// animation, so the rotated pose stays while the panel is open.
			rotate.setFillAfter(true);
			rotate.setFillEnabled(true);

			TranslateAnimation translate = new TranslateAnimation(0f, 0f, 0f,
					-range);
			translate.setDuration(300);
			translate.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					contentView.clearAnimation();
					contentView.setVisibility(View.GONE);
					flag = false;
				}
			});

			view.startAnimation(rotate);
			contentView.startAnimation(translate);
		} else {//向下展开
			// The panel is made visible before animating so the slide-in is drawn.
			contentView.setVisibility(View.VISIBLE);

			RotateAnimation rotate = new RotateAnimation(0f, 45f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);

			rotate.setDuration(300);
			rotate.setFillAfter(true);
			rotate.setFillEnabled(true);

			// Expand: the panel slides from range above down to its place over 500 ms while the
			// indicator rotates from 0 to 45 over 300 ms.
			TranslateAnimation translate = new TranslateAnimation(0f, 0f, -range, 0f);
			translate.setDuration(500);

			// The bounce interpolator is applied only on API levels above HONEYCOMB (11); older
			// levels use the default.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				translate.setInterpolator(context, android.R.interpolator.bounce);
			}

			translate.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing the animation and setting VISIBLE again leaves the panel in its
					// normal laid-out position.
					contentView.clearAnimation();
					contentView.setVisibility(View.VISIBLE);
					flag = true;
				}
			});

			view.startAnimation(rotate);
			contentView.startAnimation(translate);
		}
	}

}
