/*
 * Keeps one process-wide map from string keys to Views held by WeakReference, so a cached View can
 * vanish as soon as nothing else references it strongly. Lookups and removals by key return null
 * both for a missing key and for a View that was already collected, and clear empties the map
 * before requesting a collection.
 */
package com.lanveria.jsontoview.factory;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ViewPoolFactoryWeak {

	private static ViewPoolFactoryWeak factory;
	private HashMap<String, WeakReference<View>> views;

	private ViewPoolFactoryWeak() {
		views = new HashMap<String, WeakReference<View>>();
	}

	public static ViewPoolFactoryWeak getInstance() {
		if (factory == null) {
			synchronized (ViewPoolFactoryWeak.class) {
				if (factory == null) {
					factory = new ViewPoolFactoryWeak();
				}
			}
		}
		return factory;
	}

	public void clear() {
		if (views != null) {
			views.clear();
			System.gc();
		}
	}

	public View getView(String key) {
		WeakReference<View> softReference = views.get(key);
		return softReference == null ? null : softReference.get();
	}

	@SuppressWarnings("rawtypes")
	public void putView(String key, View view) {
		WeakReference weakReference = new WeakReference<View>(view);
		views.put(key, weakReference);
	}

	
	public View remove(String key){
		WeakReference<View> softReference = views.remove(key);
		return softReference == null ? null : softReference.get();
	}

}
