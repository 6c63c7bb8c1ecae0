/* Stand-in for Umeng push: the device token, made once per install and kept in preferences. */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
		String id = prefs.getString("device_token", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_token", id).apply();
		}
		return id;
	}
}
