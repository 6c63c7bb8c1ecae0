/*
 * Shares a web page to WeChat with an optional thumbnail. If WeChat is installed, shared builds
 * the message on a new thread, downloads the image at url, and has getBitmapBytes turn it into an
 * 80×80 JPEG before sendReq; otherwise it shows an install prompt.
 */
package com.solmelor.client.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.solmelor.data.StaticParameter;
import com.solmelor.window.WXConfirmDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class WXShared {

	/**
	 * Takes the top-left square whose side is the shorter dimension and scales it into a new 80×80
	 * RGB_565 bitmap, saved as JPEG at quality 100. For example, a 200×100 input uses its left
	 * 100×100 region. The source bitmap is recycled only when needRecycle is true.
	 */
	private static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
		Bitmap thumbBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumbBitmap);
		int i;
		int j;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			i = bitmap.getWidth();
			j = bitmap.getWidth();
		} else {
			i = bitmap.getHeight();
			j = bitmap.getHeight();
		}
		while (true) {
			Rect srcRect = new Rect(0, 0, i, j);
			Rect dstRect = new Rect(0, 0, 80, 80);
			canvas.drawBitmap(bitmap, srcRect, dstRect, null);
			if (needRecycle)
				bitmap.recycle();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					output);
			thumbBitmap.recycle();
			byte[] bytes = output.toByteArray();
			try {
				output.close();
				return bytes;
			} catch (Exception e) {
				i = bitmap.getHeight();
				j = bitmap.getHeight();
			}
		}
	}

	public void shared(final String type, final String title, final String url, final String site) {
		final IWXAPI api = WXAPIFactory.createWXAPI(StaticParameter._context,
				StaticParameter.WX_APP_ID, true);
		api.registerApp(StaticParameter.WX_APP_ID);

		
		 if (api.isWXAppInstalled()) {
			 // A separate thread is used because opening the URL stream does network I/O, which
			 // Android forbids on the main thread.
			 new Thread() {

					@Override
					public void run() {

						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = site;
						WXMediaMessage mediaMessage = new WXMediaMessage();
						mediaMessage.mediaObject = webpage;
						mediaMessage.description = title;
						// Only the "wxfriend" type, in any case, gets a title; other types carry
						// the text in the description alone.
						if (type.equalsIgnoreCase("wxfriend"))
							mediaMessage.title = title;

						if (url.length() > 0) {

							Bitmap bitmap = null;
							try {
								bitmap = BitmapFactory
										.decodeStream(new URL(url).openStream());
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

							// 图片下载失败时不带缩略图分享
							if (bitmap != null) {
								// The download is stretched to 150×150 without keeping its aspect
								// ratio, so getBitmapBytes receives a square and draws all of it.
								Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150,
										150, true);
								bitmap.recycle();
								mediaMessage.thumbData = getBitmapBytes(thumbBitmap,
										false);
							}
						}

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = ("img" + String.valueOf(System
								.currentTimeMillis()));
						req.message = mediaMessage;
						// Scene 0 is used only for "weixin", ignoring case, and any other type
						// uses 1 and is recorded as "wxfriend".
						req.scene = (type.equalsIgnoreCase("weixin") ? 0
								: 1);
						StaticParameter.WX_SHARE_TYPE = type.equalsIgnoreCase("weixin") ? "weixin"
						 : "wxfriend";
						api.sendReq(req);
					}
				}.start();
		 } else {
			WXConfirmDialog wx_dialog = new WXConfirmDialog(StaticParameter._context);
			wx_dialog.set_content("您尚未安装微信，点击确定安装微信");
			wx_dialog.show();
		 }
	}
}
