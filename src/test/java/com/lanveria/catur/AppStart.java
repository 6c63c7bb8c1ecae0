package com.lanveria.catur;

import android.view.ViewGroup;

import com.lanveria.made.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Starts the app under Robolectric as Android would (LanveriaApplication, then GameActivity
 * created, started, resumed) with the engine stand-in, and prints what came up. Not a test: run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		final GameActivity activity = EngineHost.start().get();
		// Runs the tasks that the start posted to the main looper, so the boot view and both
		// frames are settled before they are listed.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		StringBuilder out = new StringBuilder("Catur is up\n");
		// Prints the simple class name of every child of the GL frame and of the frame above it.
		for (int id : new int[] { R.id.for_gl, R.id.for_other }) {
			ViewGroup frame = (ViewGroup) activity.findViewById(id);
			out.append(activity.getResources().getResourceEntryName(id)).append(":");
			for (int i = 0; i < frame.getChildCount(); i++) {
				out.append(" ").append(frame.getChildAt(i).getClass().getSimpleName());
			}
			out.append("\n");
		}
		out.append("boot finished: ").append(activity.isBootFinish).append("\n");
		// The engine's dictionaries answer only on the GL thread, so the app info is read from
		// there.
		out.append(EngineHost.onGl(new Callable<String>() {
			@Override
			public String call() {
				StringBuilder info = new StringBuilder("android_app_info:");
				for (String key : new String[] { "packages", "version_name", "version_code", "lang", "country", "netType",
						"files_path", "rootPath", "gcm_id", "uuid" }) {
					info.append("\n  ").append(key).append(" = ").append(AppActivity.mActivity.dict_get_string("android_app_info", key));
				}
				return info.toString();
			}
		}));
		System.out.println(out);
	}
}
