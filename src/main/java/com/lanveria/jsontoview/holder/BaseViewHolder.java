/*
 * Declares View fields tagged through DynamicViewId with string ids, exposes those same ids as
 * constants and adds a map of names to integers.
 */
package com.lanveria.jsontoview.holder;

import android.view.View;

import com.lanveria.jsontoview.tool.DynamicViewId;

import java.util.HashMap;

public class BaseViewHolder {
	@DynamicViewId(id = NEW_JSON_VIEW)
	public View new_json_view;
	public static final String NEW_JSON_VIEW = "new_json_view";
	@DynamicViewId(id=CLOSE_HUDONG)
	public View close_hudong;
	public static final String CLOSE_HUDONG = "close_hudong";
	public HashMap<String, Integer> ids;
}
