/*
 * Shows a native text field over the app's view at a given pixel rectangle, lets the user type,
 * and reports the final text back through AppActivity.nativeCloseIme on the Lua thread. The
 * constructor only stores the geometry and input settings. show builds the EditText inside a
 * full-size FrameLayout added to mOtherFrameLayout, maps the mode, flag and return-type codes to
 * Android input types and IME options, attaches watchers and listeners, sets the initial text and
 * opens the keyboard. Editor actions, taps on the surrounding layout and keyboard dismissal end in
 * inputDone, and the back key ends in inputCancel. Both strip digit-group spaces, remove the views
 * and report once, guarded by isCallAction.
 */
package com.lanveria.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanveria.made.AppActivity;

public class AppEditBoxView implements View.OnClickListener {

	public static final String EX_DICT_TABLE_NAME = "inputEditExTable";
	public static final String EX_DICT_KEY_MODEEX = "modeEx";
	public static final String EX_DICT_KEY_MINLENGTH = "minLength";
	public static final String EX_DICT_KEY_MINLENGTHTIPS = "minLengthTips";
	public static final String EX_DICT_KEY_RECTX = "editTextRectX";
	public static final String EX_DICT_KEY_RECTY = "editTextRectY";
	public static final String EX_DICT_KEY_RECTW = "editTextRectW";
	public static final String EX_DICT_KEY_RECTH = "editTextRectH";
	public static final String EX_DICT_KEY_FONTSIZE = "editTextFontSize";
	public static final String EX_DICT_KEY_FONTCOLOR = "editTextFontColor";
	public static final String EX_DICT_KEY_LAYOUTEX = "layoutEx";
	public static final String EX_DICT_KEY_INPUTTIPS ="inputTips";
	
	
	/**
	 * The EditText should be able to input anything.
	 */
	public static final int kEditBoxInputModeAny = 0;
	
	/**
	 * The EditText should be able to input e-mail address.
	 */
	public static final int kEditBoxInputModeEmailAddr = 1;
	
	/**
	 * The EditText should be able to input integer only.
	 */
	public static final int kEditBoxInputModeNumeric = 2;
	
	/**
	 * The EditText should be able to input a phone number(int only).
	 */
	public static final int kEditBoxInputModePhoneNumber = 3;
	
	/**
	 * The EditText should be able to input a URL.
	 */
	public static final int kEditBoxInputModeUrl = 4;
	
	/**
	 * The EditText should be able to input a real number.
	 */
	public static final int kEditBoxInputModeDecimal = 5;
	
	/**
	 * The EditText should only be able to input a single line(word Wrapping in the EditText disabled).
	 */
	public static final int kEditBoxInputModeSingleLine = 6;
	
	/**
	 * The EditText should be able to input multiple lines of text.
	 */
	public static final int kEditBoxInputModeMultLine = 7;
	
	/**
	 * Indicates that the EditText to display as a password field.
	 */
	public static final int kEditBoxInputFlagPassword = 0;

	/**
	 * Indicates that the EditText text should be sensitive data, it should not be stored.
	 */
	public static final int kEditBoxInputFlagSensitive = 1;

	/**
	 * Indicates that the first letter of every word should be capitalized.
	 */
	public static final int kEditBoxInputFlagInitialCapsWord = 2;

	/**
	 * Indicates that the first letter of the first word of every sentence should be capitalized.
	 */
	public static final int kEditBoxInputFlagInitialCapsSentence = 3;

	/**
	 * Capitalize all characters automatically.
	 */
	public static final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

	/**
	 * Indicates that the EditText to display a password as a series of dots but which a user can then verify by selecting a reveal option.
	 */
	public static final int kEditBoxInputFlagVisiblePassword = 5;
	
	
	/**
	 * Indicates the keyboard return type is Default.
	 */
	public static final int kKeyboardReturnTypeDefault = 0;
	
