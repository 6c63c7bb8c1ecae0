/*
 * Keeps one process-wide map from string keys to Views held by SoftReference, so the garbage
 * collector may clear cached Views under memory pressure. getView and remove return null both for
 * an unknown key and for a View that was already collected. remove(View) drops every entry whose
 * referent is that exact instance.
 */
package com.lanveria.jsontoview.factory;

import android.view.View;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewPoolFactory {

	@SuppressWarnings("unused")
	private static final String TAG = "ViewPoolFactory";
	private static ViewPoolFactory factory;
	private HashMap<String, SoftReference<View>> views;

	private ViewPoolFactory() {
		views = new HashMap<String, SoftReference<View>>();
	}

	public static ViewPoolFactory getInstance() {
		if (factory == null) {
			synchronized (ViewPoolFactory.class) {
				if (factory == null) {
					factory = new ViewPoolFactory();
				}
			}
		}
		return factory;
	}
	/**
	 * 清除缓存
	 */
	public void clear() {
		if (views != null) {
			views.clear();
		}
		// Requests a collection after dropping the map entries, whether or not the map held
		// anything.
		System.gc();
	}

	public View getView(String key) {
		SoftReference<View> softReference = views.get(key);
		return softReference == null ? null : softReference.get();
	}

	public void putView(String key, View view) {
		@SuppressWarnings("rawtypes")
		SoftReference softReference = new SoftReference<View>(view);
		views.put(key, softReference);
	}

	
	public View remove(String key){
		SoftReference<View> softReference = views.remove(key);
		return softReference == null ? null : softReference.get();
	}
	
	public void remove(View view) {
		Iterator<Map.Entry<String, SoftReference<View>>> it = views
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, SoftReference<View>> entry = it.next();
			View cachedView = entry.getValue().get();
			// Identity comparison; passing null matches entries whose View has already been
			// collected, so those entries are removed.
			if (cachedView == view) {
				it.remove();
			}
		}
	}

}
