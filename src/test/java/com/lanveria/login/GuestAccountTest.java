/*
 * Tests how the guest account is stored and restored, and what local login sends to the engine.
 * EngineHost.start boots the engine, and EngineHost.onGl runs calls on the GL thread and returns
 * their results. The guest JSON is kept in shared preferences, in a hidden backup file under .IDLA
 * and in a .IDLA.account file on external storage. Any copy left behind is expected to rebuild the
 * others on the next start.
 */
package com.lanveria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lanveria.catur.EngineHost;
import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.NormalEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GuestAccountTest {
	private final File external = Environment.getExternalStorageDirectory();

	@Before
	public void mounted() {
		// Every test reads or writes under external storage, so the state is set to mounted before
		// the engine starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns "" rather than null when nothing is stored, so a missing account fails the JSON
	 * parse with a clear error.
	 */
	private static String prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("GUEST_ACCOUNT_PREF", Context.MODE_PRIVATE)
				.getString("GUEST_ACCOUNT_KEY", "");
	}

	@Test
	public void guestIdIsKeptEverywhereAndRestoredFromAnyCopy() throws Exception {
		EngineHost.start();
		String guest = prefs();
		assertEquals(32, new JSONObject(guest).getString("uuid").length());
		File backup = new File(external, ".IDLA/.guest.lua");
		assertEquals(guest, new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8));
		assertEquals(guest, new String(Files.readAllBytes(new File(external, ".IDLA.account").toPath()), StandardCharsets.UTF_8));
		// Only .IDLA.account is left after this. The second start must rebuild both the
		// preferences and the backup file from it, with the same uuid.
		backup.delete();
		RuntimeEnvironment.getApplication().getSharedPreferences("GUEST_ACCOUNT_PREF", Context.MODE_PRIVATE).edit().clear().commit();
		EngineHost.start();
		assertEquals(guest, prefs());
		assertEquals(guest, new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void engineGetsAFreshUuidAndTheMachineInfoOnLocalLogin() throws Exception {
		EngineHost.start();
		String first = EngineHost.onGl(() -> AppActivity.mActivity.dict_get_string("android_app_info", "uuid"));
		EngineHost.onGl(() -> {
			// getUUID must replace the uuid in android_app_info with a new value of 32 lowercase
			// hex digits.
			NormalEvent.getInstance().getUUID();
			return null;
		});
		String fresh = EngineHost.onGl(() -> AppActivity.mActivity.dict_get_string("android_app_info", "uuid"));
		assertTrue(fresh.matches("[0-9a-f]{32}"));
		assertNotEquals(first, fresh);
		EngineHost.onGl(() -> {
			NormalEvent.getInstance().localLogin();
			return null;
		});
		// EngineHost.lua returns the last string sent to that Lua event. Here it must start with
		// "1 ", hold the device model and OS release between commas, and end with ",clientid".
		String login = EngineHost.lua("LocalLogin");
		assertTrue(login, login.startsWith("1 ") && login.contains("," + Build.MODEL + "," + Build.VERSION.RELEASE + ",")
				&& login.endsWith(",clientid"));
	}

	@Test
	public void guestFileIsCopiedForTheSisterApp() throws Exception {
		EngineHost.start();
		// The file sits under this app's hidden package folder. writeUserPreference must copy its
		// bytes unchanged into the capsasusun folder, saved under the name accounts.dat.
		File guestFile = new File(external, ".com.lanveria.catur/dict/guest_accounts.dat");
		guestFile.getParentFile().mkdirs();
		Files.write(guestFile.toPath(), "{\"uuid\":\"abc\"}".getBytes(StandardCharsets.UTF_8));
		EngineHost.onGl(() -> {
			NormalEvent.getInstance().writeUserPreference();
			return null;
		});
		File copy = new File(external, ".com.lanveria.capsasusun/dict/accounts.dat");
		assertEquals("{\"uuid\":\"abc\"}", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
	}
}
