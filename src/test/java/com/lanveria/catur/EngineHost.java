package com.lanveria.catur;

import com.lanveria.made.AppActivity;

import android.Manifest;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: starts the app as Android does and runs code on its GL thread, as the engine does. */
public final class EngineHost {
	private EngineHost() {
	}

	/** The permissions a user grants the payment plugins (install-time ones and the SMS ones). */
	public static void grantPaymentPermissions() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
				Manifest.permission.RECEIVE_SMS);
	}

	/**
	 * setup() runs create, start, postCreate, resume and visible in order, as a fresh launch does.
	 */
	public static ActivityController<GameActivity> start() {
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	/** Runs the call on the GL thread through runOnLuaThread and returns its result. */
	public static <T> T onGl(final Callable<T> call) throws Exception {
		// One-element arrays carry the result and the exception out of the anonymous Runnable. The
		// latch orders these writes before the reads that follow await.
		final Object[] result = new Object[1];
		final Exception[] error = new Exception[1];
		final CountDownLatch done = new CountDownLatch(1);
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = call.call();
				} catch (Exception e) {
					error[0] = e;
				}
				// Counted down after a failure too, so an exception surfaces at once instead of
				// after the timeout.
				done.countDown();
			}
		});
		// Bounds the wait, so a GL thread that never runs the call fails the test instead of
		// hanging it.
		if (!done.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("GL thread did not run the call");
		}
		if (error[0] != null) {
			throw error[0];
		}
		// Unchecked cast: result[0] can only hold a value returned by call.call(), which is a T.
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Waits, stepping the UI thread and its clock, until the GL-thread condition holds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Up to 100 rounds. Each round advances 100 ms of looper clock and sleeps 50 ms of real
		// time, about 10 s and 5 s in all.
		for (int i = 0; i < 100; i++) {
			if (onGl(condition)) {
				return;
			}
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	/** What Lua got for the event: its CallResult and its result text, as "1 text". */
	public static String lua(final String event) throws Exception {
		return onGl(new Callable<String>() {
			@Override
			public String call() {
				// Reads -1 when Lua never received a CallResult for the event.
				return AppActivity.mActivity.dict_get_int(event, "CallResult", -1) + " "
						+ AppActivity.mActivity.dict_get_string(event, event + "_result");
			}
		});
	}
}
