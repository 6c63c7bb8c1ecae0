/*
 * Runs one GET on AsyncTask's background thread and packs the status code and the whole body into
 * a Bundle for a subclass's onPostExecute.
 */
package com.lanveria.godsdk.core.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET off the main thread; onPostExecute gets "http_code" and "http_body", or null when
 * the request failed.
 */
public class HttpTask extends AsyncTask<String, Void, Bundle> {
	protected final Context mContext;

	public HttpTask(Context context) {
		mContext = context;
	}

	public void doGet(String url) {
		execute(url);
	}

	@Override
	protected Bundle doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			int code = connection.getResponseCode();
			// A status of 400 or above has its body on the error stream, which may be null. In
			// that case the loop below leaves the body empty.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			connection.disconnect();
			Bundle result = new Bundle();
			result.putInt("http_code", code);
			result.putByteArray("http_body", out.toByteArray());
			return result;
		} catch (Exception e) {
			// Any failure, including a connect or read taking longer than 15 seconds, yields null
			// instead of a Bundle.
			return null;
		}
	}
}
