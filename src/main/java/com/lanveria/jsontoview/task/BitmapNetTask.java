package com.lanveria.jsontoview.task;

import android.graphics.Bitmap;

import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class BitmapNetTask implements Runnable {
	private String url;
	private BitmapCallBack callBack;
	private int width;
	private int height;
	
	public interface BitmapCallBack {
		public void getBitmap(Bitmap bitmap);
	}
	
	public BitmapNetTask(int w, int h, String url, BitmapCallBack callBack) {
		this.url=url.startsWith("http://") || url.startsWith("https://") ? url : (StaticParameter.CDN +url);
		this.callBack = callBack;
		this.width = w;
		this.height = h;
	}
	
	public BitmapNetTask(String url, BitmapCallBack callBack) {
		this.url=url.startsWith("http://") || url.startsWith("https://") ? url : (StaticParameter.CDN +url);
		this.callBack = callBack;
	}
	
	@Override
	public void run() {
		ImageSize targetImgSize = null;
		// A target size is used only when both dimensions are positive. The two-argument
		// constructor leaves them at 0, so that image loads with no target size.
		if (width > 0 && height > 0) {
			targetImgSize = new ImageSize(width, height);
		}
		Bitmap bitmap;
		if (targetImgSize!=null) {
			bitmap = ImageLoader.getInstance().loadImageSync(url, targetImgSize);
		} else {
			  bitmap = ImageLoader.getInstance().loadImageSync(url);
		}
		// The callback runs on whichever thread executes run(), and it is skipped when loading
		// returns null.
		if (bitmap!=null && callBack != null) {
			callBack.getBitmap(bitmap);
		}
	}

}