	/**
	 * Indicates the keyboard return type is Done.
	 */
	public static final int kKeyboardReturnTypeDone = 1;
	
	/**
	 * Indicates the keyboard return type is Send.
	 */
	public static final int kKeyboardReturnTypeSend = 2;
	
	/**
	 * Indicates the keyboard return type is Search.
	 */
	public static final int kKeyboardReturnTypeSearch = 3;
	
	/**
	 * Indicates the keyboard return type is Go.
	 */
	public static final int kKeyboardReturnTypeGo = 4;
	
	/**
	 * Values for mInputModeEx: NUMBER groups digits in fours and PHONE_NUMBER groups three then
	 * fours; both have their spaces stripped again before the text is reported.
	 */
	public static final int EX_INPUT_TYPE_NOT_USE = 0;
	public static final int EX_INPUT_TYPE_NUMBER = 1;
	public static final int EX_INPUT_TYPE_PHONE_NUMBER = 2;
	
	public static final int EX_LAYOUT_LINEARLAYOUT_FULL_WIDTH = 1;
	public static final int EX_LAYOUT_RELATIVELAYOUT_NOT_FULL_WIDTH = 2;
	
	private final String mMessage;
	private int mInputFlag;
	private int mInputMode;
	private final int mReturnType;
	private final int mMaxLength;
	private int mInputModeEx;
	
	private int mRectX;
	private int mRectY;
	private int mRectW;
	private int mRectH;
	private int mFontSize;
	private int mFontColor;	
	
	/**
	 * Android input-type bits that show builds from mInputMode and mInputFlag. They stay 0 when
	 * the code matches no case, and the password key listener reports their OR as its input type.
	 */
	private int mInputModeContraints;
	private int mInputFlagConstraints;
	
	private EditText mInputEditText;
	
	private FrameLayout mLayout;
	/**
	 * Largest keyboard height seen by the layout listener; it is reset to 0 when the keyboard is
	 * detected as hidden.
	 */
	private int keyboardHeight = 0;
	/**
	 * Set once the text has been reported, so any later done, cancel or click event does nothing.
	 */
	private boolean isCallAction = false;

	public AppEditBoxView(Context context,String layoutEx, String message, int inputMode,
			int inputFlag, int returnType, int maxLength, int layoutType, int inputModeEx, String exDic, int minLength, String minLengthTips, int rectX, int rectY, int rectW, int rectH, int fontSize, int fontColor) {
		// trim() drops leading and trailing spaces of the initial text, and a null message throws
		// here.
		this.mMessage = message.trim();
		this.mInputMode = inputMode;
		this.mInputFlag = inputFlag;
		this.mReturnType = returnType;
		this.mMaxLength = maxLength;
		this.mInputModeEx = inputModeEx;	

		this.mRectX = rectX;
		this.mRectY = rectY;
		this.mRectW = rectW;
		this.mRectH = rectH;
		this.mFontSize = fontSize;
		this.mFontColor = fontColor;
	}
	
