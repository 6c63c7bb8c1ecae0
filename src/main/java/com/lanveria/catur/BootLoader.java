/*
 * Plays a video asset on a surface view and reports its end to the listener just once. The
 * constructor opens the asset, sets up the player and registers for surface callbacks.
 * surfaceCreated then attaches the display, prepares the player and starts it. Playback ending, a
 * player error, the surface going away and any setup failure all lead to finish. finish posts its
 * cleanup to the main thread, where mDone lets only the first call through.
 */
package com.lanveria.catur;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays the boot video from the assets on a surface view, and calls complete() once, on the UI
 * thread, when the video ends or cannot be played.
 */
public class BootLoader implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "BootLoader";
	private final SurfaceView mView;
	private final String mAsset;
	private final BootListener mListener;
	/**
	 * Bound to the main looper, so the cleanup and complete() run on the UI thread whichever
	 * thread calls finish.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mPlayer;
	/**
	 * Read and written only inside the posted runnable, so a second finish (for example completion
	 * followed by surfaceDestroyed) returns at once.
	 */
	private boolean mDone;

	public interface BootListener {
		void complete();
	}

	public BootLoader(SurfaceView view, String asset, BootListener listener) {
		mView = view;
		mAsset = asset;
		mListener = listener;
		try {
			AssetFileDescriptor fd = view.getContext().getAssets().openFd(asset);
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			view.getHolder().addCallback(this);
		} catch (Exception e) {
			Log.e(TAG, "cannot play " + asset, e);
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Null after the constructor failed or after finish released the player, so there is
		// nothing to show.
		if (mPlayer == null) {
			return;
		}
		try {
			mPlayer.setDisplay(holder);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			Log.e(TAG, "cannot play " + mAsset, e);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finish();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion as well.
		return true;
	}

	private void finish() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDone) {
					return;
				}
				mDone = true;
				if (mPlayer != null) {
					mPlayer.release();
					mPlayer = null;
				}
				// Stops later surface events from reaching this object once it is done.
				mView.getHolder().removeCallback(BootLoader.this);
				mListener.complete();
			}
		});
	}
}
