/*
 * Two View fields tagged with DynamicViewId ids; the lottery listener passes this class when
 * building its dialog.
 */
package com.lanveria.jsontoview.holder;

import android.view.View;

import com.lanveria.jsontoview.tool.DynamicViewId;

public class DialogViewHolder {
	@DynamicViewId(id = "dialog_cancel")
	public View dialog_cancel;
	@DynamicViewId(id = "click_ok")
	public View click_ok;
}
