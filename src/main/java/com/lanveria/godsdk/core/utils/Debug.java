/*
 * A thin wrapper over android.util.Log whose tag is fixed at construction from the owner object's
 * simple class name, such as GodSDK.
 */
package com.lanveria.godsdk.core.utils;

import android.util.Log;

/**
 * The framework's log, tagged with its owner's class.
 */
public class Debug {
	private final String tag;

	public Debug(Object owner) {
		tag = owner.getClass().getSimpleName();
	}

	public void d(String msg) {
		Log.d(tag, msg);
	}

	public void i(String msg) {
		Log.i(tag, msg);
	}

	public void e(String msg) {
		Log.e(tag, msg);
	}

	public void e(String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
