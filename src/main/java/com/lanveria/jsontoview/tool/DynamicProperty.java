package com.lanveria.jsontoview.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;

import com.solmelor.data.StaticParameter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * One property of a layout node: {"name", "type", "value"}. An unknown name or type becomes
 * NO_VALID. Sizes (DIMEN) are in units of the standard screen, scaled to this one.
 */
public class DynamicProperty {
	public NAME name;
	public TYPE type;
	private Object value;

	public enum NAME {
		ADJUSTVIEWBOUNDS, ANIM, ANIMATIONLIST, BACKGROUND, CACHECOLORHINT, CHECKED, CLICKABLE, COLUMNWIDTH,
		DIVIDER, DIVIDERHEIGHT, DRAWABLEBOTTOM, DRAWABLELEFT, DRAWABLERIGHT, DRAWABLETOP, ELLIPSIZE,
		ENABLED, FOCUSABLE, FOCUSABLEINTOUCHMODE, FUNCTION, GRAVITY, HEIGHT, HINT, HORIZONTALSPACING, ID,
		LAYOUT_ABOVE, LAYOUT_ALIGNBASELINE, LAYOUT_ALIGNBOTTOM, LAYOUT_ALIGNEND, LAYOUT_ALIGNLEFT,
		LAYOUT_ALIGNPARENTBOTTOM, LAYOUT_ALIGNPARENTEND, LAYOUT_ALIGNPARENTLEFT, LAYOUT_ALIGNPARENTRIGHT,
		LAYOUT_ALIGNPARENTSTART, LAYOUT_ALIGNPARENTTOP, LAYOUT_ALIGNRIGHT, LAYOUT_ALIGNSTART,
		LAYOUT_ALIGNTOP, LAYOUT_ALIGNWITHPARENTIFMISSING, LAYOUT_BELOW, LAYOUT_CENTERHORIZONTAL,
		LAYOUT_CENTERINPARENT, LAYOUT_CENTERVERTICAL, LAYOUT_GRAVITY, LAYOUT_HEIGHT, LAYOUT_MARGIN,
		LAYOUT_MARGINBOTTOM, LAYOUT_MARGINLEFT, LAYOUT_MARGINRIGHT, LAYOUT_MARGINTOP, LAYOUT_TOENDOF,
		LAYOUT_TOLEFTOF, LAYOUT_TORIGHTOF, LAYOUT_TOSTARTOF, LAYOUT_WEIGHT, LAYOUT_WIDTH, MARGIN,
		MARGINBOTTOM, MARGINLEFT, MARGINRIGHT, MARGINTOP, MAXLINES, MINHEIGHT, MINWIDTH, NUMCOLUMNS,
		ORIENTATION, PADDING, PADDING_BOTTOM, PADDING_LEFT, PADDING_RIGHT, PADDING_TOP, SCALETYPE, SCALEX,
		SCALEY, SCROLLBARS, SELECTED, SPACING, SRC, SUM_WEIGHT, TAG, TEXT, TEXTCOLOR, TEXTCOLORHINT,
		TEXTSIZE, TEXTSTYLE, URL, VERTICALSPACING, VISIBILITY, WAY, WIDTH, NO_VALID
	}

	public enum TYPE {
		BASE64, BOOLEAN, COLOR, DIMEN, DRAWABLE, FLOAT, INTEGER, JSON, REF, SELETOR, SELETOR_BASE64, SELETOR_URL,
		STRING, URL, NO_VALID
	}

	public DynamicProperty(JSONObject property) {
		try {
			// Case and surrounding spaces are ignored, so " layout_width " matches LAYOUT_WIDTH. A
			// missing name also gives NO_VALID.
			name = NAME.valueOf(property.getString("name").toUpperCase().trim());
		} catch (Exception e) {
			name = NAME.NO_VALID;
		}
		try {
			type = TYPE.valueOf(property.getString("type").toUpperCase().trim());
		} catch (Exception e) {
			type = TYPE.NO_VALID;
		}
		// Kept as parsed: a number, boolean, string, JSONObject or JSONArray, or null when the key
		// is absent.
		value = property.opt("value");
	}

	/**
	 * A size of the standard screen ("12", or "12|auto") on this screen: type 0 scales by width,
	 * type 1 by height.
	 */
	public static int getRealSize(String size, int type) {
		int bar = size.indexOf('|');
		// Only the part before '|' counts, so "12|auto" gives 12. Text that is not a number throws
		// NumberFormatException.
		int original = Integer.parseInt((bar < 0 ? size : size.substring(0, bar)).trim());
		// Any type other than 1 scales by width.
		if (type == 1) {
			return original * StaticParameter.screen_height / StaticParameter.standard_height;
		}
		// Integer maths, multiplied first. With a 720 standard width and a 1080 screen, 12 gives
		// 12 * 1080 / 720 = 18; fractions are dropped.
		return original * StaticParameter.screen_width / StaticParameter.standard_width;
	}

