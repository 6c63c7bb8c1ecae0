/*
 * Turns a JSON animation description into Android property animators for one view and can start
 * them. start passes the root object to addAnimSet, which accepts only objects whose "name" is
 * "set" and builds an AnimatorSet through getAnimatorSet. It adds one ObjectAnimator for each
 * entry of the "set" array through addAnimItem and addAnimation, and recurses into an optional
 * "after" object that is chained to play once the last item is done. Integer codes in the JSON
 * choose interpolators through getInterpolator. The built set and a started flag are stored as
 * view tags, so other code can find and start the set later.
 */
package com.lanveria.jsontoview.util;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.lanveria.catur.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/*******************************************************************
 * 动画json解析工具类
 * 
 *
 *
 ********************************************************************/
public class AnimationUtil {
	/**
	 * Codes are read from the JSON "interpolator" field and mapped by getInterpolator: 1
	 * decelerate, 2 accelerate, 3 cycle, 4 accelerate-decelerate, 5 linear, 6 overshoot, 7 bounce,
	 * 8 anticipate, 9 anticipate-overshoot; the other names here share these same values.
	 */
	public static final int TRANSIENT_X = 1;
	public static final int DECELERATE = 1;
	public static final int ACCELERATE = 2;
	public static final int CYCLE = 3;
	public static final int ROTATE = 2;
	public static final int ALPHA = 3;
	public static final int SCALEX = 4;
	public static final int ACCELERATEDECELERATE = 4;
	public static final int LINEAR = 5;
	public static final int OVERSHOOT = 6;

	public static final int BOUNCEINTERPOLATOR = 7;
	public static final int ANTICIPATEINTERPOLATOR = 8;
	public static final int ANTICIPATEOVERSHOOTINTERPOLATOR = 9;

	public static final int TRANSIENT_Y = 10;
	public static final int SCALEY = 11;
	public static final int SET = 11;

	private static final String TAG = "AnimationUtil";

	/**
	 * The tags are written in this order so that animation_started stays false whenever the set is
	 * not started, including when the JSON is not a "set" object and null is stored as the set.
	 */
	public static void start(View view, JSONObject animation) { // 提供给外部的接口
		view.setTag(R.id.animation_started, false);
		// optBoolean gives false when "start" is missing, so by default the set is only built and
		// stored, and playing it is left to whoever reads the animation_set tag.
		boolean autoStart = animation.optBoolean("start");
		// 看是否开始
		// 解析json
		AnimatorSet animatorSet = addAnimSet(view, animation, null);
		view.setTag(R.id.animation_set, animatorSet); // 保存起来
		if (autoStart && animatorSet != null) {
			view.setTag(R.id.animation_started, true);
			ArrayList<AnimatorListener> listeners = animatorSet.getListeners();

			animatorSet.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			animatorSet.start();
		}

	}

	/**
	 * Returns null unless "name" equals "set" in any letter case; for
	 * {"name":"set","time":300,"set":[a,b]} the items a and b are added with no order between
	 * them, so they start together, and the set gives both 300 ms.
	 */
	public static AnimatorSet addAnimSet(View view, JSONObject set,
			AnimatorSet parentSet) {

		String name = set.optString("name");
		L.i(TAG, "set1:" + set.toString());
		if (name != null && name.equalsIgnoreCase("set")) {
			L.i(TAG, "set:" + set.toString());
			String type = set.optString("type");
			int time = set.optInt("time"); // 时间
			int interpolator = set.optInt("interpolator"); // 插值器
			AnimatorSet itemsSet = getAnimatorSet(view, time, interpolator);

			JSONObject after = set.optJSONObject("after");

			AnimatorSet.Builder play = null;

			// play is overwritten on each pass, so it ends up as the builder of the last item
			// only, and that item is the one the "after" set is tied to.
			JSONArray values = set.optJSONArray("set");
			if (values != null) { // 包含着动画值
				for (int a = 0; a < values.length(); a++) {
					play = itemsSet.play(addAnimItem(view, values.optJSONObject(a)));
				}
			}
			// The nested set is built on its own by the recursive call; if this set had no items,
			// play stays null and the nested set is built but never linked here.
			if (after != null) { // 回调塞入动画
				AnimatorSet animatorSet = addAnimSet(view, after, itemsSet);
				if (animatorSet != null && play != null) {
					// before(animatorSet) starts the nested set when the last item ends.
					play.before(animatorSet);
				}
			}

			return itemsSet;

		}
		return null;

	}

