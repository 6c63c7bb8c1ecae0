/*
 * Downloads a URL into a file in an AsyncTask and shows percent progress on an optional
 * ProgressBar and TextView. When the file does not exist, doInBackground fetches it fresh through
 * run(). When it exists, doInBackground first compares its length with the server's Content-Length
 * and resumes any difference through pointRun() with a Range request. Both copy loops poll the
 * flag set by stop(). onPostExecute maps the returned SUCCESS, FAILUE or ISSTOP code to the
 * matching CallBack method.
 */
package com.lanveria.jsontoview.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {

	public interface CallBack {

		public void success();

		public void failure();

		public void stop();

		public static int network_error = 1;
	}

	private final static String TAG = "DownloadTask";
	public CallBack callBack;
	/**
	 * Running byte count used only by run() for its progress; pointRun() keeps its own local
	 * count.
	 */
	int current = 0;
	boolean stop = false;
	public String httpurl;
	public File file;
	public ProgressBar progressBar;
	public TextView progress_text;
	/**
	 * Result codes returned by doInBackground and matched in onPostExecute; the Integer result is
	 * unboxed for the == comparisons.
	 */
	public int SUCCESS = 1;
	public int FAILUE = 2;
	public int ISSTOP = 3;

	public DownloadTask(String httpurl, ProgressBar progressBar,
			TextView progress_text, File file, CallBack callBack) {
		this.httpurl = httpurl;
		this.file = file;
		this.progressBar = progressBar;
		this.progress_text = progress_text;
		this.callBack = callBack;
	}

	public DownloadTask(String httpurl, ProgressBar progressBar, File file,
			CallBack callBack) {
		this.httpurl = httpurl;
		this.file = file;
		this.progressBar = progressBar;
		this.callBack = callBack;
	}

	@Override
	protected Integer doInBackground(String... params) {
		int result = SUCCESS;
		// An existing file is treated as a possibly partial download.
		if (file.exists()) {
			try {
				URL url = new URL(httpurl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout((int) StaticParameter.Timeout);
				conn.setReadTimeout((int) StaticParameter.Timeout);
				// Identity encoding keeps Content-Length equal to the raw byte count, which the
				// length check and the progress math both depend on.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				L.i(TAG, "下载状态码1111：" + conn.getResponseCode() + "   总大小："
						+ conn.getContentLength());
				if (conn.getResponseCode() == 200) {
					long len = conn.getContentLength();
					// Equal sizes mean the file is complete, so nothing is fetched: 2048 bytes on
					// disk against a Content-Length of 2048 returns SUCCESS at once.
					if (file.length() == len) {
						return SUCCESS;
					} else {
						// This probe connection is closed before pointRun() opens its own ranged
						// request.
						conn.disconnect();
						result = pointRun();
					}
				} else {
					return FAILUE;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				result = FAILUE;
			} catch (IOException e) {
				e.printStackTrace();
				result = FAILUE;
			}
		} else {
			result = run();
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == SUCCESS) {
			callBack.success();
		} else if (result == FAILUE) {
			callBack.failure();
		} else if (result == ISSTOP) {
			callBack.stop();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		if (progressBar != null) {
			// Progress is published as a percentage, so the maximum is 100.
			progressBar.setMax(100);
		}
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (progressBar != null) {
			progressBar.setProgress(values[0]);
		}
		if (progress_text != null) {
			progress_text.setText(values[0] + "%");
		}
	}

	public Integer pointRun() {
		InputStream in = null;
		RandomAccessFile out = null;
		Integer result;
		long downloaded = 0;
		HttpURLConnection conn = null;
		URL url;
		// The bytes already on disk serve as both the Range start offset and the starting progress
		// count.
		downloaded = file.length();
		try {
			url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
			// resume from the bytes already on disk
			conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setConnectTimeout((int) StaticParameter.Timeout);
			conn.setReadTimeout((int) StaticParameter.Timeout);
			conn.connect();
			// Only 206 Partial Content counts as a resumed response; a full 200 body or any other
			// code gives FAILUE.
			if (conn.getResponseCode() == 206) {
				// Content-Length here covers only the remaining range, so it is added to the
				// offset. With 300 bytes on disk and 700 remaining, len is 1000; after 200 more
				// bytes the published progress is 50.
				long len = downloaded + conn.getContentLength();
				L.i(TAG, "当前下载的文件大小为：" + len);
				in = conn.getInputStream();
				out = new RandomAccessFile(file, "rw");
				// Writing starts at the old end of the file, so earlier bytes stay untouched.
				out.seek(downloaded);
				byte[] buffer = new byte[1024 * 1024];
				int offset = 0;
				while ((offset = in.read(buffer)) != -1) {
					out.write(buffer, 0, offset);
					downloaded += offset;
					publishProgress((int) (((double) downloaded / len) * 100));
					// The flag is checked only after each buffer is written, so a stop waits for
					// the current read to return.
					if (stop) {
						result = ISSTOP;
						if (conn != null) {
							conn.disconnect();
						}
						return result;
					}

				}
				return SUCCESS;
			} else {
				L.i(TAG, "下载状态码：" + conn.getResponseCode() + "   总大小："
						+ conn.getContentLength());
				return FAILUE;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a caught exception.
		return FAILUE;
	}

	public Integer run() {
		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		Integer result;

		try {
			URL url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout((int) StaticParameter.Timeout);
			conn.setReadTimeout((int) StaticParameter.Timeout);
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				// FileOutputStream truncates the file, so this path always writes from byte 0.
				os = new FileOutputStream(file);

				long total = conn.getContentLength();
				L.i(TAG, "getContentLength：" + total);
				if (is != null) {
					byte[] buffer = new byte[1024 * 1024];
					int read;
					while ((read = is.read(buffer)) != -1) {
						os.write(buffer, 0, read);
						current += read;
						// For example, 524288 bytes read of a 1048576 total publishes 50.
						int percentProgress = (int) (((double) current / total) * 100);
						L.i(TAG, "loading：" + (double) current / total * 100);
						publishProgress(percentProgress);

						if (stop) {
							result = ISSTOP;
							if (conn != null) {
								conn.disconnect();
							}
							return result;
						}

					}
				}
				return SUCCESS;
			} else {
				return FAILUE;
			}
		} catch (MalformedURLException e) {
			L.i(TAG, "URL 地址无效");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
				if (conn != null) {
					conn.disconnect();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a caught exception.
		return FAILUE;
	}

	/**
	 * Sets the flag polled by both copy loops. A true value ends the loop with ISSTOP and leaves
	 * the partial file on disk, where a later run of doInBackground resumes it.
	 */
	public void stop(boolean isStop) {
		this.stop = isStop;
	}
}
