/*
 * A Universal Image Loader ViewAware for any View whose drawable and bitmap setters do nothing, so
 * the loader can size and track the view without writing image content into it. setCallBack stores
 * a BgCallBack that takes a Drawable.
 */
package com.lanveria.jsontoview.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

public class DrawableViewAware extends ViewAware {
    public DrawableViewAware(View imageView) {
        super(imageView);
    }

    /**
     * checkActualViewSize is passed to ViewAware, which decides whether the view's real size is
     * used.
     */
    public DrawableViewAware(View imageView, boolean checkActualViewSize) {
        super(imageView, checkActualViewSize);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {

    }

    public void setCallBack(BgCallBack callBack) {
        this.callBack = callBack;
    }

    private BgCallBack callBack;

    public interface BgCallBack{
        public void getDrawable(Drawable drawable);
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {

    }
}
