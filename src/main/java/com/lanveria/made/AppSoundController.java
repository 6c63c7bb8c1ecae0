package com.lanveria.made;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Sound effects for Lua on a SoundPool: each path is loaded once. A path starting with "/" is a
 * file, any other an asset.
 */
public class AppSoundController {
	private static final String TAG = "AppSoundController";
	private static AppSoundController instance;
	private SoundPool mSoundPool;
	private final Map<String, Integer> mSoundIds = new HashMap<String, Integer>();

	public static synchronized AppSoundController getInstance() {
		if (instance == null) {
			instance = new AppSoundController();
		}
		return instance;
	}

	/** The stream id of the effect, or -1 when it cannot be played. */
	public int playSound(String path, boolean isLoop) {
		if (mSoundPool == null) {
			// Created on first play, and again after a release. Up to 8 sounds play at once.
			mSoundPool = new SoundPool.Builder().setMaxStreams(8)
					.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
		}
		Integer soundId = mSoundIds.get(path);
		try {
			if (soundId == null) {
				if (path.startsWith("/")) {
					soundId = mSoundPool.load(path, 1);
				} else {
					AssetFileDescriptor fd = AppActivity.mActivity.getAssets().openFd(path);
					soundId = mSoundPool.load(fd, 1);
					fd.close();
				}
				// load returns at once and decodes in the background; a play before decoding ends
				// returns 0.
				mSoundIds.put(path, soundId);
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot load " + path, e);
			return -1;
		}
		// Loop -1 repeats without end, 0 plays once.
		return mSoundPool.play(soundId, 1f, 1f, 1, isLoop ? -1 : 0, 1f);
	}

	public void stopSound(int streamId) {
		if (mSoundPool != null) {
			mSoundPool.stop(streamId);
		}
	}

	public void releaseSoundController() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		// The cached ids belong to the released pool, so they are dropped with it.
		mSoundIds.clear();
	}
}
