/*
 * Loads JSON text over HTTP for a NetworkCallBack and offers static helpers for POSTing form
 * parameters and decoding streams. The constructor resolves the target, and run issues a GET: 200
 * passes the body to loadJsonDataSuccess, and other codes call loadJsonDataFailure. An exception
 * triggers one identical retry before failure is reported. sendPostMessage and changeInputStream
 * use no instance state and return an empty string on failure.
 */
package com.lanveria.jsontoview.task;

import android.util.Log;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 从网络加载json数据工作对象
 */
public class NetWrokRunnable implements Runnable {
	private static final String TAG = "NetWrokRunnable";
	
	private NetworkCallBack callBack;
	private String url;
	private String real_url;
	private long lastClickTime;

	public NetWrokRunnable(String url, NetworkCallBack networkCallBack) {
		this.callBack = networkCallBack;
		this.url = url;

		if (url != null) {
			if (url.startsWith("http://")) {
				this.real_url = url;
			} else {
				this.real_url = Config.get_submit(url, null);
			}
		}
	}

	public static String changeInputStream(InputStream inputStream,
			String encode) {

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		// Stays empty for a null stream or any read or decoding error, since
		// UnsupportedEncodingException is an IOException. The input stream is not closed here.
		String result = "";
		if (inputStream != null) {
			try {
				while ((len = inputStream.read(data)) != -1) {
					outputStream.write(data, 0, len);
				}
				result = new String(outputStream.toByteArray(), encode);
			} catch (IOException e) {
				e.printStackTrace();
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
		return result;

	}

	/**
	 * post方式提交
	 * 
	 * @param paramsMap
	 *            json需要请求到服务器的参数 key---参数名 value---参数值
	 * @param encode
	 * @param urlPath
	 * @return
	 * @throws MalformedURLException
	 */
	public static String sendPostMessage(Map<String, String> paramsMap,
			String encode, String urlPath) throws MalformedURLException {
		URL url = new URL(urlPath);
		StringBuffer sBuffer = new StringBuffer();
		// A null or empty map skips the request entirely and returns an empty string.
		if (paramsMap == null || paramsMap.isEmpty()) {
		} else {
			for (Map.Entry<String, String> elem : paramsMap.entrySet()) {
				try {
					// Only values are URL-encoded and keys go in as given. With UTF-8, entries
					// a="1 2" and b="x" give the body a=1+2&b=x, in the map's iteration order.
					sBuffer.append(elem.getKey())
							.append("=")
							.append(URLEncoder.encode(elem.getValue(), encode))
							.append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// 删除字符串最后一个字符"&"
			sBuffer.deleteCharAt(sBuffer.length() - 1);
			System.out.println("-->>" + sBuffer.toString());

			OutputStream outStream = null;
			InputStream inputStream = null;
			try {
				// 获得一个http连接
				HttpURLConnection httpConn = (HttpURLConnection) url
						.openConnection();
				// 设置连接超时时间
				httpConn.setConnectTimeout((int) StaticParameter.Timeout);
				// 设置是否从httpUrlConnection读入
				httpConn.setDoInput(true);
				// 设置是否向httpUrlConnection输出
				httpConn.setDoOutput(true);
				// 设置请求参数
				byte[] entitydata = sBuffer.toString().getBytes();
				// 得到实体的二进制数据
				httpConn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				httpConn.setRequestProperty("Content-Lenth",
						String.valueOf(entitydata.length));
				// Getting the output stream with doOutput set makes HttpURLConnection send a POST.
				// The body bytes come from the platform default charset.
				outStream = httpConn.getOutputStream();
				outStream.write(entitydata);
				// 获得相应状态
				int resultCode = httpConn.getResponseCode();
				// Any other status, or an IOException, falls through to the empty-string return.
				if (HttpURLConnection.HTTP_OK == resultCode) {
					inputStream = httpConn.getInputStream();
					return changeInputStream(inputStream, encode);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
					if (outStream != null)
						outStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	public byte[] convertIsToByteArray(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int bytes;
		byte[] data = new byte[1024];
		// Stays null if reading fails. Unlike the version in GetJsonTask, this one closes the
		// input stream and swallows the IOException. A null result then makes new String throw in
		// run, which sends it into the retry.
		byte[] b = null;
		try {
			while ((bytes = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, bytes);
			}
			outputStream.flush();
			b = outputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	public void run() {
		HttpURLConnection connection = null;
		L.i(TAG, "获取数据地址为：" + real_url);
		if (real_url != null) {
			try {
				URL url = new URL(real_url);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout((int) StaticParameter.Timeout);

				int responseCode = connection.getResponseCode();
				// A non-200 response reports failure once without retrying; only exceptions lead
				// to the second attempt.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					byte[] buffers = convertIsToByteArray(connection
							.getInputStream());
					String date = new String(buffers);
					if (callBack != null) {
						Log.d(TAG, "网络数据：" + date);
						callBack.loadJsonDataSuccess(date);
					}
				} else {
					L.i(TAG, "获取网络数据失败,响应码:"
							+ connection.getResponseCode());
					if (callBack != null) {
						callBack.loadJsonDataFailure();
					}
				}
			} catch (Exception e) {
				// 第一次请求失败后重试一次
				try {
					// Any exception from the first attempt comes here, including one thrown by
					// loadJsonDataSuccess itself, so the callback can be called a second time.
					URL url = new URL(real_url);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout((int) StaticParameter.Timeout);

					int responseCode = connection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						byte[] buffers = convertIsToByteArray(connection
								.getInputStream());
						String date = new String(buffers);
						if (callBack != null) {
							L.i(TAG, "网络数据：" + date);
							callBack.loadJsonDataSuccess(date);
						}
					} else {
						L.i(TAG, "获取网络数据失败,响应码:"
								+ connection.getResponseCode());
						if (callBack != null) {
							callBack.loadJsonDataFailure();
						}
					}
				} catch (Exception e1) {
					if (callBack != null) {
						callBack.loadJsonDataFailure();
						// Logged only when a callback is set, so a failed retry with no callback
						// leaves no trace.
						L.i(TAG, "sdk获取数据失败:" + e1.toString());
					}
				} finally {
					if (connection != null) {
						connection.disconnect();
						// Setting the field to null stops the outer finally from disconnecting the
						// same connection again.
						connection = null;
					}
				}
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				System.gc();
			}
		}
	}

}
