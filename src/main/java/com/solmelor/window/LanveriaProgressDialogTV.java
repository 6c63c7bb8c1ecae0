/*
 * Shows an untitled loading dialog: onCreate builds its content in code (a background, a centred
 * image and loading text), and show sizes the window from the screen width. The dialog holds its
 * Activity only through a WeakReference, and show and dismiss do nothing once that Activity is
 * gone or finishing. Closing by back key or click first calls cancelRequest, which closes one
 * activity popup chosen by static flags, and then dismisses the dialog. The back key also notifies
 * an optional onCancelListener.
 */
package com.solmelor.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.base.JSONParseLayout;
import com.solmelor.common.AnimationExecuter;
import com.solmelor.data.StaticParameter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 自定义带有滚动的ProgressDialog
 *
 */
public class LanveriaProgressDialogTV extends AlertDialog implements View.OnClickListener{

	private CharSequence mTitle;
	private AnimationDrawable animation;
	private View view;
	private Context _context;
	HashMap<String, HashMap<String, Integer>> _huodong_hashmap;
	/**
	 * Weak, so the dialog does not keep the Activity reachable; show and dismiss both check it
	 * before acting.
	 */
	private WeakReference<Activity> weaker;

	public LanveriaProgressDialogTV(Activity context) {
		super(context);
		_context = context;
		weaker= new WeakReference<Activity>(context);
	}

	public LanveriaProgressDialogTV(Activity context, CharSequence title) {
		super(context);
		_context = context;
		mTitle = title;
		weaker= new WeakReference<Activity>(context);
	}


	/**
	 * This constructor also makes the dialog non-cancelable so only back key or click closes it.
	 */
	public LanveriaProgressDialogTV(Activity context, HashMap<String, HashMap<String, Integer>> hashmap) {
		super(context);
		_context = context;
		_huodong_hashmap = hashmap;
		weaker= new WeakReference<Activity>(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Checks the flags in a fixed order and closes only the popup for the first flag that is set,
	 * fetched from PopupwindowManager by its number; if no flag is set it falls through to the
	 * popup under 12. A popup that is not registered yields null, and nothing is closed.
	 */
	private void cancelRequest() {
		if (StaticParameter.isHuodongWindow) {
			HuodongPopuWindow hpuw = (HuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(11);
			if (hpuw != null) {
				hpuw.close(StaticParameter.huodong_anim_out);
			}
		} else if (StaticParameter.isLeftHuodongWindow) {
			LeftHuodongPopuWindow lpuw = (LeftHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(14);
			if (lpuw != null) {
				lpuw.close(StaticParameter.huodong_anim_out);
			}
		}  else if (StaticParameter.isLeftRelatedHuodongWindow) {
			LeftRelatedHuodongPopuWindow lpuw = (LeftRelatedHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(13);
			if (lpuw != null) {
				lpuw.close(StaticParameter.huodong_anim_out);
			}
		} else {
			SubHuodongPopuWindow shpuw = (SubHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(12);
			if (shpuw != null) {
				shpuw.close(StaticParameter.huodong_anim_out);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.AlertDialog#dismiss()
	 */
	@Override
	public void dismiss() {
		// If the Activity has been collected or is finishing, the real dismiss is skipped and
		// callers get no signal of it.
		if (weaker.get()!=null&&!weaker.get().isFinishing())
		super.dismiss();
	}
	
	
	@Override
	public void onClick(View v) {
		// Popups are closed before the dialog is dismissed; unlike the back key, this path does
		// not call the onCancelListener.
		cancelRequest();
		this.dismiss();

	}
	
	
	public interface onCancelListener{
		void onCancel();
	}
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONParseLayout parseUtil = new JSONParseLayout(_context);
		RelativeLayout rl = new RelativeLayout(_context);

		// The asset background is set first and is replaced below only when a resource id is
		// configured, where 0 means none.
		Bitmap b = JSONParseLayout.getImageFromAssetsFile(_context,"image/01/loading_bg.png");
		BitmapDrawable r = new BitmapDrawable(b);
		rl.setBackgroundDrawable(r);
		if (StaticParameter.loading_dialog_bg != 0) {
			rl.setBackgroundResource(StaticParameter.loading_dialog_bg);
		}
		LinearLayout ll = new LinearLayout(_context);
		RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		l1.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll.setLayoutParams(l1);
		ll.setOrientation(LinearLayout.VERTICAL);
		rl.addView(ll);
		ImageView iv = new ImageView(_context);
		iv.setImageBitmap(JSONParseLayout.getImageFromAssetsFile(_context, "image/01/loading.png"));
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				parseUtil.getRealSize("100|auto", 0), parseUtil.getRealSize("100|auto", 0));
		iv.setLayoutParams(layoutparams);
		// A nonzero resource id replaces the asset image and keeps the size computed by
		// getRealSize.
		if (StaticParameter.loading_dialog_show != 0) {
			iv.setImageResource(StaticParameter.loading_dialog_show);
		}
		ll.addView(iv);

		TextView tv = new TextView(_context);
		tv.setText(StaticParameter.loading);
		tv.setTextSize(12);
		tv.setTextColor(Color.parseColor("#f3cd47"));
		LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.addView(tv);

		// -1 means no animation; the end callback does nothing.
		if (StaticParameter.loading_dialog_show_anim != -1) {
			AnimationExecuter.execute(_context, StaticParameter.loading_dialog_show_anim, iv, new AnimationExecuter.AnimSimpleListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}

		// The layout fills the dialog window, whose actual size is set in show.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		setContentView(rl,params);
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back event (repeat count 0) acts, so holding the key does not repeat
		// cancelRequest; every other event goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			cancelRequest();
			LanveriaProgressDialogTV.this.dismiss();
			if (listener != null) {
				listener.onCancel();
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}


	/**
	 * Optional; it is called only from the back-key path, after dismiss.
	 */
	private onCancelListener listener = null;
	public void setOnCancelListener(onCancelListener listener) {
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();


	}

	protected void onStop() {
		super.onStop();
		if (animation != null) {
			animation.stop();
		}
	};
	
	
	
	@Override
	public void show() {
		if (weaker.get()!=null&&!weaker.get().isFinishing()){
		super.show();
		// The base size is 142x98 for widths up to 860 and above 1920, 238x162 for widths above
		// 860 up to 1280, and 426x294 for widths above 1280 up to 1920. It is then scaled by the
		// ratio of screen size to standard size, multiplying first so integer division keeps
		// precision. For example, with screen_width and standard_width both 1280, lp.width stays
		// 238.
		int width= 142;
		int height = 98;
		if(StaticParameter.screen_width <=1280&&StaticParameter.screen_width >860){
			width= 238;
			height = 162;
		}else if(StaticParameter.screen_width <=1920&&StaticParameter.screen_width >1280){
			width= 426;
			height = 294;
		}
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height= height*StaticParameter.screen_height/ StaticParameter.standard_height;
		lp.width= width*StaticParameter.screen_width/StaticParameter.standard_width ;
		dialogWindow.setAttributes(lp);
		}
	}
	
	

}
