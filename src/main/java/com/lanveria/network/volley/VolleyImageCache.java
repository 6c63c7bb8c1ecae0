/*
 * Keeps decoded bitmaps in memory under the key Volley passes, evicting the least recently used
 * once their total size would pass the limit.
 */
package com.lanveria.network.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's in-memory image cache, bounded to an eighth of the heap.
 */
public class VolleyImageCache implements ImageLoader.ImageCache {
	private final LruCache<String, Bitmap> mCache;

	public VolleyImageCache() {
		// Capacity and sizeOf are both in bytes, so a 256 MB heap limit gives a 32 MB cache.
		mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
