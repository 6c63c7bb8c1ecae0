/*
 * Loads the plugin list from a JSON asset into Plugin records, which GodSDK builds its plugins
 * from. parse reads the whole asset as UTF-8 text and takes its plugins array. It turns each entry
 * into a Plugin with a class name, type text and string parameters, in the array's order.
 */
package com.lanveria.godsdk.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the plugin configuration, asset godsdk_config.json:
 * {"plugins":[{"className":..., "type":"5", "params":{...}}]}.
 */
public class GodSDKConfigParser {
	static final String CONFIG_ASSET = "godsdk_config.json";

	public static class Plugin {
		private final String className;
		private final String pluginType;
		private final Map<String, String> params;

		Plugin(String className, String pluginType, Map<String, String> params) {
			this.className = className;
			this.pluginType = pluginType;
			this.params = params;
		}

		public String getClassName() {
			return className;
		}

		public String getPluginType() {
			return pluginType;
		}

		public Map<String, String> getParams() {
			return params;
		}
	}

	/**
	 * Throws if the asset is missing, the JSON is malformed, or an entry lacks plugins, className
	 * or type. An entry without params gets an empty map rather than null.
	 */
	static List<Plugin> parse(Context context) throws Exception {
		InputStream in = context.getAssets().open(CONFIG_ASSET);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		JSONArray plugins = new JSONObject(out.toString("UTF-8")).getJSONArray("plugins");
		List<Plugin> list = new ArrayList<Plugin>();
		for (int i = 0; i < plugins.length(); i++) {
			JSONObject plugin = plugins.getJSONObject(i);
			Map<String, String> params = new HashMap<String, String>();
			JSONObject paramsJson = plugin.optJSONObject("params");
			if (paramsJson != null) {
				for (Iterator<String> keys = paramsJson.keys(); keys.hasNext();) {
					String key = keys.next();
					// Android's getString turns a non-string value such as 5 or true into its
					// text, so every parameter arrives as a String.
					params.put(key, paramsJson.getString(key));
				}
			}
			list.add(new Plugin(plugin.getString("className"), plugin.getString("type"), params));
		}
		return list;
	}
}
