/*
 * Fetches a JSON document over HTTP and hands its text, or null on failure, to a JsonFileCallBask
 * on the thread running the task. run resolves the URL and sends a GET conditioned on the
 * disk-cached copy's time. On 200 it saves and delivers the body; on 304 or any other code it
 * delivers the cached file instead. When that file is missing or unreadable, net makes a plain GET
 * and caches the result.
 */
package com.lanveria.jsontoview.task;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;

import com.lanveria.jsontoview.cache.imp.BaseDiskCache;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class GetJsonTask implements Runnable {
	private String real_jsonUrl;
	private static final String TAG = "GetJsonNetTask";

	private Context mContext;
	private JsonFileCallBask callBack;

	public GetJsonTask(String real_jsonUrl, Context context,
			JsonFileCallBask callBack) {
		this.real_jsonUrl = real_jsonUrl;
		this.mContext = context;
		this.callBack = callBack;
	}

	/**
	 * inputstream转换位byte数组
	 * 
	 * @param inputStream
	 *            流输入对象
	 * @return
	 * @throws IOException
	 */
	public byte[] convertIsToByteArray(InputStream inputStream)
			throws IOException {
		// Reads the stream to its end in 1024-byte chunks. The stream is left open for the caller
		// to close, and read errors reach the caller as IOException. An empty stream gives a
		// zero-length array.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int bytes;
		byte[] data = new byte[1024];
		try {
			while ((bytes = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, bytes);
			}
			outputStream.flush();

			byte[] b = outputStream.toByteArray();
			return b;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从网络请求json 处理异常
	 */
	public void net(BaseDiskCache cache) {
		// Plain GET used when the cached copy is absent or was just deleted. Each outcome handled
		// here ends with a callback call, null on any failure.
		L.i(TAG, "请求json文件地址为：" + real_jsonUrl);
		HttpURLConnection connection = null;
		try {
			URL url = new URL(real_jsonUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// getLastModified returns 0 when the server sends no Last-Modified header, and that
			// value is passed to cache.save as is.
			long lastModifiedTime = connection.getLastModified();
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {// 请求服务器成功
				byte[] buffers = convertIsToByteArray(connection
						.getInputStream());
				boolean success = cache.save(real_jsonUrl, buffers,
						lastModifiedTime);
				if (!success) {
					L.i(TAG, "json缓存失败");
				}
				if (callBack != null) {
					callBack.call(new String(buffers));
				}
			} else {// 请求服务器错误
				L.i(TAG, "获取json文件数据失败,响应码:"
						+ connection.getResponseCode());
				if (callBack != null) {
					callBack.call(null);
				}
			}
		} catch (SocketTimeoutException e) {
			// Only a timeout posts this message (what 3, with network_bad_toast as obj) to the
			// shared handler; other IOExceptions just log.
			Message message = StaticParameter.handler.obtainMessage();
			message.obj = StaticParameter.network_bad_toast;
			message.what = 3;
			StaticParameter.handler.sendMessage(message);
			if (callBack != null) {
				callBack.call(null);
			}
			L.i(TAG, "网络请求超时");
		} catch (IOException e) {
			if (callBack != null) {
				callBack.call(null);
			}
			L.i(TAG, "文件异常");
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

	public interface JsonFileCallBask {
		public void call(String jsonResourceStr);
	}

	public void run() {
		InputStream inputStream = null;
		L.d(TAG, "GetJsonTask的real_jsonUrl为:" + this.real_jsonUrl);
		// A relative name such as a/b.json becomes json_path followed by a/b.json, and the
		// prefixed form is also what net later requests.
		if (this.real_jsonUrl != null && !real_jsonUrl.startsWith("http://")) {
			L.d(TAG, "如果real_jsonUrl不为空且不是以http://开头则添加前缀:"
					+ StaticParameter.json_path);
			this.real_jsonUrl = new StringBuilder()
					.append(StaticParameter.json_path).append(real_jsonUrl)
					.toString();
		}
		L.d(TAG, "经过判断后的real_jsonUrl地址为:" + this.real_jsonUrl);
		BaseDiskCache cache = new BaseDiskCache(Constants.JSON_CACHE_FILE);
		File jsonFileCache = cache.get(real_jsonUrl);
		// When this file does not exist, lastModified below returns 0.
		File jsonFile = new File(jsonFileCache.getAbsolutePath() + ".json");
		try {
			long lastModifyTime = jsonFile.lastModified();
			L.i(TAG, "请求json文件地址为：" + this.real_jsonUrl);

			// The query suffix makes the requested URL differ from real_jsonUrl, which stays the
			// cache key.
			URL url = new URL(new StringBuilder(String.valueOf(this.real_jsonUrl)).append("?").append(SystemClock.currentThreadTimeMillis()).toString());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			// With a time of 0, HttpURLConnection sends no If-Modified-Since header, so a missing
			// cache file yields an ordinary GET.
			connection.setIfModifiedSince(lastModifyTime);
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				long lastModifiedTime = connection.getLastModified();
				byte[] buffers = convertIsToByteArray(connection
						.getInputStream());
				boolean success = cache.save(real_jsonUrl, buffers,
						lastModifiedTime);
				if (!success) {
					L.i(TAG, "json缓存失败");
				} else {
					L.d(TAG, "json缓存成功");
				}
				if (callBack != null) {
					callBack.call(new String(buffers));
				}
				return;
			} else if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
				L.i(TAG, "服务器资源与本地一致");
				inputStream = new BufferedInputStream(
						new FileInputStream(jsonFile));
			} else {
				inputStream = new BufferedInputStream(
						new FileInputStream(jsonFile));
			}
			byte[] byteArray = convertIsToByteArray(inputStream);
			if (callBack != null) {
				// An empty cached file is reported as null, not as an empty string.
				if (byteArray.length <= 0) {
					callBack.call(null);
					return;
				}
				callBack.call(new String(byteArray));
			}
		} catch (FileNotFoundException e) {
			// This handler must precede the IOException one, since FileNotFoundException is its
			// subclass.
			L.i(TAG, "json本地未找到，需要从网络中获取");
			net(cache);
		} catch (IOException e) {
			// Timeouts on the conditional request land here too, because SocketTimeoutException is
			// an IOException, and no handler message is posted.
			L.i(TAG, "json本地文件可能有错误，删除本地缓存json文件重新下载");
			// net is retried only if a local file existed and was deleted; otherwise the callback
			// gets null.
			if (jsonFile.exists() && jsonFile.delete()) {
				net(cache);
			} else if (callBack != null) {
				callBack.call(null);
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.gc();
		}
	}

}
