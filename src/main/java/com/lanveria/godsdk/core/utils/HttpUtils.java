package com.lanveria.godsdk.core.utils;

import android.content.Context;
import android.net.Uri;

import com.lanveria.godsdk.core.SimUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds the order requests of the payment facade.
 */
public class HttpUtils {

	/**
	 * Values keep their JSON types, so nested objects stay JSONObject. Text that is not a JSON
	 * object throws.
	 */
	public static Map<String, Object> jsonStrToMap(String json) throws Exception {
		JSONObject object = new JSONObject(json);
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, object.get(key));
		}
		return map;
	}

	/** The url with the parameters (but "url") and the SIM card's data as its query. */
	public static String genURL(Context context, String url, Map<String, Object> params) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// "url" is the base itself, so it is not repeated in the query.
			if (!"url".equals(entry.getKey())) {
				// Values are sent as text; a JSON null becomes "null".
				builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		try {
			// SIM parameters come after the given ones. A key present in both appears twice in the
			// query.
			for (Map.Entry<String, String> entry : new SimUtil.SimEntity(context).parseToParamsMap().entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			// no SIM card data: the order is asked for without it
		}
		return builder.build().toString();
	}

	/** {"ret":1,"result":the order URL} from the params' "url", or {"ret":0,"result":why not}. */
	public static String generateBareCodeURL(Context context, String params) throws Exception {
		Map<String, Object> map = jsonStrToMap(params);
		JSONObject result = new JSONObject();
		Object url = map.get("url");
		// A missing or empty url gives ret 0 instead of an exception. Params that are not JSON
		// still throw.
		if (url == null || url.toString().isEmpty()) {
			result.put("ret", 0);
			result.put("result", "no url in params");
		} else {
			result.put("ret", 1);
			result.put("result", genURL(context, url.toString(), map));
		}
		return result.toString();
	}
}
