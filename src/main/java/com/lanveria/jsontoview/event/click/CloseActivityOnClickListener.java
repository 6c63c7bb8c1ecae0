/*
 * A button action that ignores any param and, on click, calls the inherited exit().
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;

public class CloseActivityOnClickListener extends BaseOnClickListener{

	public CloseActivityOnClickListener() {
	}

	@Override
	public void setParam(String param) {
	}

	@Override
	public void Click(View view) {
		exit();
	}
}
