package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;

public class NewViewOnClickListener extends BaseOnClickListener {

	private static final String TAG = "NewViewOnClickListener";
	private String jsonViewName;
	private String jsonDataUrl;

	/**
	 * 创建新的View，param 格式为 "视图名|数据地址"
	 */
	@Override
	public void Click(View view) {
		if (param != null&&!param.trim().equalsIgnoreCase("")) {// 如果为null就不处理
			// Split on a literal '|'; with no '|' only split[0] exists, so reading split[1] throws
			// and jsonDataUrl stays null.
			String[] split = param.split("\\|");

			// 切换页面
			try {

				jsonDataUrl = null;
				jsonViewName = split[0];
				jsonDataUrl = split[1];
				L.i(TAG, "切换页面 onClick-------"+jsonViewName+":"+jsonDataUrl);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when the split failed, so the URL passed on may be null.
			jsonDataUrl = Config.get_submit(jsonDataUrl, null);
			showFullDialog(jsonViewName, jsonDataUrl, callBack);
		}
	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

}