	/*************************************
	 * 封装解析json对象方法
	 * 
	 * @param view
	 * @param item
	 ***************************************/
	public static ObjectAnimator addAnimItem(View view, JSONObject item) {

		L.i(TAG, "item:" + item.toString());
		// name is the view property to animate, which ObjectAnimator reaches through the matching
		// setter, such as "alpha" for setAlpha.
		String name = item.optString("name");
		String type = item.optString("type");
		int time = item.optInt("time"); // 时间
		int interpolator = item.optInt("interpolator");
		// optInt yields 0 for missing keys, so by default the item plays once with no repeat.
		int repeatcount = item.optInt("repeatcount");
		int repeatmode = item.optInt("repeatmode");
		JSONArray values = item.optJSONArray("values");
		float[] animStart = null;
		// An item without a "values" array has nothing to animate between and is left out; a set
		// plays nothing for it.
		if (values == null) {
			return null;
		}
		if (values != null) { // 包含着动画值
			// Each number becomes one keyframe; for "name":"alpha", "time":500 and "values":[0,1]
			// the view fades from 0 to 1 over 500 ms, and an entry org.json cannot read as a
			// number becomes NaN.
			animStart = new float[values.length()];
			for (int a = 0; a < values.length(); a++) {
				animStart[a] = (float) values.optDouble(a);

			}
		}
		ObjectAnimator addAnimation = addAnimation(view, name, time,
				repeatcount, repeatmode, interpolator, animStart);

		return addAnimation;

	}

	/****************************************
	 * 添加动画的方法
	 * 
	 * @param target
	 *            动画的控件
	 * @param action
	 *            动画名称
	 * @param time
	 *            动画时间
	 * @param repeatCount
	 *            重复次数
	 * @param repeatMode
	 *            重复模式
	 * @param interpolator
	 *            插值器
	 * @param animStart
	 *            变量的值
	 * @return ObjectAnimator
	 ****************************************/
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static ObjectAnimator addAnimation(View target, String action,
			int time, int repeatCount, int repeatMode, int interpolator,
			float[] animStart) {
		ObjectAnimator animator = null;
		// A missing "time" arrives here as 0 and gives a zero-length animation, unless an
		// enclosing set applies its own duration.
		animator = ObjectAnimator.ofFloat(target, action, animStart);
		animator.setDuration(time);
		animator.setRepeatCount(repeatCount);
		animator.setRepeatMode(repeatMode);
		/*
		 * 值只有是正整数的时候 插值器才会生效 0的时候 默认是 加速减速插值器
		 */
		if (interpolator > 0) {
			animator.setInterpolator(getInterpolator(interpolator));
		}
		return animator;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static AnimatorSet getAnimatorSet(View target, int time,
			int interpolator) {

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setTarget(target);
		// A set duration overrides the duration of each child; without a "time" each item keeps
		// its own.
		if (time > 0) {
			animatorSet.setDuration(time);
		}
		if (interpolator > 0) {
			animatorSet.setInterpolator(getInterpolator(interpolator));
		}
		return animatorSet;
	}

	/**
	 * Any flag outside 1 to 9 leaves the result null.
	 */
	public static Interpolator getInterpolator(int flag) {
		Interpolator interpolator = null;
		switch (flag) {
		case AnimationUtil.ACCELERATEDECELERATE:
			interpolator = new AccelerateDecelerateInterpolator();
			break;
		case AnimationUtil.ACCELERATE:
			interpolator = new AccelerateInterpolator();
			break;
		case AnimationUtil.DECELERATE:
			interpolator = new DecelerateInterpolator();
			break;
		case AnimationUtil.ANTICIPATEINTERPOLATOR:
			interpolator = new AnticipateInterpolator();
			break;
		case AnimationUtil.BOUNCEINTERPOLATOR:
			interpolator = new BounceInterpolator();
			break;
		case AnimationUtil.LINEAR:
			interpolator = new LinearInterpolator();
			break;
		case AnimationUtil.ANTICIPATEOVERSHOOTINTERPOLATOR:
			interpolator = new AnticipateOvershootInterpolator();
			break;
		case AnimationUtil.CYCLE:
			interpolator = new CycleInterpolator(1);
			break;

		case AnimationUtil.OVERSHOOT:
			interpolator = new OvershootInterpolator();
			break;

		}
		return interpolator;

	}
}
