package com.lanveria.jsontoview.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * An image target for Universal Image Loader that sets the loaded image as the view's background.
 */
public class BgViewAware extends ViewAware {

	public BgViewAware(View view, boolean checkActualViewSize) {
		super(view, checkActualViewSize);
	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		view.setBackground(drawable);
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		// The bitmap is wrapped with the view's resources so it is drawn at the screen's density.
		view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
	}
}
