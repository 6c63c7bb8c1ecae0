/*
 * Robolectric tests that run the engine's image jobs end to end: gallery pick, camera photo,
 * upload and GL screenshot. Before each test a local HTTP server on a free port records the
 * uploaded body and sends back a fixed JSON reply, and EngineHost starts the game activity. A test
 * puts its parameters into the engine's dictionary on the GL thread and calls NormalEvent. It then
 * answers each screen started for a result by writing the launcher PNG where that screen's output
 * URI points and delivering RESULT_OK. The outcome is read back through Lua, where a value
 * starting with "-1" means no answer yet.
 */
package com.lanveria.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.lanveria.catur.EngineHost;
import com.lanveria.catur.GameActivity;
import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.NormalEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {
	private HttpServer server;
	private String url;
	private GameActivity activity;
	/**
	 * Volatile because the server's handler thread writes it and the test thread reads it.
	 */
	private volatile byte[] uploaded;
	private final byte[] png = Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());

	/**
	 * Empty, but it must declare Exception because the png field initializer reads a file and can
	 * throw IOException.
	 */
	public ImageJobsTest() throws Exception {
	}

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[4096];
			// The whole request body is read before replying, so uploaded holds the complete
			// multipart body.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			uploaded = body.toByteArray();
			byte[] reply = "{\"data\":{\"result\":1,\"icon\":\"http://127.0.0.1/avatar/77.png\"}}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
		activity = EngineHost.start().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String imageDir() throws Exception {
		return EngineHost.onGl(() -> AppActivity.mActivity.sys_get_string("storage_images"));
	}

	/**
	 * Stores type under the key named method and the JSON parameters under method + "_param", then
	 * starts the job. In these tests type 1 opens the gallery (request 1001) and type 2 the camera
	 * (1002).
	 */
	private void engine(String method, int type) throws Exception {
		String param = "{\"ImageName\":\"me\",\"Api\":\"avatar\",\"Url\":\"" + url + "\"}";
		EngineHost.onGl(() -> {
			AppActivity.mActivity.dict_set_int(method, method, type);
			AppActivity.mActivity.dict_set_string(method, method + "_param", param);
			NormalEvent.getInstance().selectImage(method);
			return null;
		});
		// Runs posted main-thread work so the started activity is recorded before the test
		// inspects it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen started for a result writes its image where asked and returns OK. */
	private ShadowActivity.IntentForResult answerWithImage(Uri output, Intent data) throws Exception {
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		if (output != null) {
			// a file URI, or a content URI of the app's FileProvider ("/root" + the file's path)
			String path = "file".equals(output.getScheme()) ? output.getPath() : output.getPath().substring("/root".length());
			Files.write(new File(path).toPath(), png);
		}
		// Delivers the result under the screen's own request code, as the activity's
		// onActivityResult would receive it.
		shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, data);
		return screen;
	}

	private static Uri output(ShadowActivity.IntentForResult screen) {
		return (Uri) screen.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	private String awaitLua(String event) throws Exception {
		// Polls up to 100 times with 50 ms sleeps (about 5 s), idling the main looper between
		// tries so posted callbacks can set the Lua value.
		for (int i = 0; i < 100; i++) {
			String result = EngineHost.lua(event);
			if (!result.startsWith("-1")) {
				return result;
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		throw new AssertionError("no " + event);
	}

	@Test
	public void galleryPickIsCroppedSavedAndUploaded() throws Exception {
		engine("pick", 1);
		File picked = new File(activity.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), png);
		ShadowActivity.IntentForResult gallery = answerWithImage(null, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(1001, gallery.requestCode);
		// Peek leaves the crop screen queued, so answerWithImage can still take it with
		// getNextStartedActivityForResult.
		ShadowActivity.IntentForResult crop = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(1004, crop.requestCode);
		answerWithImage(output(crop), new Intent());
		assertEquals("1 http://127.0.0.1/avatar/77.png", awaitLua("pick"));
		assertTrue(new File(imageDir(), "me.png").exists());
		// ISO-8859-1 maps every byte to exactly one char, so the binary multipart body can be
		// searched as text.
		String body = new String(uploaded, "ISO-8859-1");
		assertTrue(body.contains("name=\"icon\"") && body.contains("avatar"));
	}

	@Test
	public void cameraPhotoIsCroppedSavedAndUploaded() throws Exception {
		engine("shot", 2);
		ShadowActivity.IntentForResult camera = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(1002, camera.requestCode);
		answerWithImage(output(camera), null);
		ShadowActivity.IntentForResult crop = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(1003, crop.requestCode);
		answerWithImage(output(crop), null);
		assertEquals("1 http://127.0.0.1/avatar/77.png", awaitLua("shot"));
	}

	@Test
	public void uploadSendsTheWholeFileAndReportsTheServersError() throws Exception {
		File image = new File(imageDir(), "me.png");
		Files.write(image.toPath(), png);
		EngineHost.onGl(() -> {
			AppActivity.mActivity.dict_set_string("up", "up_param", "{\"ImageName\":\"me\",\"Api\":\"avatar\",\"Url\":\"" + url + "\"}");
			NormalEvent.getInstance().uploadImage("up");
			return null;
		});
		assertEquals("1 http://127.0.0.1/avatar/77.png", awaitLua("up"));
		String body = new String(uploaded, "ISO-8859-1");
		// The PNG followed directly by CRLF shows that the file was sent whole, right up to the
		// part boundary.
		assertTrue(body.contains(new String(png, "ISO-8859-1") + "\r\n"));
		// With the server stopped, the second upload must fail. The loop waits while the first
		// success ("1 ...") is still stored.
		server.stop(0);
		EngineHost.onGl(() -> {
			NormalEvent.getInstance().uploadImage("up");
			return null;
		});
		for (int i = 0; i < 100 && EngineHost.lua("up").startsWith("1"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(EngineHost.lua("up").startsWith("0 "));
	}

	@Test
	public void screenshotOfTheGlFrameIsSavedAndNamedToLua() throws Exception {
		EngineHost.onGl(() -> {
			new ScreenShot().executeScreenShot("shot.png", "shotDone");
			return null;
		});
		// Read without polling: the test expects the GL-thread screenshot to have set its result
		// before onGl returns.
		String result = EngineHost.lua("shotDone");
		assertEquals("1 " + imageDir() + "/shot.png", result);
		assertTrue(new File(imageDir(), "shot.png").length() > 0);
	}
}
