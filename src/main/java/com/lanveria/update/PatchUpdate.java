/*
 * Loads the native bsdiff library once, when the class initializes, and forwards patch calls to
 * JniApi.bspatch, returning its int result.
 */
package com.lanveria.update;

import com.skywds.android.bsdiffpatch.JniApi;

public class PatchUpdate {
	
	public static int patch(String oldApkPath,String newApkPath,String patchApkPath){
		return JniApi.bspatch(oldApkPath, newApkPath, patchApkPath);
	}
	
	static {
		System.loadLibrary("bsdiff");
	}
}
