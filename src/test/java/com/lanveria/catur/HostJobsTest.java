/*
 * Robolectric tests, in a landscape configuration, of the services the activity gives the engine:
 * music and effects, the frame interval, accelerometer readings, network changes, the crash
 * handler, exit, and the crash screen. Most tests build their own activity through EngineHost.
 * Engine-side calls go through EngineHost.onGl, and results are read back from the Lua
 * dictionaries, from Robolectric shadows, or from MobclickAgent.EVENTS.
 */
package com.lanveria.catur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.lanveria.analytics.CrashActivity;
import com.lanveria.made.AppAccelerometer;
import com.lanveria.made.AppActivity;
import com.lanveria.made.AppRenderer;
import com.lanveria.platform.interactive.NormalEvent;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class HostJobsTest {

	@Test
	public void musicAndEffectsPlayThroughTheMediaControllers() throws Exception {
		GameActivity activity = EngineHost.start().get();
		File song = new File(activity.getFilesDir(), "bgm.mp3");
		song.createNewFile();
		// ShadowMediaPlayer only prepares sources that have media info registered; this gives the
		// empty file a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		String path = song.getAbsolutePath();
		// Playback starts and the volume is set on the GL thread; the pause, resume and stop
		// checks that follow run on the test thread.
		EngineHost.onGl(() -> {
			AppActivity.playBackgroundMusic(path, true);
			AppActivity.setBackgroundMusicVolume(0.3f);
			return null;
		});
		assertTrue(AppActivity.isBackgroundMusicPlaying());
		assertEquals(0.3f, AppActivity.getBackgroundMusicVolume(), 0);
		AppActivity.pauseBackgroundMusic();
		assertFalse(AppActivity.isBackgroundMusicPlaying());
		AppActivity.resumeBackgroundMusic();
		assertTrue(AppActivity.isBackgroundMusicPlaying());
		AppActivity.stopBackgroundMusic();
		assertFalse(AppActivity.isBackgroundMusicPlaying());
		// An effect started from the same file must return a positive id.
		assertTrue(AppActivity.playEffect(path, false) > 0);
	}

	@Test
	public void frameIntervalIsSetFromSeconds() {
		AppActivity.setAnimationInterval(1.0 / 30);
		// 1/30 s is 33,333,333.3 ns, so the renderer holds the interval in nanoseconds without the
		// fraction.
		assertEquals(33333333L, AppRenderer.animationInterval);
	}

	/** A new process on a device with an accelerometer: the activity is created, then resumed. */
	private static GameActivity startWithAccelerometer() throws Exception {
		// Clears the static accelerometer instance so getInstance builds a new one for this
		// activity's SensorManager instead of reusing one from an earlier test.
		Field singleton = AppAccelerometer.class.getDeclaredField("mAppAccelerometer");
		singleton.setAccessible(true);
		singleton.set(null, null);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
		SensorManager manager = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added after create but before start and resume, so it exists by the time
		// the activity starts and resumes.
		shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return controller.start().resume().visible().get();
	}

	@Test
	public void accelerometerReadingsReachTheEngine() throws Exception {
		GameActivity activity = startWithAccelerometer();
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Only x and y are checked; they reach Lua in the engine_sensor table as doubles, hence
		// "1.0 2.0".
		SensorEvent event = SensorEventBuilder.newBuilder(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 1f, 2f, 9.8f })
				.setTimestamp(5).build();
		shadowOf(manager).sendSensorEventToListeners(event);
		assertEquals("1.0 2.0", EngineHost.onGl(() -> AppActivity.mActivity.dict_get_double("engine_sensor", "x", 0) + " "
				+ AppActivity.mActivity.dict_get_double("engine_sensor", "y", 0)));
		// Stopping the activity must unregister the accelerometer listener.
		activity.onStop();
		assertFalse(shadowOf(manager).hasListener(AppAccelerometer.getInstance()));
	}

	@Test
	public void networkChangeIsWrittenForLua() throws Exception {
		EngineHost.start();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// The type name that the receiver writes as type_name is set directly through the private
		// field.
		Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
		typeName.setAccessible(true);
		typeName.set(wifi, "WIFI");
		// The NetworkInfo travels in the broadcast's "networkInfo" extra; the sub type passed
		// above is 0, which Lua reads back as "0".
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("WIFI 0", EngineHost.onGl(() -> AppActivity.mActivity.dict_get_string("network_info", "type_name") + " "
				+ AppActivity.mActivity.dict_get_string("network_info", "type_sub_name")));
	}

	@Test
	public void crashIsReportedAndExitsUnlessOnTheLuaThread() throws Exception {
		GameActivity activity = EngineHost.start().get();
		// A crash on a thread named GLThread.Lua is reported but leaves the activity running; the
		// same handler on any other thread name also finishes it.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("GLThread.Lua"), new IllegalStateException("lua"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MobclickAgent.EVENTS.toString().contains("Error :java.lang.IllegalStateException: lua"));
		assertFalse(activity.isFinishing());
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), new RuntimeException("boom"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MobclickAgent.EVENTS.toString().contains("Error :java.lang.RuntimeException: boom"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitReleasesAndFinishes() throws Exception {
		GameActivity activity = startWithAccelerometer();
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		EngineHost.onGl(() -> {
			// Exit requested from the GL thread finishes the activity, logs killProcess and
			// removes the accelerometer listener.
			NormalEvent.getInstance().exitGame();
			return null;
		});
		assertTrue(activity.isFinishing());
		assertTrue(MobclickAgent.EVENTS.contains("killProcess"));
		assertFalse(shadowOf(manager).hasListener(AppAccelerometer.getInstance()));
	}

	@Test
	public void crashScreenShowsTheErrorAndRestartsTheGame() {
		// The error text comes in through the "error" extra; the button must start GameActivity
		// and finish the crash screen.
		CrashActivity crash = Robolectric.buildActivity(CrashActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CrashActivity.class).putExtra("error", "Error :boom")).setup().get();
		assertEquals("Error :boom", ((TextView) crash.findViewById(R.id.crash_text)).getText().toString());
		crash.findViewById(R.id.button).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(crash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(crash.isFinishing());
	}
}
