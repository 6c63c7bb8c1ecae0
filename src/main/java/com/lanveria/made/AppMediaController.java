/*
 * Keeps one MediaPlayer for the path last loaded: playing the same path again reuses it, while
 * another path releases it and prepares a new one. A failed load leaves no player, so play, pause
 * and resume do nothing until a later load succeeds, and the clamped volume carries over to each
 * new player.
 */
package com.lanveria.made;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Background music for Lua on one MediaPlayer. A path starting with "/" is a file, any other an
 * asset.
 */
public class AppMediaController {
	private static final String TAG = "AppMediaController";
	private static AppMediaController instance;
	private MediaPlayer mPlayer;
	private String mPath;
	private float mVolume = 0.5f;
	private boolean mPaused;

	public static synchronized AppMediaController getInstance() {
		if (instance == null) {
			instance = new AppMediaController();
		}
		return instance;
	}

	/**
	 * Prepares synchronously; on any error the half-built player is released and null returned.
	 */
	private MediaPlayer create(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			if (path.startsWith("/")) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor fd = AppActivity.mActivity.getAssets().openFd(path);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			}
			player.prepare();
			player.setVolume(mVolume, mVolume);
			return player;
		} catch (Exception e) {
			Log.e(TAG, "cannot load " + path, e);
			player.release();
			return null;
		}
	}

	public void loadMediaData(String path) {
		// The null check retries a path whose earlier load failed.
		if (!path.equals(mPath) || mPlayer == null) {
			releaseMediaController();
			mPath = path;
			mPlayer = create(path);
		}
	}

	public void playMedia(String path, boolean isLoop) {
		loadMediaData(path);
		if (mPlayer != null) {
			mPlayer.setLooping(isLoop);
			// Every play restarts from the beginning, even when the same track was only paused.
			mPlayer.seekTo(0);
			mPlayer.start();
			mPaused = false;
		}
	}

	public void pauseMedia() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPaused = true;
		}
	}

	public void resumeMedia() {
		// mPaused tells a pause apart from a stop or an end, so resume only continues music that
		// pauseMedia held.
		if (mPlayer != null && mPaused) {
			mPlayer.start();
			mPaused = false;
		}
	}

	public void stopMedia() {
		if (mPlayer != null) {
			mPlayer.stop();
			releaseMediaController();
		}
	}

	public boolean isMediaPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public float getMediaVolume() {
		return mVolume;
	}

	public void setMediaVolume(float volume) {
		// Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
		mVolume = Math.max(0f, Math.min(1f, volume));
		if (mPlayer != null) {
			mPlayer.setVolume(mVolume, mVolume);
		}
	}

	public void releaseMediaController() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPath = null;
		mPaused = false;
	}
}
