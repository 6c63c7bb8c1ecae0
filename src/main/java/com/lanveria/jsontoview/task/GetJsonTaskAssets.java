/*
 * Reads a JSON file bundled in the app's assets on the thread running the task and passes its text
 * to a JsonFileCallBask, or null when opening or reading fails.
 */
package com.lanveria.jsontoview.task;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetJsonTaskAssets implements Runnable {
	private String jsonFileName;
	private Context mContext;
	private JsonFileCallBask callBack;

	public GetJsonTaskAssets(String jsonFileName, Context context,
			JsonFileCallBask callBack) {
		this.jsonFileName = jsonFileName;
		this.mContext = context;
		this.callBack = callBack;
	}

	public interface JsonFileCallBask {
		public void call(String jsonResourceStr);
	}

	public void run() {

		StringBuilder builder = new StringBuilder();
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
			inputStream = mContext.getResources().getAssets()
					.open(jsonFileName);
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			String line = null;
			// readLine drops line terminators, so a file with lines {, "a":1 and } arrives as
			// {"a":1}.
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line);
			}
			if (callBack != null) {
				callBack.call(builder.toString());
			}
		} catch (Exception e) {
			// Any exception, including one thrown by the success callback, leads to a call with
			// null.
			if (callBack != null) {
				callBack.call(null);
			}
			e.getMessage();
		} finally {
			try {
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}
}
