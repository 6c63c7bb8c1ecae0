package com.lanveria.godsdk.core;

/**
 * A payment that may need a login: the login tag, or null or empty when none is needed.
 */
public interface ILoginRequired {
	/**
	 * The tag is what GodSDKAccount.isLogined is asked about.
	 */
	String isLoginRequired();
}
