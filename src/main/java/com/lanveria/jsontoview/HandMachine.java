package com.lanveria.jsontoview;

import android.util.Log;

public class HandMachine {

	private static final String TAG = "HandMachine";
	/**
	 * 通知lua层的接口，当前只打印收到的数据。
	 * 
	 * @param key
	 *            标识字段
	 * @param value
	 *            标识字段对应的值
	 */
	public void callLua(String key, String value) {
		// Logs the key and value at info level only; nothing is passed on.
		Log.i(TAG, "lua游戏端获取到数据-----key:"+key+"----->value:"+value);
	}

}
