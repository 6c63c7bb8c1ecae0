/*
 * Builds, caches and starts view animations chosen by an integer id. execute looks the id up in
 * the static map and builds the animation only on the first request for that id. Ids 0 to 6 and -1
 * are built in code, and any other id is loaded as an animation resource. After that, every later
 * call reuses the same Animation instance, swaps in the caller's listener and starts it on the
 * given view. skipBounce changes the easing of id 5, and the change also reaches the cached
 * instance.
 */
package com.solmelor.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.solmelor.base.JSONParseLayout;

import java.util.HashMap;

public class AnimationExecuter {

	/**
	 * One shared Animation per id for the whole process; sizes computed on the first build for ids
	 * 5 and 6 stay fixed for later calls.
	 */
	public static HashMap<Integer, Animation> animation = new HashMap<Integer, Animation>();

	/**
	 * No-op listener so callers override only the callbacks they need.
	 */
	public static class AnimSimpleListener implements Animation.AnimationListener{
		@Override
		public void onAnimationEnd(Animation animation) {}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) {}
	}
	public static boolean skipBounce = false;
	/**
	 * Quadratic used for the bounce section of the id 5 curve, e.g. p = 0.1 gives 0.04.
	 */
	private static float bounce(float p){
		return p*p*4;
	}

	public static void execute(Context context, int anim_id, View view, AnimSimpleListener callback) {
		Animation _animation;
		_animation = animation.get(anim_id);
		// setAnimationListener on a cached instance replaces the listener given by any earlier
		// call for the same id.
		if(_animation == null) {
			switch(anim_id) {
				case  0:
					// Slides right by the view's own width: X goes from 0 to 1 times width, Y
					// stays 0.
					_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
		    				Animation.RELATIVE_TO_SELF, 1.0f,
		    				Animation.RELATIVE_TO_SELF, 0.0f, 
		    				Animation.RELATIVE_TO_SELF, 0.0f);
					_animation.setDuration(500);
					animation.put(anim_id, _animation);
					break;
				case  1:
					// Slides down by the view's own height.
					_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
		    				Animation.RELATIVE_TO_SELF, 0.0f,
		    				Animation.RELATIVE_TO_SELF, 0.0f, 
		    				Animation.RELATIVE_TO_SELF, 1.0f);
					_animation.setDuration(500);
					animation.put(anim_id, _animation);
					break;
				case -1:
					// X starts and ends at 1 times width, so the view sits shifted one width right
					// for 500 ms without moving.
					_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, 
		    				Animation.RELATIVE_TO_SELF, 1.0f,
		    				Animation.RELATIVE_TO_SELF, 0.0f, 
		    				Animation.RELATIVE_TO_SELF, 0.0f);
					_animation.setDuration(500);
					animation.put(anim_id, _animation);
					break;
				case  3:
					// Slides in from one width to the right back to the view's place.
					_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, 
		    				Animation.RELATIVE_TO_SELF, 0.0f,
		    				Animation.RELATIVE_TO_SELF, 0.0f, 
		    				Animation.RELATIVE_TO_SELF, 0.0f);
					_animation.setDuration(500);
					animation.put(anim_id, _animation);
					break;
				case  4:
					// Slides up from one height below back to the view's place.
					_animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
		    				Animation.RELATIVE_TO_SELF, 0.0f,
		    				Animation.RELATIVE_TO_SELF, 1.0f, 
		    				Animation.RELATIVE_TO_SELF, 0.0f);
					_animation.setDuration(500);
					animation.put(anim_id, _animation);
					break;
				case  2:
			        // Turns about the view's centre once per 500 ms at constant speed and repeats
			        // until cleared.
			        final RotateAnimation rotate = new RotateAnimation(0, 360, 
			                Animation.RELATIVE_TO_SELF, 0.5f, 
			                Animation.RELATIVE_TO_SELF, 0.5f);
			        rotate.setDuration(500);  
			        rotate.setRepeatCount(Animation.INFINITE);  
			        rotate.setInterpolator(new LinearInterpolator());  
			        _animation = rotate;
					animation.put(anim_id, _animation);
			        break;
				case  5:
					JSONParseLayout layout = new JSONParseLayout(context);
			        final int _NormPixel = 15;
					int margin_size = layout.getMarginSize(_NormPixel+"|auto", 1);
					// Moves down by margin_size absolute pixels, and setFillAfter keeps the view
					// there after the end.
					_animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, 
		    				Animation.ABSOLUTE, 0.0f,
		    				Animation.ABSOLUTE, 0.0f, 
		    				Animation.ABSOLUTE, margin_size);
					_animation.setDuration(500);
					// overshooting curve with a small bounce near the end
					_animation.setInterpolator(new Interpolator() {
						@Override
						public float getInterpolation(float v) {
		                    // Cubic in v: v = 0 gives x2 = -1 and xn = 0, and v = 1 gives x2 = 0
		                    // and xn = 1. Values of xn strictly between 1 and 1.3 are replaced by
		                    // the bounce value unless skipBounce is set.
		                    float x2 = v-1;
		                    float xn = x2*x2*(11*x2+10)+1;
		                    return (xn > 1 && xn<1.3f && !skipBounce)?bounce(xn-0.94719f):xn;
						}
					});
					_animation.setFillAfter(true);
					animation.put(anim_id, _animation);
					break;
				case  6:
					JSONParseLayout layout2 = new JSONParseLayout(context);
			        final int _NormPixel2 = 15;
					int margin_size2 = layout2.getMarginSize(_NormPixel2+"|auto", 1);
			        final int _yyPixel = 82;
			        int yy_size = layout2.getRealSize(_yyPixel+"|auto", 1);
					// Moves from margin_size2 below the view's place to yy_size above it, in
					// absolute pixels.
					_animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, 
		    				Animation.ABSOLUTE, 0.0f,
		    				Animation.ABSOLUTE, margin_size2, 
		    				Animation.ABSOLUTE, -yy_size);
					_animation.setDuration(500);
					animation.put(anim_id, _animation);
					break;
				default:
					// Any other id is treated as an animation resource id, and loading fails with
					// an exception if no such resource exists.
					_animation = AnimationUtils.loadAnimation(context, anim_id);
					animation.put(anim_id, _animation);
					break;
			}
		}

		_animation.setAnimationListener(callback);
        view.startAnimation(_animation);
	}
}
