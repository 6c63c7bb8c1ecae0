/*
 * Saves bitmaps to external storage as PNG files and offers delete and storage-state helpers.
 */
package com.lanveria.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdUtil {
	

	public static final String PNG_SUFFIX = ".png";
	
	
	/**
	 * 容器图片落地
	 * 
	 * @param path
	 *            缓存路径
	 * @param name
	 *            文件名
	 * @param bitmap
	 *            Bitmap对象
	 * @return
	 */
	public static boolean saveBitmap(final String path, final String name,
			final Bitmap bitmap) {
		// Any rejected input returns false before the bitmap is touched; only past this point is
		// the bitmap recycled.
		if (path == null || path.length() == 0 || name == null
				|| name.length() == 0 || bitmap == null
				|| !isExternalStorageWriteable() || bitmap.isRecycled()) {
			return false;
		}
		File tmpFile = null;
		FileOutputStream fss = null;
		try {
			File baseFile = new File(path);
			if (!baseFile.exists()) {
				baseFile.mkdirs();
			}
			// The path is joined without a separator, so it must end with "/". For example,
			// "/sdcard/cache/" with "a" gives "/sdcard/cache/a.png".
			String filePath = path + name + PNG_SUFFIX;
			tmpFile = new File(filePath);

			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			fss = new FileOutputStream(tmpFile);
			// The quality value is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fss);
			fss.flush();
			fss.close();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The bitmap is recycled here whether the write succeeded or not, so the caller cannot
			// use it afterwards. An exception while closing also turns the result into false, even
			// after a good write.
			try {
				if (bitmap != null) {
					bitmap.recycle();
				}
				if (fss != null) {
					fss.close();
				}
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/* 删除文件 */
	public static boolean deleteFile(String strFilePath) {
		// Returns false when the file is absent or delete fails.
		boolean flag = false;
		File file = new File(strFilePath);
		if (file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	/** SD卡状态监测 */
	public static boolean isExternalStorageWriteable(){
		// Only the MEDIA_MOUNTED state counts, so a read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
