package com.lanveria.update;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Checks a downloaded file against its MD5.
 */
public class MD5Util {

	/** True when the file's MD5 is the given hex digest (either case). */
	public static boolean verify(String path, String md5) {
		// A missing digest never matches.
		if (md5 == null) {
			return false;
		}
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				digest.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// & 0xff turns the signed byte into 0..255, so -1 prints "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			// The expected digest is trimmed and compared in either case.
			return hex.toString().equalsIgnoreCase(md5.trim());
		} catch (Exception e) {
			// A missing or unreadable file counts as no match.
			return false;
		}
	}
}
