/*
 * Adapter for Universal Image Loader's ImageLoadingListener that makes start, failure and
 * cancellation no-ops, so subclasses implement only onLoadingComplete with the image URI, target
 * view and bitmap.
 */
package com.lanveria.jsontoview.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class BgImageLoadListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public abstract void onLoadingComplete(String s, View view, Bitmap bitmap);

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
