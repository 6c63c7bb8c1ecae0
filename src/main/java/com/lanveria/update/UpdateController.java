/*
 * Drives updates requested from the Lua side. executeUpdate parses a JSON description, picks a
 * local file name and download id for the kind of update, and starts a download. Its listener
 * verifies the MD5 and then dispatches by id: 1001 installs a full APK, 1002 merges a patch
 * through ApkMerge and installs the result, and 1003 unzips a Lua package into
 * LoginController.PATH_UPDATE_LUA. Results and progress go back to Lua as events through
 * PublicEvent. Patch and zip files are deleted once used, and files from failed steps are deleted
 * too.
 */
package com.lanveria.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lanveria.login.LoginController;
import com.lanveria.made.AppActivity;
import com.lanveria.network.AppHttpDownLoadController;
import com.lanveria.network.HttpDownload;
import com.lanveria.network.HttpDownloadMode;
import com.lanveria.platform.interactive.PublicEvent;
import com.lanveria.utils.ZipUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateController {

	private static UpdateController mUpdateController = null;
	
	public static UpdateController getInstance(){
		if(mUpdateController == null){
			mUpdateController = new UpdateController();
		}
		return mUpdateController;
	}
	
	public void executeUpdate(String updateInfo){
		// The JSON text comes from PublicEvent.getParam, while the raw updateInfo is still what
		// gets handed to the download controller below.
		String infoStr = PublicEvent.getInstance().getParam(updateInfo);
		try {
			JSONObject obj = new JSONObject(infoStr);
			int type = obj.optInt("type");
			int updmode = obj.optInt("updmode");
			// "updateData" must be present as an object, because optJSONObject returns null when
			// it is absent and the chained call would then throw.
			String url = obj.optJSONObject("updateData").optString("url");
			final String md5 = obj.optJSONObject("updateData").optString("hash");
			final String ver = obj.optString("ver");
			final int gid = obj.optInt("gid");
			
			// Downloads go into a hidden directory under external storage, named "." followed by
			// the package name, ending with "/".
			String sdcardPath = Environment.getExternalStorageDirectory().getPath() + "/."+ AppActivity.mActivity.getPackageName() +"/";
			
			int downloadId = -1;
			int queryIndex = url.indexOf('?');
			// The default name is the last path segment with any query removed, e.g.
			// "a/b/pkg.zip?v=3" gives "pkg.zip". It is kept only when type is neither 1 nor 2, and
			// downloadId then stays -1.
			String fileName = url.substring(url.lastIndexOf('/') + 1, queryIndex < 0 ? url.length() : queryIndex);
			// Example: ver "1.2", gid 7, updmode 1 gives "susun_1.2_7.patch" with id 1002.
			if(type == 1){//apk update
				if(updmode == 2){//apk
					fileName = "susun_" + ver + "_" + gid + ".apk";
					downloadId = 1001;
				}else{//patch
					fileName = "susun_" + ver + "_" + gid + ".patch";
					downloadId = 1002;
				}
			}else if(type == 2){//lua update
				fileName = "susun_" + ver + "_" + gid + ".zip";
				downloadId = 1003;
			}
			final String filePath = sdcardPath + fileName;
			// This is the merge output path, used only for the 1002 patch case.
			final String apkPath = sdcardPath + "susun_patch_" + ver + "_" + gid + ".apk";
			AppHttpDownLoadController.getInstance().execute(updateInfo,downloadId, url, filePath,
					new HttpDownload.DownLoadListener() {
						
						@Override
						public void onDownloadResult(HttpDownloadMode mode, int result) {
							// Any result other than 1 is treated as a failed download and reported
							// with error code 3. Code 1 means an MD5 mismatch and code 2 means a
							// merge failure.
							if (result == 1) {// success;校验
								//check md5
								boolean check = MD5Util.verify(mode.getSaveFilePath(),md5);
							    if(check){//校验成功
							    	if(mode.getDownloadId() == 1001){//全量包升级
							    		installApkByPassMonitor(mode.getSaveFilePath());
							    	}else if(mode.getDownloadId() == 1002){//差量包升级
							    		updateAndroid(mode.getSaveFilePath(), apkPath);
							    	}else if(mode.getDownloadId() == 1003){//lua升级
										updateLua(gid, mode.getSaveFilePath(), LoginController.PATH_UPDATE_LUA);
							    	}
							    }else{//校验失败
							    	PublicEvent.getInstance().callLuaEvent("updateFailed", "md5 verify wrong", 1);
									deleteFile(mode.getSaveFilePath());
							    }
							}else{
								PublicEvent.getInstance().callLuaEvent("updateFailed", "downLoad failed", 3);
								deleteFile(mode.getSaveFilePath());
							}
							// These two calls run after every outcome, so Lua always gets the
							// download's own event. For a patch they run as soon as the merge
							// thread is started, so this event does not mean the merge has
							// finished.
							AppHttpDownLoadController.getInstance().removeTask(
									mode.getDownloadId());
							PublicEvent.getInstance().callLuaEvent(mode.getDownloadEvent(), mode.getSaveFilePath(), result);
						}
						
						@Override
						public void onDownloadProgress(HttpDownloadMode mode,
								int progress) {
							Log.d("HttpDownloadMode", "HttpDownloadMode   " + progress);
							// Progress goes out under the download event's name with "_progress"
							// appended.
							PublicEvent.getInstance().callLuaEvent(mode.getDownloadEvent() + "_progress", String.valueOf(progress), 1);
						}
					});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	
	public void installApk(String apkPath)
	{
		if(TextUtils.isEmpty(apkPath))
				return;
		File file = new File(apkPath);
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
			AppActivity.mActivity.startActivity(intent);
		}
	}

    /**
     * Looks among the activities that can handle the install intent for the first one whose class
     * name starts with com.android.packageinstaller, and targets it explicitly. If none matches,
     * or the list is empty, it falls back to the same generic intent as installApk.
     */
    public void installApkByPassMonitor(String apkPath) {
        if (!TextUtils.isEmpty(apkPath)) {
            File file = new File(apkPath);
            if (file.exists()) {
                Intent intent;
                Iterator<ResolveInfo> iterator = getInstallerPackageInfo(AppActivity.mActivity, apkPath).iterator();

                ResolveInfo rInfo;
                // Each pass either fires the fallback and returns once the list is exhausted, or
                // takes the next entry. The loop ends at the first matching entry.
                do {
                    if(!iterator.hasNext()){
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                        AppActivity.mActivity.startActivity(intent);
                        return;
                    }
                    rInfo = iterator.next();
                }while(!rInfo.activityInfo.name.startsWith("com.android.packageinstaller"));
                intent = new Intent();
                intent.setClassName(rInfo.activityInfo.applicationInfo.packageName, rInfo.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                AppActivity.mActivity.startActivity(intent);
            }
        }
    }

	/**
	 * Builds the same intent used for launching, so the query returns exactly the activities able
	 * to handle it.
	 */
	private List<ResolveInfo> getInstallerPackageInfo(Context context,String path){
		Intent installIntent = new Intent(Intent.ACTION_VIEW);  
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		return context.getPackageManager().queryIntentActivities(installIntent, 0);
	}

	/**
	 * The callbacks run on the thread ApkMerge starts. On success the patch is deleted after the
	 * install is launched. On failure both the patch and the partial output are deleted, and
	 * updateFailed is raised with code 2.
	 */
	public void updateAndroid(final String patchApkPath,final String newApkPath){
		ApkMerge.getInstance().execute(patchApkPath, newApkPath, new ApkMerge.MergeListener() {
			@Override
			public void success(String apk_path) {
				installApkByPassMonitor(apk_path);
				deleteFile(patchApkPath);
			}
			
			@Override
			public void failed(String msg) {
				PublicEvent.getInstance().callLuaEvent("updateFailed", "apk merge failed : " + msg, 2);
				deleteFile(patchApkPath);
				deleteFile(newApkPath);
			}
		});
	}
	
	/**
	 * The zip is deleted whether unzipping succeeded or not. Lua receives gid with code 1 on
	 * success, or "unZip failed" with code 0.
	 */
	public void updateLua(int gid, String zipPath,String targetPath){
		boolean result = ZipUtil.unZip(zipPath, targetPath);
		if(result){
			PublicEvent.getInstance().callLuaEvent("updateLua", String.valueOf(gid), 1);
		}else{
			PublicEvent.getInstance().callLuaEvent("updateLua", "unZip failed", 0);
		}
		deleteFile(zipPath);
	}
	
	/**
	 * A missing file is a no-op, and the result of delete is ignored.
	 */
	private void deleteFile(String path){
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
	}
}
