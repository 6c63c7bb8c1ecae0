/*
 * Slides the parent of the clicked view sideways in a 500 ms animation, toggling it between two
 * positions on each click. param picks the direction, left or right. isOpen records which position
 * comes next, and flag blocks further clicks until the running animation ends.
 */
package com.lanveria.jsontoview.event.click;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;

public class ToggleOnClickListener extends BaseOnClickListener {
	private boolean isOpen=false;

	private static final String TAG = "NewViewOnClickListener";

	// 动画进行中时为 false，防止重复点击
	private boolean flag = true;


	/**
	 * Moves content's x from fromValue to toValue. Only onAnimationEnd acts, and it re-enables
	 * clicks by setting flag.
	 */
	@TargetApi(11)
	private void doAnimation(float fromValue, float toValue, final View content) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromValue, toValue);
		valueAnimator.setDuration(500);
		valueAnimator.start();
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float x = (Float) animation.getAnimatedValue();
				content.setX(x);
			}
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				flag = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	@TargetApi(11)
	private void open_left(View view, View content) {
		int width = 0;
		float fromValue = 0;
		if (isOpen) {// 如果为显示状态
			content.measure(0, 0);
			width = content.getMeasuredWidth() - view.getMeasuredWidth();
			fromValue = content.getX();

			doAnimation(fromValue, fromValue - width, content);

		} else {// 如果为不显示状态
			content.measure(0, 0);
			width = content.getMeasuredWidth() - view.getMeasuredWidth();
			fromValue = content.getX();
			doAnimation(fromValue, fromValue + width, content);

		}

	}

	@TargetApi(11)
	private void open_right(View view, View content) {
		int width = 0;
		float fromValue = 0;
		if (isOpen) {// 如果为显示状态

			content.measure(0, 0);
			width = content.getMeasuredWidth() - view.getMeasuredWidth();
			fromValue = content.getX();

			doAnimation(fromValue, fromValue + width, content);

		} else {// 如果为不显示状态
			content.measure(0, 0);
			width = content.getMeasuredWidth() - view.getMeasuredWidth();
			fromValue = content.getX();
			doAnimation(fromValue, fromValue - width, content);

		}

	}

	@Override
	public void Click(View view) {

		// Any param other than left or right, in any case, does nothing. A click during an
		// animation is ignored because flag is false.
		String openWay = param;

		ViewGroup viewGroup = (ViewGroup) view.getParent();
		if ("left".equalsIgnoreCase(openWay) && flag) {
			open_left(view, viewGroup);
			isOpen = !isOpen;
			flag=false;
		}

		if ("right".equalsIgnoreCase(openWay) && flag) {
			open_right(view, viewGroup);
			isOpen = !isOpen;
			
			flag=false;
		}

	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

}
