/*
 * Fourteen named integer constants, numbered 1 to 14 with no gaps or repeats, shared as plain
 * static values.
 */
package com.lanveria.godsdk.core;

public class Const {
	public static final int TOPUP= 1;
	public static final int SMARTFREN= 2;
	public static final int SEVELIN= 3;
	public static final int ATM= 4;
	public static final int BCA= 5;
	public static final int BERSAMA= 6;
	public static final int UPOINTHRN= 7;
	public static final int UPOINT= 8;
	public static final int XL= 9;
	public static final int XLAIRTIME= 10;
	public static final int XLHRN= 11;
	public static final int MPOINT= 12;
	public static final int DPOINT= 13;
	public static final int CELCOM= 14;
}