	public void show() {
		mInputEditText = new EditText(AppActivity.mActivity);
		
		mInputEditText.setBackgroundColor(Color.TRANSPARENT);
		mInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		mInputEditText.setTextColor(mFontColor);
		mInputEditText.setCursorVisible(true);

		// A box no taller than two lines of text is centred vertically. For example, with font
		// size 24 a height of 48 is centred, while a height of 60 is left-aligned.
		if (mRectH <= (mFontSize * 2)) {
			mInputEditText.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			mInputEditText.setGravity(Gravity.LEFT);
		}		
		// The no-extract flag keeps the IME from covering the screen with its own full-screen
		// editor. The options read back here are OR'ed with the chosen return action below.
		mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
		int imeOptions = mInputEditText.getImeOptions();
		
		// The margins place the box at (mRectX, mRectY), and the explicit width and height replace
		// MATCH_PARENT; all values are in pixels.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		param.leftMargin = mRectX;
		param.topMargin = mRectY;
		param.width = mRectW;
		param.height = mRectH;
		
		mInputEditText.setLayoutParams(param);
		mLayout = new FrameLayout(AppActivity.mActivity);
		
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(frameParams);
		mLayout.addView(mInputEditText);
		// The full-size wrapper receives taps outside the edit box, which onClick turns into
		// inputDone.
		AppActivity.mActivity.mOtherFrameLayout.addView(mLayout);
		mLayout.requestFocus();		
		mLayout.setOnClickListener(this);
		mInputEditText.setClickable(true);
		
		/**
		 * 作用：往软键盘注册一个监听器，方便我们获取一些内容及其它信息，比如软键盘的高度。
		 */
		mInputEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Keyboard height is the root view height minus the visible frame height. Once
					// a positive height has been seen, a later exact 0 means the keyboard was
					// closed and the text is committed; for example, heights 0, 800, 0 call
					// inputDone on the third layout.
					Rect r = new Rect();
					mInputEditText.getWindowVisibleDisplayFrame(r);
					int screenHeight = mInputEditText.getRootView().getHeight();
					// r.bottom is the position above soft keypad or device 
					// button.  
					// if keypad is shown, the r.bottom is smaller than that 
					// before.  
					int keypadHeight = screenHeight - (r.bottom - r.top);

					Log.i("", "-----------height=" + keypadHeight);

					if (keypadHeight > keyboardHeight) {
						keyboardHeight = keypadHeight;
					}

					if (keyboardHeight > 0 && keypadHeight == 0) {
						keyboardHeight = 0;
						inputDone();
					}
					mInputEditText.bringToFront();
				}
			});
		
		// Maps the mode code to a type class. Any and MultLine both allow multiple lines, while
		// SingleLine is plain text.
		switch (mInputMode) {
		case kEditBoxInputModeAny:
			mInputModeContraints = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE;
			break;
		case kEditBoxInputModeEmailAddr:
			mInputModeContraints = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case kEditBoxInputModeNumeric:
			mInputModeContraints = EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case kEditBoxInputModePhoneNumber:
			mInputModeContraints = EditorInfo.TYPE_CLASS_PHONE;
			break;
		case kEditBoxInputModeUrl:
			mInputModeContraints = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI;
			break;
		case kEditBoxInputModeDecimal:
			mInputModeContraints = EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL | EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case kEditBoxInputModeSingleLine:
			mInputModeContraints = EditorInfo.TYPE_CLASS_TEXT;
			break;
		case kEditBoxInputModeMultLine:
			mInputModeContraints = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE;
			mInputEditText.setGravity(Gravity.LEFT);
			break;
		default:
			break;
		}			
		
		// Password and visible-password set a text variation; the other flags only add a
		// capitalisation or no-suggestion bit to the mode's class.
		switch (mInputFlag) {
		case kEditBoxInputFlagPassword:
			mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case kEditBoxInputFlagSensitive:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;			
		case kEditBoxInputFlagInitialCapsWord:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			break;
		case kEditBoxInputFlagInitialCapsSentence:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			break;
		case kEditBoxInputFlagInitialCapsAllCharacters:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			break;
		case kEditBoxInputFlagVisiblePassword:
			mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			break;
		default:
			break;
		}		
		
		// Combines mode and flag bits; for example, Numeric with CapsWord gives the number class
		// plus the signed and cap-words bits.
		mInputEditText.setInputType(mInputModeContraints|mInputFlagConstraints);		
		
		// An unknown return type falls back to IME_ACTION_NONE, the same as the default.
		switch (mReturnType) {
		case kKeyboardReturnTypeDefault:
			mInputEditText.setImeOptions(imeOptions|EditorInfo.IME_ACTION_NONE);
			break;
		case kKeyboardReturnTypeDone:
			mInputEditText.setImeOptions(imeOptions|EditorInfo.IME_ACTION_DONE);
			break;
		case kKeyboardReturnTypeSend:
			mInputEditText.setImeOptions(imeOptions|EditorInfo.IME_ACTION_SEND);
			break;
		case kKeyboardReturnTypeSearch:
			mInputEditText.setImeOptions(imeOptions|EditorInfo.IME_ACTION_SEARCH);
			break;
		case kKeyboardReturnTypeGo:
			mInputEditText.setImeOptions(imeOptions|EditorInfo.IME_ACTION_GO);
			break;
		default:
			mInputEditText.setImeOptions(imeOptions|EditorInfo.IME_ACTION_NONE);
			break;
		}
		
		// Runs after both constraint fields are computed, because the password listener's
		// getInputType returns them.
		setExtraKeyListener();
		
		mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				Log.i("", "-------------actionId=" + actionId);

				// Any real IME action commits. IME_NULL, sent for the Enter key, commits only on
				// its key-down event, so the matching key-up is not consumed.
				if (actionId != EditorInfo.IME_NULL
						|| (actionId == EditorInfo.IME_NULL
								&& event != null && event
								.getAction() == KeyEvent.ACTION_DOWN)) {
					inputDone();
					return true;
				}
				return false;
			}
		});
		
		mInputEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed on both key-down and key-up, but isCallAction makes only the
				// first call report.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					inputCancel();
					return true;
				}
				return false;
			}
		});
		
		// The watcher and the length filter are attached before setText, so the initial message is
		// formatted and limited like typed text.
		selectInputModeEx(mInputModeEx);
		
		setInputMaxLength();		
		
		mInputEditText.requestFocus();	
		
		mInputEditText.setText(mMessage);
		// Places the cursor at the end of the initial text.
		mInputEditText.setSelection(mInputEditText.length());
		
		openKeyboard();
	}	
	
	/**
	 * Hides the keyboard before detaching, because hiding needs the edit text's window token.
	 * Requires show to have run, since mLayout is set to null afterwards.
	 */
	public void close() {
		closeKeyboard();
		
		mLayout.removeAllViews();
		AppActivity.mActivity.mOtherFrameLayout.removeView(mLayout);
		mLayout = null;		
	}
	
	private void openKeyboard(){
	    InputMethodManager imm = (InputMethodManager) AppActivity.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(mInputEditText, 0);
	}
	
	private void closeKeyboard(){
		InputMethodManager imm = (InputMethodManager) AppActivity.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {				
		if (mInputEditText != null
				&& mInputEditText.getVisibility() != View.GONE)// mInputEditText为null或者被隐藏时说明editbox已经被关闭了
		{
			inputDone();
		}
	}
	
	/**
	 * Reads the text, strips grouping spaces, tears down the views, then posts nativeCloseIme with
	 * 1 to the Lua thread. getBytes uses the platform default charset.
	 */
	private void inputDone() {
		if (!isCallAction) {
			String eventMsg = mInputEditText.getText().toString();
			
			eventMsg = checkInputModeEx(eventMsg);
			
			final byte[] returnStr = eventMsg
			.toString().getBytes();
			close();
			AppActivity.mActivity.runOnLuaThread(new Runnable() {
				@Override
				public void run() {
					AppActivity.nativeCloseIme(returnStr, 1);
				}
			});
			isCallAction = true;
		}
		
	}
	
	
	/**
	 * Works like inputDone but reports with 0 to mark a cancel; the text typed so far is still
	 * sent.
	 */
	private void inputCancel() {
		if (!isCallAction) {
			String eventMsg = mInputEditText.getText().toString();

			eventMsg = checkInputModeEx(eventMsg);
			
			final byte[] returnStr = eventMsg
					.toString().getBytes();
			
			Log.i("inputCancel", "---------------inputCancel returnStr=" + returnStr);

			close();
			AppActivity.mActivity.runOnLuaThread(new Runnable() {

						@Override
						public void run() {
							Log.i("run", "---------------inputCancel returnStr=" + returnStr);
							AppActivity.nativeCloseIme(returnStr, 0);

						}
					});
			isCallAction = true;
		}
	}
	
	/**
	 * Number and phone modes get a NumberInputDivisionWatcher with grouping type 1 or 2; every
	 * other value, including NOT_USE, gets a NoEmojiWatcher.
	 */
	private void selectInputModeEx(int modeEx) {
		switch (modeEx) {
		case EX_INPUT_TYPE_NUMBER: {
			mInputEditText.addTextChangedListener(new NumberInputDivisionWatcher(mInputEditText, NumberInputDivisionWatcher.DEFAULT_SEPARATING_CHARACTER, 1));
		}
			break;
			
		case EX_INPUT_TYPE_PHONE_NUMBER: {
			mInputEditText.addTextChangedListener(new NumberInputDivisionWatcher(mInputEditText, NumberInputDivisionWatcher.DEFAULT_SEPARATING_CHARACTER, 2));
		}
		break;
		
		default:
			mInputEditText.addTextChangedListener(new NoEmojiWatcher(mInputEditText));
			break;
		}
	}
	
	/**
	 * Removes every separator space, so "1234 5678" is reported as "12345678"; other modes return
	 * the text unchanged.
	 */
	private String checkInputModeEx(String eventMsg) {
		String codeStr = null;
		
		switch (mInputModeEx) {
		case EX_INPUT_TYPE_NOT_USE:
			codeStr = eventMsg;
			break;

		case EX_INPUT_TYPE_NUMBER:
			codeStr = eventMsg.replaceAll(
					String.valueOf(NumberInputDivisionWatcher.DEFAULT_SEPARATING_CHARACTER), "");
			break;

		case EX_INPUT_TYPE_PHONE_NUMBER:
			codeStr = eventMsg.replaceAll(
					String.valueOf(NumberInputDivisionWatcher.DEFAULT_SEPARATING_CHARACTER), "");
			break;

		default:
			codeStr = eventMsg;
			break;
		}
		
		return codeStr;
	}
	
	private void setExtraKeyListener() {
		
		// Both password flags restrict typing to ASCII digits and letters through a
		// NumberKeyListener.
		if (mInputFlag == kEditBoxInputFlagVisiblePassword
				|| mInputFlag == kEditBoxInputFlagPassword) {
			mInputEditText.setKeyListener(new NumberKeyListener() {
				private final char[] chars = ("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")
						.toCharArray();

				@Override
				protected char[] getAcceptedChars() {
					return chars;
				}

				// Returning the show-time bits keeps the keyboard class and password variation,
				// which setKeyListener would otherwise replace with the listener's own type.
				@Override
				public int getInputType() {
					return mInputModeContraints | mInputFlagConstraints;
				}
			});
		}
	}
	
	/**
	 * mMaxLength counts characters without separators, and the filter limit adds room for them. A
	 * value of 0 or less sets no limit.
	 */
	private void setInputMaxLength() {
		if (mMaxLength > 0) {
			int limitMaxLength = mMaxLength;

			switch (mInputModeEx) {
			case EX_INPUT_TYPE_NUMBER:
				// Adds one space per full group of four before the last digit: 16 digits give 16 +
				// 15/4 = 19, matching "1234 5678 9012 3456".
				if (mMaxLength > 4) {
					limitMaxLength += (mMaxLength - 1) / 4;
				}
				break;

			case EX_INPUT_TYPE_PHONE_NUMBER:
				// Allows for three digits then groups of four: 11 digits give 11 + 11/4 = 13,
				// matching "123 4567 8901".
				if (mMaxLength > 3) {
					limitMaxLength += mMaxLength / 4;
				}
				break;

			default:
				break;
			}

			mInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limitMaxLength) });
		}
	}
}