	public String getValueString() {
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * A DIMEN is scaled to this screen ("match_parent" and "wrap_content" give their layout
	 * values), a COLOR is parsed, anything else is read as a whole number.
	 */
	public int getValueInt() {
		// Throws NullPointerException when the property has no value.
		String s = getValueString().trim();
		switch (type) {
		case DIMEN:
			if (s.equalsIgnoreCase("match_parent") || s.equalsIgnoreCase("fill_parent")) {
				// -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and
				// WRAP_CONTENT.
				return -1;
			}
			if (s.equalsIgnoreCase("wrap_content")) {
				return -2;
			}
			// Only a trailing unit is stripped, and all units count alike: "16dp", "16sp" and
			// "16px" are all 16 standard-screen units.
			int size = Integer.parseInt(s.replaceAll("(dp|dip|px|sp)$", ""));
			// Negative sizes pass unscaled, so -1 and -2 keep their layout meaning.
			return size < 0 ? size : getRealSize(String.valueOf(size), 0);
		case COLOR:
			return getValueColor();
		default:
			// A JSON number is cut to an int, so 2.9 gives 2.
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(s);
		}
	}

	/** The constants of a class named in the text, or-ed: "CENTER|TOP" of Gravity. */
	public Object getValueInt(Class<?> clazz, String names) {
		// For example, "CENTER_VERTICAL|LEFT" of Gravity gives 16 | 3 = 19. One unknown name makes
		// the whole result 0.
		int result = 0;
		for (String constant : names.split("\\|")) {
			try {
				Field field = clazz.getField(constant.trim());
				result |= field.getInt(null);
			} catch (Exception e) {
				return 0;
			}
		}
		return result;
	}

	public float getValueFloat() {
		return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(getValueString().trim());
	}

	public boolean getValueBoolean() {
		// Any text other than "true", in any case, gives false.
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(getValueString().trim());
	}

	/** "#RRGGBB" or "#AARRGGBB", or a colour number. */
	public int getValueColor() {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		// Color.parseColor also takes colour names and throws IllegalArgumentException on unknown
		// text.
		return Color.parseColor(getValueString().trim());
	}

	public JSONObject getValueJSONObject() {
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		try {
			// Null both for a missing value and for text that is not a JSON object.
			return new JSONObject(getValueString());
		} catch (Exception e) {
			return null;
		}
	}

	public JSONArray getValueJSONArray() {
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		try {
			return new JSONArray(getValueString());
		} catch (Exception e) {
			return null;
		}
	}

	/** The Base64 text of a BASE64 value, without a "data:...;base64," prefix. */
	public String getBase64Value() {
		String s = getValueString();
		// Without a comma, indexOf gives -1 and the whole text is kept.
		return s.substring(s.indexOf(',') + 1);
	}

	/** The image a BASE64 value holds, or null. */
	public Bitmap getValueBitmap() {
		try {
			// Bad Base64 throws and gives null; bytes that are not an image give null from
			// decodeByteArray.
			byte[] bytes = Base64.decode(getBase64Value(), Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}

	public BitmapDrawable getValueBitmapDrawable() {
		Bitmap bitmap = getValueBitmap();
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	/**
	 * A shape from a DRAWABLE value {"color", "corner", "strokeWidth", "strokeColor"}; sizes scale
	 * like DIMEN.
	 */
	public GradientDrawable getValueGradientDrawable() {
		JSONObject shape = getValueJSONObject();
		GradientDrawable drawable = new GradientDrawable();
		if (shape == null) {
			// A missing or unreadable value gives an empty shape, not null.
			return drawable;
		}
		if (shape.has("color")) {
			// A bad colour text throws rather than being skipped.
			drawable.setColor(Color.parseColor(shape.optString("color")));
		}
		if (shape.has("corner")) {
			// Scales by width, like every size here; "8|auto" counts as 8.
			drawable.setCornerRadius(getRealSize(shape.optString("corner"), 0));
		}
		if (shape.has("strokeWidth")) {
			// The stroke colour is black when only strokeWidth is given.
			drawable.setStroke(getRealSize(shape.optString("strokeWidth"), 0), Color.parseColor(shape.optString("strokeColor", "#000000")));
		}
		return drawable;
	}
}
