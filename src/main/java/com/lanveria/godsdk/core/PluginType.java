package com.lanveria.godsdk.core;

/**
 * Plugin kinds; a configured plugin's type is a bit mask of these.
 */
public enum PluginType {
	/**
	 * Powers of two, so one configured type such as 3 (SDK|PUSH) can hold several kinds.
	 */
	SDK(1), PUSH(2), IAP(4);

	private final int type;

	PluginType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
