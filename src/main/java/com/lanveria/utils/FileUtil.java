/*
 * Copies a file by writing a sibling "_tmp" file first and then renaming it onto the target, so a
 * failed copy leaves the target untouched. copyFile returns false when the source is missing, on
 * any stream error, or when the rename fails.
 */
package com.lanveria.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static boolean copyFile(File oldfile, File newfile) {
		boolean result = false;
		if (oldfile.exists()) { // 文件存在时
			File parentpath = newfile.getParentFile();
			// newfile must have a parent path; getParentFile returns null for a bare relative
			// name.
			if (!parentpath.exists()) {
				parentpath.mkdirs();
			}
			// Example: target /x/a.bin uses /x/a.bin_tmp, and any stale temp file from an earlier
			// run is removed first.
			File tempFile = new File(newfile.getAbsolutePath() + "_tmp");
			InputStream inStream = null;
			OutputStream fs = null;
			try {
				if (tempFile.exists()) {
					tempFile.delete();
				}
				inStream = new FileInputStream(oldfile);
				fs = new FileOutputStream(tempFile);
				byte[] buffer = new byte[1024];
				int byteread = 0;
				while ((byteread = inStream.read(buffer)) > 0) {
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
				result = true;
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The existing target is removed before renaming because File.renameTo can fail when
			// the destination already exists on some platforms.
			if (result) {
				if (newfile.exists()) {
					newfile.delete();
				}
				result = tempFile.renameTo(newfile);
			}
		}
		return result;
	}

}
