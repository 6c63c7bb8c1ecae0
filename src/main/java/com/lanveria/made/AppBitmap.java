package com.lanveria.made;

import android.content.Context;

/**
 * Holds the context the engine's bitmap work uses.
 */
public class AppBitmap {
	/**
	 * Static, so it holds the last context given for the life of the process.
	 */
	private static Context sContext;

	public static void setContext(Context context) {
		sContext = context;
	}
}
