/*
 * Bridges engine calls to platform services: music and sound calls go to the AppMediaController
 * and AppSoundController singletons, setAnimationInterval sets AppRenderer's frame interval, and
 * openIMEEdit builds an input box from the "inputEditExTable" dictionary and shows it on the UI
 * thread. The open box is kept in AppActivity.mActivity.mEdit, which openIMEEdit sets and
 * closeIMEEdit clears, so the two share that one slot. Every method relies on
 * AppActivity.mActivity being set before it is called.
 */
package com.lanveria.platform.interactive;

import com.lanveria.made.AppActivity;
import com.lanveria.made.AppMediaController;
import com.lanveria.made.AppRenderer;
import com.lanveria.made.AppSoundController;
import com.lanveria.widget.AppEditBoxView;

/*
 * 平台自有事件
 */
public class PlatformAutoEvent {

	/**
	 * Set on the first getInstance call; later calls return that same object.
	 */
	private static PlatformAutoEvent mEvent = null;

	public static PlatformAutoEvent getInstance() {
		if (mEvent == null) {
			mEvent = new PlatformAutoEvent();
		}
		return mEvent;
	}

	/**
	 * Closes the open edit box on the UI thread and clears the reference at once, so a second call
	 * does nothing and openIMEEdit can make a fresh one.
	 */
	public void closeIMEEdit() {
		final AppEditBoxView edit = AppActivity.mActivity.mEdit;
		AppActivity.mActivity.mEdit = null;
		AppActivity.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (edit != null) {
					edit.close();
				}
			}
		});
	}

	public float getBackgroundMusicVolume() {
		return AppMediaController.getInstance().getMediaVolume();
	}

	public boolean isBackgroundMusicPlaying() {
		return AppMediaController.getInstance().isMediaPlaying();
	}

	public void openIMEEdit(byte[] content, byte[] lastcontent, int maxSize,
			int showedSize, int editType, int inputType) {

		// Every edit-box setting is read from the "inputEditExTable" dictionary table, passing 0,
		// -1 and 20 as the default arguments for layout and mode, minimum length and font size.
		final int mLayout = AppActivity.mActivity.dict_get_int("inputEditExTable",
				"layoutEx", 0);
		final int mModeEx = AppActivity.mActivity.dict_get_int("inputEditExTable", "modeEx",
				0);
		final String mInputTips = AppActivity.mActivity.dict_get_string("inputEditExTable",
				"inputTips");
		final int mMinLength = AppActivity.mActivity.dict_get_int("inputEditExTable",
				"minLength", -1);
		final String mMinLengthTips = AppActivity.mActivity.dict_get_string("inputEditExTable",
				"minLengthTips");
		// Rect values are stored as doubles and the cast truncates toward zero, so 120.9 becomes
		// 120 and -0.5 becomes 0.
		final int mEditTextRectX = (int) AppActivity.mActivity.dict_get_double(
				"inputEditExTable", "editTextRectX", 0);
		final int mEditTextRectY = (int) AppActivity.mActivity.dict_get_double(
				"inputEditExTable", "editTextRectY", 0);
		final int mEditTextRectW = (int) AppActivity.mActivity.dict_get_double(
				"inputEditExTable", "editTextRectW", 0);
		final int mEditTextRectH = (int) AppActivity.mActivity.dict_get_double(
				"inputEditExTable", "editTextRectH", 0);
		final int mEditTextFontSize = AppActivity.mActivity.dict_get_int(
				"inputEditExTable", "editTextFontSize", 20);
		final float scaledDensity = AppActivity.mActivity.getResources().getDisplayMetrics().scaledDensity;
		// XOR with 0xFF000000 flips the alpha byte. A color given without alpha, such as the
		// default 0x321E50, becomes opaque 0xFF321E50, while one already given as 0xFF321E50 ends
		// with alpha 0.
		final int mEditTextFontColor = (AppActivity.mActivity.dict_get_int("inputEditExTable",
				"editTextFontColor", 0x321E50)) ^ 0xFF000000;

		final String mContent;
		// A null or empty array gives ""; otherwise String(byte[]) decodes the bytes with the
		// platform default charset.
		if (content == null || content.length <= 0) {
			mContent = "";
		} else {
			mContent = new String(content);
		}

		final String mLastContent;
		if (lastcontent == null || lastcontent.length <= 0) {
			mLastContent = "";
		} else {
			mLastContent = new String(lastcontent);
		}

		// The assignment runs on the calling thread, so mEdit already holds the new box when this
		// method returns, before show() has run.
		final AppEditBoxView edit = AppActivity.mActivity.mEdit = new AppEditBoxView(AppActivity.mActivity, mLastContent,
				mContent, maxSize, showedSize, editType, inputType, mLayout, mModeEx,
				mInputTips, mMinLength, mMinLengthTips, mEditTextRectX,
				mEditTextRectY, mEditTextRectW, mEditTextRectH,
				mEditTextFontSize, mEditTextFontColor);
		// show() shows the box built here, even if mEdit has changed since; closeIMEEdit runs on
		// the UI thread after it.
		AppActivity.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				edit.show();
			}
		});
	}

	public void pauseBackgroundMusic() {
		AppMediaController.getInstance().pauseMedia();
	}

	public void playBackgroundMusic(String pszFilePath, boolean bLoop) {
		AppMediaController.getInstance().playMedia(pszFilePath, bLoop);
	}

	/**
	 * The returned id is the value stopEffect later takes to stop this sound.
	 */
	public int playEffect(String pszFilePath, boolean bLoop) {
		return AppSoundController.getInstance().playSound(pszFilePath, bLoop);
	}

	public void preloadBackgroundMusic(String pszFilePath) {
		AppMediaController.getInstance().loadMediaData(pszFilePath);
	}

	public void resumeBackgroundMusic() {
		AppMediaController.getInstance().resumeMedia();
	}

	public void setAnimationInterval(double dValue) {
		// Converts seconds to nanoseconds: 1/60 s, or 0.0166666…, becomes 16666666 after the cast
		// truncates.
		AppRenderer.animationInterval = (long) (dValue * 1000000000);
	}

	public void setBackgroundMusicVolume(float volume) {
		AppMediaController.getInstance().setMediaVolume(volume);
	}

	public void stopBackgroundMusic() {
		AppMediaController.getInstance().stopMedia();
	}

	public void stopEffect(int soundId) {
		AppSoundController.getInstance().stopSound(soundId);
	}

}
