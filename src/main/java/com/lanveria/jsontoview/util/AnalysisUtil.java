package com.lanveria.jsontoview.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************************************
 * 
 * 当我们在处理JSON数据的时候，经常需要判断某一个key是否存在。
 * 这个类就是为了解决这样的问题，key不存在时跳过这一级，json无法解析时返回空。
 * 
 * 例如 文件中的JSON内容是：
 * data:{
 *      noawards:11,
 *      data:[
 *             {id:12,count:20},
 *             {id:13,count:30}
 *           ]
 *     }
 * 
 * 1、调用方法get("data", jsSONObject)
 *   返回的是一个对json对象 ,可以转换成JSONObject，然后进行其他操作
 * 
 * 2、调用get("data.noawards", jsSONObject)
 * 返回的是一个int型数字，因此必须说明其具体类型，也就是
 *    int noawards = (int) AnalysisUtil.get("data.noawards", jsSONObject);
 * 
 *
 ************************************************************************************/
public class AnalysisUtil {
	private static final String TAG = "AnalysisUtil";

	/**
	 * 
	 * @param keys
	 *            指定key，如果key是data.data这样的格式，会按"."逐级取值
	 * @param json
	 *            json字符串
	 * @return 返回指定的值，返回的值有可能是一个String，int，JSONArray，JSONObject，
	 *         这么多类型，需要先判断类型再转换。
	 */
	public static Object get(String keys, String json) {
		// The result is either null or whatever org.json returns for the last key.
		return analyse(keys, json);
	}

	/**
	 * 按key逐级解析json
	 * */
	private static Object analyse(String keys, String json) {

		Object jsonObject = null;
		if (json == null || "".equalsIgnoreCase(json.trim())) {

			return null;
		}
		String[] temp = null;
		int rank = 1;
		// A key without a dot is treated as a single level, so "data" and "data." differ only in
		// split handling.
		if (keys.contains(".")) {
			// [data,data1,...]
			temp = keys.split("\\.");
			rank = temp.length;
		} else {
			temp = new String[1];
			temp[0] = keys;
		}
		try {
			// Text that is not a JSON object is tried again as a JSON array; only when both parses
			// fail does the call return null.
			jsonObject = new JSONObject(json);
		} catch (Exception e) {
			try {
				jsonObject = new JSONArray(json);
			} catch (JSONException e1) {
				L.i(TAG, "json数据格式错误");
				e.printStackTrace();
				return null;
			}
			e.printStackTrace();
		}

		/**
		 * JSONObject：按key取值
		 * JSONArray：key必须是数字下标（从0开始）
		 */
		for (int i = 0; i < rank; i++) {
			String temp_key = temp[i];
			try {
				if (jsonObject instanceof JSONObject) { // 如果是 JSonObject
					// A missing key leaves the current level in place and moves on, so
					// "data.missing.noawards" still reads data.noawards.
					if (((JSONObject) jsonObject).has(temp_key)) {// 这个json数据存在这个key
						jsonObject = ((JSONObject) jsonObject).get(temp_key);
					}

				} else if (jsonObject instanceof JSONArray) {

					try {
						// Inside an array the key must be a zero-based index; a non-numeric key
						// ends the walk and returns the array itself.
						int temp_k = Integer.parseInt(temp_key);// 如果不是数字，会出现异常
						jsonObject = ((JSONArray) jsonObject).get(temp_k);

					} catch (Exception e) {
						return jsonObject;
					}
					// 这个json数据 存在这个数组
					// 格式key 一定是数子
				}

			} catch (Exception e) { // json数据格式错误
				L.i(TAG, "json格式错误");
				return null;

			}

		}

		// If every key was absent, this is the whole parsed root rather than null.
		return jsonObject;
	}
}
