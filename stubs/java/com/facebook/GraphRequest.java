/*
 * Stand-in for the Facebook SDK: Graph API requests, answered from JSON files instead of the
 * Graph server. The folder is the system property "facebook.graph.dir" (default
 * stubs/facebook-graph); a path "/me/friends" reads me_friends.json, and with an "after" cursor
 * me_friends_<after>.json. No token or no file is an error reply. Callbacks run on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	private final AccessToken token;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.token = token;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
		this.callback = callback;
	}

	public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
		return new GraphRequest(token, graphPath, null, HttpMethod.GET, callback);
	}

	public void executeAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final GraphResponse response = execute();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onCompleted(response);
					}
				});
			}
		}).start();
	}

	GraphResponse execute() {
		if (token == null) {
			return new GraphResponse(null, new FacebookException("An active access token must be used"));
		}
		String name = graphPath.replaceAll("^/+", "").replace('/', '_');
		String after = parameters.getString("after");
		if (after != null) {
			name += "_" + after;
		}
		File file = new File(System.getProperty("facebook.graph.dir", "stubs/facebook-graph"), name + ".json");
		try {
			return new GraphResponse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), null);
		} catch (Exception e) {
			return new GraphResponse(null, new FacebookException("Unknown path components: " + graphPath));
		}
	}
}
