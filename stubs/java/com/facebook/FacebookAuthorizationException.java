/* Stand-in for the Facebook SDK: an error of the sign-in itself. */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
