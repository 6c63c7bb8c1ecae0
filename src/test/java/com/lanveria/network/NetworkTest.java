/*
 * Tests HTTP posts, resumable downloads, image downloads and a JSON fetch that only runs with a
 * network, all against a local HttpServer on a free port. Each test writes its request fields into
 * the engine's dicts on the GL thread and calls the entry point there. It then waits with
 * EngineHost.await until the worker thread writes a result code back into a dict. The server
 * handlers run on a cached thread pool, and lastRange carries the last Range header from a handler
 * thread to the test thread.
 */
package com.lanveria.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.lanveria.catur.EngineHost;
import com.lanveria.made.AppActivity;
import com.lanveria.network.volley.VolleyController;
import com.lanveria.platform.interactive.NormalEvent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private HttpServer server;
	private String base;
	/**
	 * 64 KiB of content whose byte at index i is (byte)(i * 31), so a resumed or restarted
	 * download can be compared byte for byte.
	 */
	private final byte[] file = new byte[64 * 1024];
	/**
	 * Written on a server thread and read on the test thread, hence volatile.
	 */
	private volatile String lastRange;

	@Before
	public void start() throws Exception {
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) (i * 31);
		}
		// Port 0 lets the system choose a free port; base is built from the real port once the
		// server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// Any query, as in "/echo?slow", holds the reply for 2500 ms, which is longer than
				// the 1000 ms timeout used in the timeout test.
				if (exchange.getRequestURI().getQuery() != null) {
					sleep(2500);
				}
				// The reply body is the request body, so a POST gets its own data back and a GET
				// gets an empty body.
				byte[] body = read(exchange.getRequestBody());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.createContext("/file", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				lastRange = exchange.getRequestHeaders().getFirst("Range");
				// Strips every non-digit, so "bytes=1000-" gives 1000; with no Range header the
				// whole file is sent from 0.
				int from = lastRange == null ? 0 : Integer.parseInt(lastRange.replaceAll("\\D", ""));
				boolean slow = exchange.getRequestURI().getQuery() != null;
				if (from > 0) {
					exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
				}
				// With from = 1000 the reply is 206, with Content-Range "bytes 1000-65535/65536"
				// and a length of 65536 - 1000 = 64536.
				exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
				OutputStream out = exchange.getResponseBody();
				try {
					// Sends 1 KiB chunks and flushes each one. In slow mode each chunk waits 100
					// ms, so the 64 chunks take about 6.4 s, which leaves time to cancel
					// mid-stream.
					for (int i = from; i < file.length; i += 1024) {
						out.write(file, i, Math.min(1024, file.length - i));
						out.flush();
						if (slow) {
							sleep(100);
						}
					}
				} catch (java.io.IOException e) {
					// the client stopped reading
				}
				exchange.close();
			}
		});
		// ignores the Range and sends the whole file chunked, with no Content-Length
		server.createContext("/whole", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// A length of 0 makes HttpServer send a chunked reply with no Content-Length. The
				// status is 200 whatever Range was asked.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(file);
				exchange.close();
			}
		});
		server.createContext("/img.png", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The path is relative to the working directory the tests run in.
				byte[] png = Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());
				exchange.getResponseHeaders().add("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, png.length);
				exchange.getResponseBody().write(png);
				exchange.close();
			}
		});
		// A pool, so one sleeping handler does not hold up the others, such as two downloads
		// running at once.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		EngineHost.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the thread still sees the interrupt.
			Thread.currentThread().interrupt();
		}
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static <T> T gl(Callable<T> call) throws Exception {
		return EngineHost.onGl(call);
	}

	private static String str(String dict, String key) throws Exception {
		return gl(() -> AppActivity.mActivity.dict_get_string(dict, key));
	}

	private static int num(String dict, String key) throws Exception {
		// The default of -1 sets a missing key apart from a stored 0.
		return gl(() -> AppActivity.mActivity.dict_get_int(dict, key, -1));
	}

	/**
	 * httpPost finds the request id in http_request_execute, then reads event, timeout, url and
	 * data from the dict "http_request_<id>".
	 */
	private void post(int id, String url, int timeout) throws Exception {
		gl(() -> {
			AppActivity a = AppActivity.mActivity;
			a.dict_set_int("http_request_execute", "id", id);
			a.dict_set_string("http_request_" + id, "event", "login");
			a.dict_set_int("http_request_" + id, "timeout", timeout);
			a.dict_set_string("http_request_" + id, "url", url);
			a.dict_set_string("http_request_" + id, "data", "{\"user\":\"ayu\"}");
			NormalEvent.getInstance().httpPost();
			return null;
		});
	}

	@Test
	public void httpPostWritesTheReplyAndCallsTheEventHandler() throws Exception {
		post(7, base + "/echo", 5000);
		// A step of 3 marks the request as finished, whether by a reply or a timeout.
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("http_request_7", "step", 0) == 3);
		assertEquals("{\"user\":\"ayu\"}", str("http_request_7", "ret"));
		assertEquals(200, num("http_request_7", "code"));
		assertEquals(0, num("http_request_7", "error"));
		assertEquals(7, num("http_response", "id"));
		// The engine's handler name is "event_http_response_" plus the event value, here "login".
		assertEquals("event_http_response_login", str("engine_calls", "last"));
	}

	@Test
	public void timeoutIsReportedOnceAndTheLateReplyIsDropped() throws Exception {
		post(8, base + "/echo?slow", 1000);
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("http_request_8", "step", 0) == 3);
		assertEquals("timeout", str("http_request_8", "ret"));
		// The call count is read here, the test waits past the server's 2500 ms delay, and the
		// main looper is drained. An unchanged count and ret show the late reply neither overwrote
		// the timeout nor reached the engine.
		int calls = num("engine_calls", "count");
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("timeout", str("http_request_8", "ret"));
		assertEquals(calls, num("engine_calls", "count"));
	}

	/** Lua's start of a download, on the GL thread: its dict, then execute. */
	private static File startDownload(String dict, int id, String url) {
		AppActivity a = AppActivity.mActivity;
		// The key named after the dict itself holds the name of the result dict, dict + "_done",
		// which gets CallResult and "<name>_result".
		File target = new File(a.getFilesDir(), dict + ".bin");
		a.dict_set_int(dict, "id", id);
		a.dict_set_string(dict, "downloadUrl", url);
		a.dict_set_string(dict, "savePath", target.getAbsolutePath());
		a.dict_set_string(dict, dict, dict + "_done");
		AppHttpDownLoadController.getInstance().execute(dict);
		return target;
	}

	private File download(String dict, int id, String url) throws Exception {
		return gl(() -> startDownload(dict, id, url));
	}

	@Test
	public void downloadResumesFromThePartialFileAndReportsSuccess() throws Exception {
		// The first 1000 bytes are already on disk, so the controller must ask for "bytes=1000-"
		// and append only the rest.
		File target = new File(AppActivity.mActivity.getFilesDir(), "dl.bin");
		try (FileOutputStream out = new FileOutputStream(target)) {
			out.write(file, 0, 1000);
		}
		download("dl", 31, base + "/file");
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("dl_done", "CallResult", 0) != 0);
		assertEquals(1, num("dl_done", "CallResult"));
		assertEquals(target.getAbsolutePath(), str("dl_done", "dl_done_result"));
		assertEquals("bytes=1000-", lastRange);
		assertTrue(Arrays.equals(file, Files.readAllBytes(target.toPath())));
		// The progress dict "dl_done_progress" also gets CallResult 1 when the download ends.
		assertEquals(1, num("dl_done_progress", "CallResult"));
		// two downloads started back to back, then a second start of the running first one
		File first = gl(() -> {
			startDownload("da", 35, base + "/file");
			startDownload("db", 36, base + "/file");
			return startDownload("da", 35, base + "/file");
		});
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("da_done", "CallResult", 0) != 0
				&& AppActivity.mActivity.dict_get_int("db_done", "CallResult", 0) != 0);
		assertEquals("该下载任务已添加，请勿重复添加", ShadowToast.getTextOfLatestToast());
		assertEquals(1, num("da_done", "CallResult"));
		assertEquals(1, num("db_done", "CallResult"));
		assertTrue(Arrays.equals(file, Files.readAllBytes(first.toPath())));
		// a server that ignores the Range answers 200 with the whole file, of unknown length
		File whole = new File(AppActivity.mActivity.getFilesDir(), "dw.bin");
		try (FileOutputStream out = new FileOutputStream(whole)) {
			out.write(file, 0, 1000);
		}
		// /whole answers 200 to a ranged request. The stored 1000 bytes must then be replaced, not
		// extended, or the file would end up 1000 bytes too long.
		download("dw", 37, base + "/whole");
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("dw_done", "CallResult", 0) != 0);
		assertEquals(1, num("dw_done", "CallResult"));
		assertTrue(Arrays.equals(file, Files.readAllBytes(whole.toPath())));
	}

	@Test
	public void cancelledDownloadReportsTwoAndFailedOneThree() throws Exception {
		// The slow file takes about 6.4 s, so cancelling after 300 ms lands mid-download.
		download("cx", 32, base + "/file?slow");
		Thread.sleep(300);
		gl(() -> {
			NormalEvent.getInstance().callCancelDownload("cx");
			return null;
		});
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("cx_done", "CallResult", 0) != 0);
		// These asserts fix the codes: 1 for success, 2 for cancelled and 3 for failed.
		assertEquals(2, num("cx_done", "CallResult"));
		// No context serves /missing, so the server answers 404.
		download("bad", 33, base + "/missing");
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("bad_done", "CallResult", 0) != 0);
		assertEquals(3, num("bad_done", "CallResult"));
	}

	@Test
	public void imageDownloadIsSavedAndNamedToLuaThenDeleted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		gl(() -> {
			AppActivity.mActivity.dict_set_string("DownLoadImage", "DownLoadImage_param",
					"{\"ImageName\":\"avatar\",\"ImageUrl\":\"" + base + "/img.png\"}");
			NormalEvent.getInstance().downLoadImage("DownLoadImage");
			return null;
		});
		EngineHost.await(() -> AppActivity.mActivity.dict_get_int("DownLoadImage", "CallResult", 0) == 1);
		// The result keeps only ImageName; the URL is not echoed back.
		assertEquals("{\"ImageName\":\"avatar\"}", str("DownLoadImage", "DownLoadImage_result"));
		String imageDir = gl(() -> AppActivity.mActivity.sys_get_string("storage_images"));
		// The file is named ImageName plus ".png" in the folder that
		// sys_get_string("storage_images") reports.
		File saved = new File(imageDir, "avatar.png");
		assertTrue(saved.length() > 0);
		gl(() -> {
			AppActivity.mActivity.dict_set_string("del", "del_param", saved.getAbsolutePath());
			NormalEvent.getInstance().deleteFile("del");
			return null;
		});
		// deleteFile runs on the GL thread and has finished by the time onGl returns.
		assertTrue(!saved.exists());
	}

	@Test
	public void jsonIsFetchedOnlyWhenConnected() throws Exception {
		final String[] got = new String[1];
		ConnectivityManager cm = (ConnectivityManager) AppActivity.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm.getActiveNetworkInfo();
		// The current network info is kept and then cleared, so the first fetch sees no network;
		// it is restored before the second fetch.
		shadowOf(cm).setActiveNetworkInfo(null);
		VolleyController.getInstance().getJsonData(base + "/echo", "json", (states, result) -> got[0] = states + " " + result);
		// The 300 ms wait and the looper idle give a request time to answer; got[0] still null
		// shows the callback never ran.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, got[0]);
		shadowOf(cm).setActiveNetworkInfo(active);
		VolleyController.getInstance().getJsonData(base + "/echo", "json", (states, result) -> got[0] = states + " " + result);
		// Polls up to 100 times at 50 ms, about 5 s, draining the main looper each time so the
		// callback can run.
		for (int i = 0; i < 100 && got[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The echo of a GET has an empty body, so the callback gets status 0 and the text
		// "response was null or space ".
		assertEquals("0 response was null or space ", got[0]);
	}
}
