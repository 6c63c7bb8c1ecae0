/* Stand-in for the bsdiff JNI library: bspatch handed on to the served jbsdiff. 0 is success. */
package com.skywds.android.bsdiffpatch;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class JniApi {
	public static int bspatch(String oldPath, String newPath, String patchPath) {
		try (OutputStream out = new FileOutputStream(newPath)) {
			Patch.patch(Files.readAllBytes(Paths.get(oldPath)), Files.readAllBytes(Paths.get(patchPath)), out);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
