/* Stand-in for the Facebook SDK: the signed-in user's token, made by the stand-in's login. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class AccessToken {
	private static AccessToken current;
	static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();
	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		AccessToken old = current;
		current = token;
		// Trackers run at once, even for an unchanged token; the SDK broadcasts changes only.
		for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(trackers)) {
			tracker.onCurrentAccessTokenChanged(old, token);
		}
	}
}
