package com.lanveria.jsontoview.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lanveria.catur.R;
import com.lanveria.jsontoview.adapter.CommonAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds a view tree from a layout JSON node: {"widget", "properties": [{name, type, value}],
 * "views": [child nodes], "data": the dotted path its data is bound from, "item": the node of each
 * list, grid or radio group item}. The root keeps the map of bound views (data path to view) under
 * R.id.view_bindings, and the filled holder as its tag.
 */
public class DynamicView {
	public static Activity context;
	/**
	 * Shared by all trees and never reset, so views of different trees never share an id.
	 */
	public static int mCurrentId = 0x00100000;
	public static final int dialog_tag = R.id.dialog_tag;
	static final String KEY_DATA = "data";
	static final String KEY_ITEM = "item";

	public static View createView(Object holder, Context context, JSONObject layout) {
		return createView(holder, context, layout, null, null);
	}

	public static View createView(Object holder, Context context, JSONObject layout, ViewGroup parent, Class holderClass) {
		// Maps layout ids to view ids. When a layout id appears twice, the later view wins.
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		HashMap<String, View> bindings = new HashMap<String, View>();
		List<Object[]> layouts = new ArrayList<Object[]>();
		try {
			View root = build(context, layout, parent, ids, bindings, layouts);
			// Layout rules may name views that come later, so they are applied once all have ids.
			for (Object[] item : layouts) {
				@SuppressWarnings("unchecked")
				List<DynamicProperty> properties = (List<DynamicProperty>) item[1];
				DynamicHelper.applyLayoutProperties((View) item[0], properties, (ViewGroup) item[2], ids, false);
			}
			// Keyed by data path. When a path appears twice, the later view is kept.
			root.setTag(R.id.view_bindings, bindings);
			// A given holder wins over holderClass, which needs a public no-argument constructor.
			if (holder == null && holderClass != null) {
				holder = holderClass.newInstance();
			}
			if (holder != null) {
				DynamicHelper.parseDynamicView(holder, root, ids);
				root.setTag(holder);
			}
			return root;
		} catch (Exception e) {
			// Any failure in any node gives null instead of a partial tree.
			e.printStackTrace();
			return null;
		}
	}

	private static View newView(Context context, String widget) throws Exception {
		String name = ViewMapping.getName(widget);
		// A name with a dot is taken as a full class name. Otherwise android.widget, then
		// android.view, then this library's widgets are tried in that order.
		String[] candidates = name.contains(".") ? new String[] { name }
				: new String[] { "android.widget." + name, "android.view." + name, "com.lanveria.jsontoview.widget." + name };
		for (String candidate : candidates) {
			try {
				// Needs a public constructor taking just a Context. Failures other than a missing
				// class propagate at once.
				return (View) Class.forName(candidate).getConstructor(Context.class).newInstance(context);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new ClassNotFoundException(widget);
	}

	private static View build(Context context, JSONObject node, ViewGroup parent, HashMap<String, Integer> ids,
			HashMap<String, View> bindings, List<Object[]> layouts) throws Exception {
		View view = newView(context, node.getString("widget"));
		List<DynamicProperty> properties = new ArrayList<DynamicProperty>();
		JSONArray array = node.optJSONArray("properties");
		for (int i = 0; array != null && i < array.length(); i++) {
			properties.add(new DynamicProperty(array.getJSONObject(i)));
		}
		// Every view gets an id, even without an id property.
		view.setId(mCurrentId++);
		// The text returned is the key stored in ids; null or empty stores nothing.
		String id = DynamicHelper.applyStyleProperties(view, properties);
		if (id != null && !id.isEmpty()) {
			ids.put(id, view.getId());
		}
		// Recorded before its children, so layout rules are applied parent first.
		layouts.add(new Object[] { view, properties, parent });
		String data = node.optString(KEY_DATA, null);
		if (data != null) {
			bindings.put(data, view);
		}
		JSONObject item = node.optJSONObject(KEY_ITEM);
		if (view instanceof AbsListView && item != null) {
			((AbsListView) view).setAdapter(new CommonAdapter(context, item));
		} else if (view instanceof RadioGroup && item != null) {
			view.setTag(R.id.radio_item, item);
		}
		JSONArray children = node.optJSONArray("views");
		// AdapterView children come from its adapter, and its addView throws, so nested views are
		// not added to it.
		if (view instanceof ViewGroup && !(view instanceof AdapterView) && children != null) {
			for (int i = 0; i < children.length(); i++) {
				((ViewGroup) view).addView(build(context, children.getJSONObject(i), (ViewGroup) view, ids, bindings, layouts));
			}
		}
		return view;
	}
}
