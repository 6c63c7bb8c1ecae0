/*
 * Shows one view and hides its siblings when a checkbox or radio button becomes checked. The view
 * shown is the one in the button's window whose tag equals param.
 */
package com.lanveria.jsontoview.event.select;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.tool.DynamicView;

public class SelectListener implements CompoundButton.OnCheckedChangeListener, BaseActionListener {

	private static final String TAG = "SelectListener";

	/**
	 * Copied from DynamicView.context once, when this class is initialized.
	 */
	public static Activity context = DynamicView.context;
	public String param;

	/**
	 * 这里对选择框进行关联控制，选中那个，就显示那个控件
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking leaves visibility as it is.
		if (isChecked) {
			View rootView = buttonView.getRootView();
			if (rootView != null) {
				if (param != null&&!param.trim().equalsIgnoreCase("")) {
					View findViewWithTag = rootView.findViewWithTag(param);
					if (findViewWithTag != null) {
						// All children of the target's parent are hidden, the target included, and
						// the target is shown again afterwards, so it alone stays visible among
						// them.
						ViewGroup viewGroup = (ViewGroup) findViewWithTag.getParent();
						if (viewGroup != null) {
							int childCount = viewGroup.getChildCount();
							for (int i = 0; i < childCount; i++) {
								viewGroup.getChildAt(i).setVisibility(View.GONE);
							}
						}
						findViewWithTag.setVisibility(View.VISIBLE);
					}
				}
			}
		}		
	}

	/**
	 * 不需要
	 */
	@Override
	public void setAnim(String animation) {
	}

	/**
	 * 不需要
	 */
	@Override
	public void setCallBack(BaseActionListener.CallBack callBack) {
	}

	/**
	 * 传递关联view
	 */
	@Override
	public void setParam(String param) {
		this.param = param;
	}

}
