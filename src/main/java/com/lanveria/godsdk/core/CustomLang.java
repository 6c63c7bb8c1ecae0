package com.lanveria.godsdk.core;

/**
 * UI languages the payment screens are set to.
 */
public class CustomLang {
	/**
	 * The ISO 639-1 code for Dutch.
	 */
	public static final String mDutch = "nl";
}
