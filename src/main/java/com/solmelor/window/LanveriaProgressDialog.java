/*
 * Loading dialog whose layout is loaded from a JSON file chosen by screen width. onCreate picks
 * the child views by index and applies optional resources from StaticParameter, and it may start a
 * spinner animation through AnimationExecuter. show and dismiss act only while the owning Activity
 * is alive and not finishing, and show then resizes the window from design sizes. The cancel
 * button and the first back press both close one popup window picked by StaticParameter flags and
 * then dismiss. Only the back key also notifies the cancel listener.
 */
package com.solmelor.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.base.JSONParseLayout;
import com.solmelor.common.AnimationExecuter;
import com.solmelor.data.StaticParameter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LanveriaProgressDialog extends AlertDialog implements
		View.OnClickListener {

	private CharSequence mTitle;
	private ImageView mImageView;
	private TextView mTipsView;
	private View view;
	private onCancelListener listener = null;
	private AnimationDrawable animation;
	private int width;
	private int height;
	private Context _context;
	/**
	 * Lets show and dismiss check the Activity without holding it alive.
	 */
	private WeakReference<Activity> weaker;
	HashMap<String, HashMap<String, Integer>> _huodong_hashmap;
	private Button loadingCancel;

	public LanveriaProgressDialog(Activity context) {
		super(context);
		_context = context;
		weaker = new WeakReference<Activity>(context);
	}

	public LanveriaProgressDialog(Activity context, CharSequence title,
			HashMap<String, HashMap<String, Integer>> huodongHash) {

		super(context);
		_context = context;
		mTitle = title;
		_huodong_hashmap = huodongHash;
		weaker = new WeakReference<Activity>(context);
	}
	
	public LanveriaProgressDialog(Activity context,
			HashMap<String, HashMap<String, Integer>> huodongHash) {

		super(context);
		_context = context;
		_huodong_hashmap = huodongHash;
		weaker = new WeakReference<Activity>(context);
	}

	public static LanveriaProgressDialog show(Activity context, CharSequence title) {
		LanveriaProgressDialog dialog = new LanveriaProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.mTitle = title;
		dialog.show();
		return dialog;
	}

	/**
	 * If the Activity is gone or finishing, the call is dropped and the dialog is left as it is.
	 */
	public void dismiss() {
		if (weaker.get() != null && !weaker.get().isFinishing()) {
			super.dismiss();
		}
	}

	/**
	 * Flags are checked in order: isHuodongWindow, then isLeftHuodongWindow, then
	 * isLeftRelatedHuodongWindow, and otherwise the sub window. The chosen window is fetched by
	 * its manager id and closed with huodong_anim_out, and a missing window is skipped.
	 */
	private void cancelRequest() {
		if( StaticParameter.isHuodongWindow ){
			HuodongPopuWindow huodong_popuWindow = (HuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(11);
			if( huodong_popuWindow != null ) {
				huodong_popuWindow.close(StaticParameter.huodong_anim_out);
			}
		}else {
			if( StaticParameter.isLeftHuodongWindow ){
				LeftHuodongPopuWindow popuWindow = (LeftHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(14);
				if( popuWindow != null ) {
					popuWindow.close(StaticParameter.huodong_anim_out);
				}
			}else if( StaticParameter.isLeftRelatedHuodongWindow ){
				LeftRelatedHuodongPopuWindow popuWindow = (LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(13);
				if( popuWindow != null ) {
					popuWindow.close(StaticParameter.huodong_anim_out);
				}
			}else {
				SubHuodongPopuWindow popuWindow = (SubHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(12);
				if( popuWindow != null ) {
					popuWindow.close(StaticParameter.huodong_anim_out);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The popup closes before the dialog, and unlike the back key this path does not call the
		// cancel listener.
		cancelRequest();
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Widths 861 to 1280 use res/01, widths 1281 to 1920 use res/03, and anything else uses
		// res/02, e.g. 1080 gives res/01.
		String standard_size_path = "res/02/loading.json";
		if( StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860 ){
			standard_size_path = "res/01/loading.json";
		}else if( StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280 ){
			standard_size_path = "res/03/loading.json";
		}
		view = (new JSONParseLayout(_context)).decodeJSONLayout(standard_size_path);

		// The layout root must be a RelativeLayout with children in the order board image, spinner
		// image, cancel button, tips text, or these casts fail.
		ImageView mboardView = (ImageView) ((RelativeLayout) view).getChildAt(0);
		
		// A value of 0 means no override, so the layout's own image stays.
		if( StaticParameter.loading_dialog_bg != 0 ) {
			mboardView.setBackgroundResource(StaticParameter.loading_dialog_bg);
		}

		mImageView = (ImageView) ((RelativeLayout) view).getChildAt(1);
		if( StaticParameter.loading_dialog_show != 0) {
			mImageView.setImageResource(StaticParameter.loading_dialog_show);
		}

		if( StaticParameter.appid.equalsIgnoreCase("9302") ) {
			RelativeLayout.LayoutParams bg_layer_params = (RelativeLayout.LayoutParams) mboardView.getLayoutParams();
			bg_layer_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mboardView.setLayoutParams(bg_layer_params);

			RelativeLayout.LayoutParams image_layer_params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
			image_layer_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			image_layer_params.setMargins(0, 0, 0, 0);
			// Scales a 320-unit design size, e.g. screen_width 1920 with standard_width 1280 gives
			// 480 px.
			image_layer_params.width = 320*StaticParameter.screen_width/StaticParameter.standard_width;
			image_layer_params.height = 320*StaticParameter.screen_height/StaticParameter.standard_height;
			mImageView.setLayoutParams(image_layer_params);
			
			// mTipsView is assigned only in this branch; setVisible skips it for other appids.
			mTipsView = (TextView) ((RelativeLayout) view).getChildAt(3);
			mTipsView.setVisibility(View.GONE);
		}

		// -1 means no animation; any other value is an AnimationExecuter id or an animation
		// resource.
		if( StaticParameter.loading_dialog_show_anim != -1) {
			AnimationExecuter.execute(_context, StaticParameter.loading_dialog_show_anim, mImageView, new AnimationExecuter.AnimSimpleListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		
		loadingCancel = (Button) ((RelativeLayout) view).getChildAt(2);
		if( StaticParameter.loading_button_bg != 0 ) {
			loadingCancel.setBackgroundResource(StaticParameter.loading_button_bg);
		}
        // The cancel button is shown only when is_show_loading_cancel is set.
        loadingCancel.setVisibility(StaticParameter.is_show_loading_cancel ? View.VISIBLE:View.GONE);
        loadingCancel.setOnClickListener( this );

        setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first press is handled, and returning true consumes it; repeats and other keys
		// go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			cancelRequest();
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Clearing the view animation stops an endless one, such as the id 2 rotation, once the dialog
	 * leaves the screen.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (animation != null)
			animation.stop();
		mImageView.clearAnimation();
		mImageView.setAnimation(null);
	}

	public void setOnCancelListener(onCancelListener pl) {
		listener = pl;
	}

	/**
	 * Requires onCreate to have run, since it uses the views it set. true shows the cancel button
	 * whatever is_show_loading_cancel says.
	 */
	public void setVisible(boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		mImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (mTipsView != null) {
			mTipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		loadingCancel.setVisibility( (visible)?View.VISIBLE:View.GONE );
	}

	/**
	 * super.show() comes first because the first show creates the window content. The size is then
	 * set from design units per width tier, using the same tiers as onCreate. Multiplying before
	 * dividing keeps integer precision, e.g. dw 250, screen_width 1000 and standard_width 2000
	 * give 125 px.
	 */
	public void show() {
		if (weaker.get() != null && !weaker.get().isFinishing()) {
			super.show();
			int dw = 142, dh = 98;
			if( StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860 ){
				dw = 250;
				dh = 162;
			}else if( StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280 ){
				dw = 426;
				dh = 294;
			}
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.height = StaticParameter.screen_height*dh/StaticParameter.standard_height;
			lp.width = StaticParameter.screen_width*dw/StaticParameter.standard_width;
			dialogWindow.setAttributes(lp);
		}
	}

	/**
	 * Called only from the back-key path in onKeyDown.
	 */
	public interface onCancelListener {
		public void onCancel();
	}
}
