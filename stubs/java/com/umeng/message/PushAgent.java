/* Stand-in for Umeng push: keeps its state (enabled, alias, app starts) so a run can read it. */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;
	public boolean enabled;
	public String alias;
	public String aliasType;
	public int appStarts;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
	}

	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public void onAppStart() {
		appStarts++;
	}

	public boolean setAlias(String alias, String aliasType) {
		this.alias = alias;
		this.aliasType = aliasType;
		return true;
	}
}
