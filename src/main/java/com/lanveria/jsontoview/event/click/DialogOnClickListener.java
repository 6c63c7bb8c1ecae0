/*
 * Shows a normal dialog named by the param, picks its data URL from the form of the param, and
 * passes the back field as the callback to the inherited showNormalDialog.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;

/**
 * Dialog 点击响应事件,展示Dialog
 */
public class DialogOnClickListener extends BaseOnClickListener {

	BaseActionListener.CallBack back;

	public DialogOnClickListener() {

	}

	@Override
	public void setParam(final String param){
		this.param = param;
	}

	private static final String TAG = "DialogOnClickListener";

	@Override
	public void Click(View view) {
		// 参数：1、jsonViewName | dataURL， 2、jsonViewName
		if (param != null) {
			String jsonViewName;
			String dataURL = null;
			// Form "name|source": "getUserInfo" in any letter case maps to the user-info URL for
			// Config.act_id, and any other source goes through Config.get_submit with no extra
			// params. A param like "name|" splits into one part, so the index error is caught and
			// dataURL stays null.
			if (param.contains("|")) {
				String args[] = null;
				args = param.split("\\|");
				jsonViewName = args[0];
				try {
					dataURL = args[1];
					if ("getUserInfo".equalsIgnoreCase(dataURL))
						dataURL = Config.getUserInfo_url(Config.act_id);
					else
						dataURL = Config.get_submit(dataURL, null);
				} catch (Exception e) {
					System.out.print("hint: dialog not data url");
				}
				L.i(TAG, "Dialog数据地址：" + dataURL);
			} else {
				// Form without "|": the whole param is the view name, and the data comes from the
				// current activity's config URL.
				jsonViewName = param;
				dataURL = Config.getAct_conf_url(Config.act_id);
			}
			showNormalDialog(jsonViewName, dataURL, back);
		}
	}
}
