package com.lanveria.made;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanveria.platform.interactive.InitializationEvents;

/**
 * The engine's GL view. Its GL thread is named "GLThread.Lua"; the first event queued on it
 * starts the engine, and Lua's configuration is filled once the view is attached. Touches and
 * keys go to the engine on that thread.
 */
public class AppGLSurfaceView extends GLSurfaceView {
	private volatile Thread mGLThread;
	private boolean mConfigured;

	public AppGLSurfaceView(final Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setEGLConfigChooser(new AppConfigChooser());
		setRenderer(new AppRenderer());
		setFocusableInTouchMode(true);
		// The GL thread starts with setRenderer, and queued events run in order. So this runs
		// before any touch, key or pause queued later. It records and names the thread and starts
		// the engine.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mGLThread = Thread.currentThread();
				mGLThread.setName("GLThread.Lua");
				AppRenderer.nativeInit(context.getFilesDir().getAbsolutePath());
			}
		});
	}

	/**
	 * Once the activity holds this view (it is attached to the window then), Lua's configuration
	 * is filled on the GL thread.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The view can be attached more than once; the flag keeps the configuration to one run.
		if (!mConfigured) {
			mConfigured = true;
			queueEvent(new Runnable() {
				@Override
				public void run() {
					InitializationEvents.getInstance().setAppResourceStorePath();
					InitializationEvents.initLuaConfig();
				}
			});
		}
	}

	public boolean isGLThread() {
		// False until the first queued event has run, since mGLThread is null before then.
		return Thread.currentThread() == mGLThread;
	}

	@Override
	public void onPause() {
		// Queued before super.onPause, so the engine hears of the pause while the GL thread still
		// runs.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				AppRenderer.nativeOnPause();
			}
		});
		super.onPause();
	}

	@Override
	public void onResume() {
		// Queued after super.onResume, so the GL thread is running again to take it.
		super.onResume();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				AppRenderer.nativeOnResume();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The values are copied now because the event may be reused before the GL thread runs.
		final int action = event.getActionMasked();
		final int index = event.getActionIndex();
		final int id = event.getPointerId(index);
		final float x = event.getX(index);
		final float y = event.getY(index);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				AppRenderer.nativeTouch(action, id, x, y);
			}
		});
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Only back and menu go to the engine and are consumed; the engine's answer is not used.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					AppRenderer.nativeKeyDown(keyCode);
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
