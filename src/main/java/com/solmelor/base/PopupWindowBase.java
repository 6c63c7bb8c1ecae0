/*
 * Holds a protected PopupWindow and supplies empty defaults: initView and show do nothing, and
 * close returns false.
 */
package com.solmelor.base;

import android.widget.PopupWindow;

public class PopupWindowBase {

	protected PopupWindow popupWindow;

	protected void initView() {

	}

	public void show(String url, String type) {

	}

	public boolean close(int anim_out) {
		return false;
	}

}
