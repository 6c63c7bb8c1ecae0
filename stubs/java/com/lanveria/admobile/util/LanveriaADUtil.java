/* Stand-in for the ad analytics service: records each push (code and map) in PUSHED. */
package com.lanveria.admobile.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LanveriaADUtil {
	public static final List<String> PUSHED = new ArrayList<String>();

	public static synchronized void push(Context context, HashMap map, int code) {
		PUSHED.add(code + " " + map);
	}
}
