/*
 * Rebuilds a full APK from the app's installed APK plus a downloaded patch on a background thread,
 * and reports the outcome through a listener. execute stores the patch path, output path and
 * listener in the singleton's fields, then starts a new thread running run. run checks that the
 * installed APK and the patch exist, calls PatchUpdate.patch, and checks that the output file
 * exists. It calls failed with a short message at the first step that fails, or success with the
 * output path.
 */
package com.lanveria.update;

import com.lanveria.made.AppActivity;

import java.io.File;

public class ApkMerge implements Runnable {
	private static ApkMerge apkMerge = null;
	public static ApkMerge getInstance(){
		if(apkMerge==null){
			apkMerge = new ApkMerge();
		}
		return apkMerge;
	}
	
	private String newApkPath;
	private String patchApkPath;
	private boolean isMerging = false;
	
	/**
	 * The paths and listener are kept in fields shared with run, so each call overwrites what the
	 * previous call stored.
	 */
	public void execute(String patchApk,String path, MergeListener l){
		if(!isMerging){
			patchApkPath = patchApk;
			newApkPath = path; 
			mListener = l;
			new Thread(this).start();
		}
	}
	
	public interface MergeListener{
		public void success(String apk_path);
		public void failed(String msg);
	}
	
	private MergeListener mListener;
	
	public void run() {
		// The base file is the app's own installed package, so the patch must have been built
		// against the currently installed build.
		String oldApkPath = AppActivity.mActivity.getApplicationContext().getPackageResourcePath();
		File oldApk = new File(oldApkPath);
		if(!oldApk.exists()){
			if(mListener != null)
				mListener.failed("can not find apk file");
			return;
		}
		File patchApk = new File(patchApkPath);
		if(!patchApk.exists()){
			if(mListener != null)
				mListener.failed("can not find patch file");
			return;
		}
		// Any non-zero native result counts as failure; the output file is checked afterwards as
		// well.
		int result = PatchUpdate.patch(oldApkPath, newApkPath, patchApkPath);
		if(result!=0){
			if(mListener != null)
				mListener.failed("patch failed");
			return;
		}
		File newApk = new File(newApkPath);
		if(!newApk.exists()){
			if(mListener != null)
				mListener.failed("can not find new apk file");
			return;
		}
		if(mListener != null){
			mListener.success(newApkPath);
		}
	}
	
}
