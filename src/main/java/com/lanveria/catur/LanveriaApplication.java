/*
 * Sets up Umeng analytics at process start and installs a default uncaught exception handler that
 * reports crashes and then usually ends the game. The report holds the exception text, device
 * model, OS release and a stack trace, and goes out through AnalyticsEvent.reportError.
 */
package com.lanveria.catur;

import android.app.Application;
import android.os.Build;

import com.lanveria.analytics.UmengAnalyticsController;
import com.lanveria.platform.interactive.AnalyticsEvent;
import com.lanveria.platform.interactive.NormalEvent;

public class LanveriaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		UmengAnalyticsController.getInstance().init(getApplicationContext());
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				handleUncaughtException(thread, ex);
			}
		});
	}

	private void handleUncaughtException(Thread thread, Throwable ex) {
		String name = thread.getName();

		StringBuffer sb = new StringBuffer("");
		sb.append("Error :" + ex.toString() + "\n");
		sb.append("PhoneModel:" + Build.MODEL + "\n");
		sb.append("OsVersion:" + Build.VERSION.RELEASE + "\n");
		sb.append("Cause by: \n");
		StackTraceElement[] elements = null;
		// When there is a cause, only its frames are listed: a RuntimeException wrapping an
		// IOException puts the RuntimeException on the Error line, then the IOException's frames.
		Throwable cause = ex.getCause();
		if (cause != null) {
			elements = cause.getStackTrace();
		} else {
			elements = ex.getStackTrace();
		}

		if (elements != null && elements.length > 0) {
			for (int i = 0; i < elements.length; i++) {
				sb.append(elements[i].toString() + "\n");
			}
		}

		AnalyticsEvent.getInstance().reportError(sb.toString());
		// Only the thread named GLThread.Lua is reported without exiting; a null name or any other
		// name exits the game.
		if (name == null || !name.equals("GLThread.Lua")) {
			NormalEvent.getInstance().exitGame();
		}
	}

}
