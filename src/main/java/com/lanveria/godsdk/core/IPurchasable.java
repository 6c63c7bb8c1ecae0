package com.lanveria.godsdk.core;

/**
 * A payment plugin's pmodes, several separated by ',', '_', '-' or ';'.
 */
public interface IPurchasable {
	/**
	 * For example, "a,b;c" gives the three pmodes a, b and c.
	 */
	String getPmode();
}
