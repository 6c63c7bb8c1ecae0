/*
 * Stand-in for the Facebook SDK's sign-in: starts the login screen for request code 64206; its OK
 * result signs in with a token the stand-in makes.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.DialogResults;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
	private static final int LOGIN_REQUEST_CODE = 64206;
	private static LoginManager instance;
	private CallbackManager callbackManager;
	private FacebookCallback<LoginResult> callback;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callbackManager = callbackManager;
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> loginCallback = callback;
		Intent request = new Intent().putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		DialogResults.start(activity, callbackManager, LOGIN_REQUEST_CODE, request, loginCallback, new DialogResults.Success() {
			@Override
			public void run(Intent data) {
				// The token here is random hex made on the spot; the SDK's comes from the login
				// screen's result, along with its granted permissions.
				AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""));
				AccessToken.setCurrentAccessToken(token);
				loginCallback.onSuccess(new LoginResult(token));
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
