package com.lanveria.godsdk.core.utils;

import android.content.Context;

/**
 * Mobile operators by MCC-MNC, with the id the payment server knows them by.
 */
public enum Operator {
	/**
	 * For example, 51021 is INDOSAT, whose server id is 2.
	 */
	TELKOMSEL(1, 51010), INDOSAT(2, 51001, 51021), XL(3, 51011), THREE(4, 51089), SMARTFREN(5, 51009, 51028);

	public final int idInServer;
	private final int[] mccMncs;

	Operator(int idInServer, int... mccMncs) {
		this.idInServer = idInServer;
		this.mccMncs = mccMncs;
	}

	/** The operator of that MCC-MNC, or null when it is unknown. */
	public static Operator getCurrentOperatorByMccMnc(Context context, int mccMnc) {
		// Searched in declaration order; each MCC-MNC is listed under one operator only.
		for (Operator operator : values()) {
			for (int code : operator.mccMncs) {
				if (code == mccMnc) {
					return operator;
				}
			}
		}
		return null;
	}
}
