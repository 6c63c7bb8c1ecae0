/*
 * A Drawable that loads the bitmap named by src through JSONParseLayout.getImageFromAssetsFile on
 * every draw call. It paints that bitmap using width and height as the left and top offsets. It
 * reports opacity as 0 and ignores alpha and color-filter changes.
 */
package com.solmelor.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class LanveriaInputBitmap extends Drawable {

	private Context context;
	private int height, width;
	private String src;

	public LanveriaInputBitmap(Context context, int width, int height, String src) {
		this.context = context;
		this.height = height;
		this.width = width;
		this.src = src;
	}

	public void draw(Canvas canvas) {
		new JSONParseLayout(context);
		Bitmap bitmap = JSONParseLayout.getImageFromAssetsFile(context, src);
		canvas.drawBitmap(bitmap, width, height, null);
	}

	public int getOpacity() {
		return 0;
	}

	public void setAlpha(int alpha) {
	}

	public void setColorFilter(ColorFilter cf) {
	}

}
