/*
 * Logs which radio button was checked in a RadioGroup, by id and by tag. The stored animation and
 * param are not read by the checked-change handler.
 */
package com.lanveria.jsontoview.event.select;

import android.view.View;
import android.widget.RadioGroup;

import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.util.L;

public class ChooesCheckedListener implements RadioGroup.OnCheckedChangeListener, BaseActionListener {

	private static final String TAG = "ChooesCheckedListener";

	public ChooesCheckedListener() {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		L.i(TAG, "选着了：" + checkedId);
		// checkedId is -1 when the group is cleared, and then no view is found; a found view's tag
		// must be a String, or the cast in the log line throws.
		View view = group.findViewById(checkedId);
		if (view != null) {
			L.i(TAG, "选着了：" + (String) view.getTag());
		}
	}

	private String anim;
	private String param;

	@Override
	public void setAnim(String animation) {
		this.anim = animation;
	}

	@Override
	public void setCallBack(BaseActionListener.CallBack callBack) {
	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

}
