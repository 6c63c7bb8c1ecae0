/*
 * Builds a full-screen, untitled, non-cancelable dialog around a supplied view. The constructor
 * runs init, the cancel-button wiring, setOnKeyListener and other, in that order. Because of that,
 * subclass overrides of these run before the subclass's own fields are initialized. show calls the
 * subclass's showFull and showNormal before displaying. dismiss resets the screen, fires the
 * stored callback and drops the view from the pool, and it is reached by the cancel button, the
 * Back key or a direct call.
 */
package com.lanveria.jsontoview.window.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanveria.jsontoview.Main;
import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.factory.ViewPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.DialogListener.BaseInterface;
import com.solmelor.data.StaticParameter;

import java.util.Map;

public abstract class BaseLanveriaDialog extends Dialog implements BaseInterface {
	private final static String TAG = "BaseLanveriaDialog";

	protected View view;
	protected Context context;

	protected int width;
	protected int height;
	protected Map<String, View> mMapEdit;
	protected ViewUtil viewUtil;
	protected BaseActionListener.CallBack callBack;// dismiss后执行的回调

	public OnKeyListener onKeyListener;

	public BaseLanveriaDialog(Context context, View view, Map<String, View> mapEdit) {
		super(context,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.context = context;
		this.view = view;
		this.mMapEdit = mapEdit;
		init();
		// 加上默认的取消按钮功能
		init_dialog_cancel();
		// 布局完成后，设置键盘
		setOnKeyListener();
		// 其他操作
		other();
	}

	private void init_dialog_cancel() {
		try {
			// The view's tag must be a DialogViewHolder; any failure here, such as a null view or
			// another tag type, is swallowed so a dialog without a cancel button still builds.
			DialogViewHolder holder = (DialogViewHolder) view.getTag();
			holder.dialog_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dismiss();
				}
			});
		} catch (Exception e) {
		}

	}

	@Override
	public void dismiss() {
		// The window closes first, then the screen reset, the callback and the pool removal
		// follow, so the callback fires on every path that reaches dismiss, including Back.
		super.dismiss();
		Main.init_screen(context, -1);
		if (callBack != null) {
			callBack.start();
		}
		if (view != null) {
			ViewPoolFactory.getInstance().remove(view);
		}
		System.gc();

	}

	/**
	 * @return the mMapEdit
	 */
	public Map<String, View> getMap() {
		return mMapEdit;
	}

	/**
	 * @return the view
	 */
	public View getView() {
		return view;
	}

	/**
	 * @return the viewUtil
	 */
	public ViewUtil getViewUtil() {
		return viewUtil;
	}

	/**
	 * 初始化View，并将其添加到Dialog当中，在showFull方法之前执行
	 */
	protected void init() {
		if (view != null) {
			// Measuring with UNSPECIFIED specs gives the view's natural size, stored in width and
			// height; if view is null nothing here runs and both stay 0.
			view.measure(
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			L.i(TAG,
					"Dialog宽：" + view.getMeasuredWidth() + "  高："
							+ view.getMeasuredHeight());
			height = view.getMeasuredHeight();
			width = view.getMeasuredWidth();
			// Window features must be requested before content is added, so this has to precede
			// addContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// 避免同时添加view多次存在异常的情况
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				// A view that still has a parent cannot be added again; clearing the old parent's
				// children detaches it, along with any siblings it had.
				parent.removeAllViews();
			}
			addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			// Lets code holding any view in this hierarchy find the dialog through the root view's
			// tag.
			view.getRootView().setTag(DynamicView.dialog_tag, this);
			if (StaticParameter.listDialog != null) {
				StaticParameter.listDialog.add(this);
			}
		}
	}

	@Override
	public void other() {

	}

	public void setCallBack(BaseActionListener.CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void setOnKeyListener() {
		// 处理返回键，dismiss掉
		onKeyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only a Back key press (ACTION_DOWN) is consumed; the matching ACTION_UP and all
				// other keys return false. Because init makes the dialog non-cancelable, this
				// listener is what lets Back close it.
				boolean flag = false;
				// 处理Back键
				if (KeyEvent.ACTION_DOWN == event.getAction()
						&& KeyEvent.KEYCODE_BACK == keyCode) {
					BaseLanveriaDialog.this.dismiss();
					flag = true;

				}
				return flag;
			}
		};
		setOnKeyListener(onKeyListener);
	}

	/**
	 * @param viewUtil
	 *            the viewUtil to set
	 */
	public void setViewUtil(ViewUtil viewUtil) {
		this.viewUtil = viewUtil;
	}

	@Override
	public void show() {
		showFull();
		showNormal();
		super.show();
	}

}
