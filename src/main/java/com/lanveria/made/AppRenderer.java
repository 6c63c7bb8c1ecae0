package com.lanveria.made;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the native engine from the GL thread: one engine frame per drawn frame, paced to
 * animationInterval.
 */
public class AppRenderer implements GLSurfaceView.Renderer {
	/** Time between frames in nanoseconds; Lua sets it through AppActivity.setAnimationInterval. */
	public static long animationInterval = (long) (1.0 / 60 * 1000000000);
	private long mLastFrameTime;

	static native void nativeInit(String writablePath);

	private static native void nativeResize(int width, int height);

	private static native void nativeRender();

	static native void nativeOnPause();

	static native void nativeOnResume();

	static native void nativeTouch(int action, int pointerId, float x, float y);

	static native boolean nativeKeyDown(int keyCode);

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mLastFrameTime = System.nanoTime();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeResize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Sleeps the rest of the interval since the last frame. At 60 fps the interval is
		// 16,666,666 ns, so a 10 ms frame sleeps about 6.67 ms.
		long wait = animationInterval - (System.nanoTime() - mLastFrameTime);
		if (wait > 0) {
			try {
				// Split into milliseconds and a 0..999999 nanosecond part, as Thread.sleep takes
				// them.
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			} catch (InterruptedException e) {
				// The interrupt flag is restored so the GL thread can still see it.
				Thread.currentThread().interrupt();
			}
		}
		// Taken after the sleep, so the render time counts against the next frame's wait.
		mLastFrameTime = System.nanoTime();
		nativeRender();
	}
}
