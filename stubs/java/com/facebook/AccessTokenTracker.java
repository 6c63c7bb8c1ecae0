/* Stand-in for the Facebook SDK: told of each change of the current token while tracking. */
package com.facebook;

public abstract class AccessTokenTracker {
	public AccessTokenTracker() {
		startTracking();
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void startTracking() {
		if (!AccessToken.trackers.contains(this)) {
			AccessToken.trackers.add(this);
		}
	}

	public void stopTracking() {
		AccessToken.trackers.remove(this);
	}
}
