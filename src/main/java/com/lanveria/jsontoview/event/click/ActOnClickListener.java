/*
 * Opens an activity-center full-screen dialog. Click splits the stored param into a view name and
 * an activity id, turns the id into a config data URL through Config, and passes both to the
 * inherited showFullDialog with the inherited callBack. temp does the same for an int id that is
 * already known, with no parsing.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;

/**
 * @Description: 活动中心入口
 */
public class ActOnClickListener extends BaseOnClickListener {

	/**
	 * Both values are kept as fields, so a param with no "|" updates jsonViewName but leaves actId
	 * at its earlier value, which is null on the first click.
	 */
	private String jsonViewName;
	private String actId;
	
	public ActOnClickListener() {
	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

	private static final String TAG = "ActOnClickListener";
	@Override
	public void Click(View view) {
		if(param != null){
			try {
				String args[] = null;
				args = param.split("\\|");
				jsonViewName = args[0];
				actId = args[1];
			} catch (Exception e) {
				L.i(TAG, "活动中心进入点击事件参数错误");
				e.printStackTrace();
			}

			String jsonDataUrl = Config.getAct_conf_url(actId);
			L.i(TAG, "当前进入活动id数据地址为url:" + jsonDataUrl);
			showFullDialog(jsonViewName, jsonDataUrl, callBack);
		}
	}
	
	public void temp(String jsonViewName, int  actId) {
		String jsonDataUrl = Config.getAct_conf_url(actId + "");
		L.i(TAG, "当前进入活动id数据地址为url:" + jsonDataUrl);
		showFullDialog(jsonViewName, jsonDataUrl, callBack);
	}
}
