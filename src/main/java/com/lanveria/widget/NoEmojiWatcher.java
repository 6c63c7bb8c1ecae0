/*
 * Deletes every code point that isEmoji accepts from the edited text after each change, scanning
 * it backwards one code point at a time.
 */
package com.lanveria.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Removes emoji (surrogate pairs and the symbol blocks) from the field as they are typed.
 */
public class NoEmojiWatcher implements TextWatcher {
	private final EditText mEditText;

	public NoEmojiWatcher(EditText editText) {
		mEditText = editText;
	}

	/**
	 * Any supplementary code point counts, plus two fixed ranges and two single code points.
	 */
	static boolean isEmoji(int codePoint) {
		return Character.isSupplementaryCodePoint(codePoint) || (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) || codePoint == 0xFE0F || codePoint == 0x200D;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Walking from the end means a deletion only shifts text already checked. For example, "a"
		// plus one supplementary character has length 3: at i=3 the pair (size 2) is deleted and i
		// becomes 1, then "a" is kept and i becomes 0.
		for (int i = s.length(); i > 0;) {
			int codePoint = Character.codePointBefore(s, i);
			int size = Character.charCount(codePoint);
			if (isEmoji(codePoint)) {
				s.delete(i - size, i);
			}
			i -= size;
		}
	}
}
