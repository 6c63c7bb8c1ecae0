/*
 * Runs NormalEvent.updateApp against a local server and checks the result string Lua receives.
 * /pkg serves a zip holding main.lua, and /patch serves a jbsdiff patch that turns the installed
 * APK into NEW_APK. update() notes the event's current value, sends the JSON on the GL thread, and
 * polls until the value changes. In these tests, type 2 updates Lua and type 1 updates the APK,
 * with updmode 2 taking the file whole and updmode 1 applying it as a patch. Installs are read as
 * activities the application has started.
 */
package com.lanveria.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lanveria.catur.EngineHost;
import com.lanveria.catur.GameActivity;
import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.NormalEvent;
import com.sun.net.httpserver.HttpServer;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private HttpServer server;
	/**
	 * The content the patch turns the installed APK into, which is compared against after
	 * patching.
	 */
	private static final byte[] NEW_APK = "new apk: catur 2.0".getBytes(StandardCharsets.UTF_8);
	private byte[] patch;
	private String base;
	private GameActivity activity;

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("main.lua"));
			out.write("print('v2')".getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		final byte[] body = zip.toByteArray();
		ByteArrayOutputStream diff = new ByteArrayOutputStream();
		// the installed APK is the one the host runs from (its package resource path)
		Diff.diff(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getPackageResourcePath()).toPath()), NEW_APK, diff);
		patch = diff.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pkg", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/patch", exchange -> {
			exchange.sendResponseHeaders(200, patch.length);
			exchange.getResponseBody().write(patch);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = EngineHost.start().get();
		// Makes the hidden folder named "." plus the package name on external storage, where the
		// APK file is kept.
		new File(Environment.getExternalStorageDirectory(), "." + activity.getPackageName()).mkdirs();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		// Masking with 0xff keeps negative bytes to two hex digits, so the hash is 32 lowercase
		// characters.
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** The engine's call of NormalEvent.updateApp, then what Lua gets under event. */
	private String update(int type, int updmode, String path, String hash, String event) throws Exception {
		// ver "2" and gid 9 show up in the results, as "1 9" for a Lua update and in the file name
		// susun_2_9.apk.
		final String json = "{\"type\":" + type + ",\"updmode\":" + updmode + ",\"ver\":\"2\",\"gid\":9,"
				+ "\"updateData\":{\"url\":\"" + base + path + "\",\"hash\":\"" + hash + "\"}}";
		// Lua keeps the last value of an event, so a change from this value marks the new answer.
		String before = EngineHost.lua(event);
		EngineHost.onGl(() -> {
			AppActivity.mActivity.dict_set_string("upd", "upd_param", json);
			NormalEvent.getInstance().updateApp("upd");
			return null;
		});
		// Polls up to 100 times at 50 ms, about 5 s, draining the main looper each round, then
		// fails naming the event.
		for (int i = 0; i < 100; i++) {
			String now = EngineHost.lua(event);
			if (!now.equals(before)) {
				return now;
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		throw new AssertionError("no " + event);
	}

	private byte[] pkg() throws Exception {
		// The zip is fetched over HTTP so its md5 matches the bytes the client downloads.
		return new java.net.URL(base + "/pkg").openStream().readAllBytes();
	}

	@Test
	public void luaUpdateIsUnpackedAndReported() throws Exception {
		assertEquals("1 9", update(2, 0, "/pkg", md5(pkg()), "updateLua"));
		// The zip's entries are unpacked under filesDir/update.
		File main = new File(activity.getFilesDir(), "update/main.lua");
		assertEquals("print('v2')", new String(Files.readAllBytes(main.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void apkIsHandedToTheInstallerAndKept() throws Exception {
		// With updmode 2 the downloaded bytes are saved as the APK in the hidden package folder,
		// and its path is reported after "1 ".
		assertEquals("1 " + new File(Environment.getExternalStorageDirectory(), ".com.lanveria.catur/susun_2_9.apk"), update(1, 2, "/pkg", md5(pkg()), "upd"));
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).exists());
		// installApk too leaves the file for the installer to read
		UpdateController.getInstance().installApk(install.getData().getPath());
		assertEquals(install.getData().getPath(), shadowOf(activity.getApplication()).getNextStartedActivity().getData().getPath());
		assertTrue(new File(install.getData().getPath()).exists());
	}

	@Test
	public void failuresAreReportedWithTheirCodes() throws Exception {
		// The three codes: 1 when the hash does not match, 2 when zip bytes are applied as a
		// patch, and 3 when /none has no handler and the download fails.
		assertEquals("1 md5 verify wrong", update(2, 0, "/pkg", "00", "updateFailed"));
		assertTrue(update(1, 1, "/pkg", md5(pkg()), "updateFailed").startsWith("2 apk merge failed"));
		assertEquals("3 downLoad failed", update(2, 0, "/none", "00", "updateFailed"));
	}

	@Test
	public void patchIsAppliedToTheInstalledApkAndTheResultInstalled() throws Exception {
		// The hash is taken over the patch bytes, which are what the client downloads in patch
		// mode.
		String md5 = md5(patch);
		update(1, 1, "/patch", md5, "upd");
		Intent install = null;
		// The install intent is polled for separately, up to about 5 s, since the wait inside
		// update() ends on the "upd" event.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(50);
			install = shadowOf(activity.getApplication()).getNextStartedActivity();
		}
		// The file handed to the installer must hold exactly NEW_APK, showing the patch was
		// applied to the installed APK.
		assertEquals(new String(NEW_APK, StandardCharsets.UTF_8),
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
	}
}
