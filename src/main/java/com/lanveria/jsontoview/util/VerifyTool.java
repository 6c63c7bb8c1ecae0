package com.lanveria.jsontoview.util;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Checks a form field by the kind its tag names (phone, email, qq, number); an empty field
 * conforms. A failed check marks the field with an error when asked to.
 */
public class VerifyTool {
	private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{6,15}");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	private static final Pattern QQ = Pattern.compile("[1-9][0-9]{4,11}");
	private static final Pattern NUMBER = Pattern.compile("[0-9]+");

	/** False when an earlier field already failed (isOk false) or this one does not conform. */
	public boolean verify(boolean isOk, String tag, EditText view, String content, boolean showError) {
		String kind = tag.toLowerCase();
		// The first kind found in the tag wins, so a tag with both "phone" and "number" checks as
		// a phone. A tag naming no known kind accepts anything.
		Pattern pattern = kind.contains("phone") || kind.contains("mobile") ? PHONE : kind.contains("email") ? EMAIL
				: kind.contains("qq") ? QQ : kind.contains("number") ? NUMBER : null;
		// Both the empty test and the match use the trimmed text, so " 123 " passes as a number.
		boolean ok = content == null || content.trim().isEmpty() || pattern == null || pattern.matcher(content.trim()).matches();
		if (!ok && showError) {
			view.setError("Format " + tag);
		}
		return isOk && ok;
	}
}
