/*
 * Gathers app, storage, locale and device details and writes them into the shared dictionary
 * through AppActivity.mActivity's dict_set calls, mostly in the android_app_info group. The image,
 * audio and update directories are kept here as well. They stay empty until
 * setAppResourceStorePath reads them back from sys_get_string. VolleyController reads the image
 * path when it saves downloaded images. initLuaConfig is static and does not touch those paths.
 */
package com.lanveria.platform.interactive;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.lanveria.login.LoginController;
import com.lanveria.made.AppActivity;
import com.lanveria.utils.TelephonyController;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InitializationEvents {
	private static InitializationEvents mEvent = null;
	/**
	 * Empty until setAppResourceStorePath runs. A non-empty value ends with a separator, so a file
	 * name can be appended directly.
	 */
	private  String mImagePath = "";
	private  String mAudioPath = "";
	private  String mUpdatePath = "";
	public InitializationEvents(){
		
	}
	
	public static InitializationEvents getInstance(){
		if(mEvent == null){
			mEvent = new InitializationEvents();
		}
		
		return mEvent;
	}
	
	/**
	 * A failure partway through keeps the entries written so far. A failed package lookup stops
	 * before any dictionary write. Backup data from LoginController that is not JSON or lacks uuid
	 * stops only the uuid entry, which is written last.
	 */
	public static void initLuaConfig(){
		String packageName =AppActivity.mActivity.getPackageName(); 
		PackageInfo mPackageInfo;
		ApplicationInfo mApplicationInfo;
		PackageManager mPackageManager = AppActivity.mActivity.getApplication().getPackageManager();
		try {
			mPackageInfo = mPackageManager.getPackageInfo(packageName, 0);
			mApplicationInfo = mPackageManager.getApplicationInfo(packageName, 0);
			
			int versionCode = mPackageInfo.versionCode;
			String versionName = mPackageInfo.versionName;
			String sourceDir = mApplicationInfo.sourceDir;
			// Example: a dataDir of /data/data/a.b gives /data/data/a.b/lib.
			String dataPath = AppActivity.mActivity.getApplicationInfo().dataDir+File.separator+"lib";
			
			String filesPath = AppActivity.mActivity.getApplication().getFilesDir().toString();
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			String lang = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			
			String cache = AppActivity.mActivity.getCacheDir().getAbsolutePath();
			
			String androidId = Settings.Secure.getString(AppActivity.mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			// A folder on external storage named after the package with a leading dot; for
			// example, root /sdcard and package a.b give /sdcard/.a.b.
			String rootPath = Environment.getExternalStorageDirectory().getPath()+File.separator+"."+AppActivity.mActivity.getPackageName();
			
			String deviceId = TelephonyController.getInstance().getDeviceId();
			String imsi = TelephonyController.getInstance().getImsi();
			String imei = TelephonyController.getInstance().getImei();
			String iccid = TelephonyController.getInstance().getIccid();
			String phoneNumber = TelephonyController.getInstance().getPhoneNumber();
			String networkType = TelephonyController.getInstance().getNetworkType();
			String macAddress = TelephonyController.getInstance().getMacAddress();
			// networkOperator is the carrier's type from the SIM operator code (-1 when unknown).
			String networkOperator = String.valueOf(TelephonyController.getNetworkOperator());
			
            // Stays empty unless the backup JSON yields a uuid, and it is written only in that
            // case.
            String uuid = "";
			
			// Both log entries are reset to 0 on each run that gets past the package lookups.
			AppActivity.mActivity.dict_set_int("log", "socket", 0);
			AppActivity.mActivity.sys_set_int("log", 0);
			
			AppActivity.mActivity.dict_set_int("android_app_info", "version_code", versionCode);
			AppActivity.mActivity.dict_set_string("android_app_info", "version_name", versionName);
			AppActivity.mActivity.dict_set_string("android_app_info", "packages", packageName);
			AppActivity.mActivity.dict_set_string("android_app_info", "apk_path", sourceDir);
			AppActivity.mActivity.dict_set_string("android_app_info", "lib_path", dataPath);
			AppActivity.mActivity.dict_set_string("android_app_info", "files_path", filesPath);
			AppActivity.mActivity.dict_set_string("android_app_info", "sd_path", sdPath);
			AppActivity.mActivity.dict_set_string("android_app_info", "lang", lang);
			AppActivity.mActivity.dict_set_string("android_app_info", "country",country);
			AppActivity.mActivity.dict_set_string("android_app_info", "device_id", deviceId);
			AppActivity.mActivity.dict_set_string("android_app_info", "cache", cache);
			AppActivity.mActivity.dict_set_string("android_app_info", "rootPath", rootPath);
			AppActivity.mActivity.dict_set_string("android_app_info", "imsi", imsi);
			AppActivity.mActivity.dict_set_string("android_app_info", "imei", imei);
			AppActivity.mActivity.dict_set_string("android_app_info", "iccid", iccid);
			AppActivity.mActivity.dict_set_string("android_app_info", "phoneNumber", phoneNumber);
			
			AppActivity.mActivity.dict_set_string("android_app_info", "androidId", androidId);
			AppActivity.mActivity.dict_set_string("android_app_info", "phoneModel", Build.MODEL);
			AppActivity.mActivity.dict_set_string("android_app_info", "osVersion", Build.VERSION.RELEASE);
			AppActivity.mActivity.dict_set_string("android_app_info", "netType", networkType);
			AppActivity.mActivity.dict_set_string("android_app_info", "macId", macAddress);
			AppActivity.mActivity.dict_set_string("android_app_info", "networkOperator", networkOperator);
			
			// gcm_id is read from a separate preference file named after the package plus
			// _gcm_config. A missing value is written as an empty string.
			SharedPreferences preferences = AppActivity.mActivity.getSharedPreferences(packageName+"_gcm_config", Context.MODE_PRIVATE);
			String gcm_id = "";
			if(preferences != null){
				gcm_id = preferences.getString("gcm_id", "");
			}
			AppActivity.mActivity.dict_set_string("android_app_info", "gcm_id", gcm_id);
			
			String susunData = LoginController.getInstance().getBackupData();
			JSONObject susunObject;
			susunObject = new JSONObject(susunData);
			// getString throws when uuid is missing, which skips the uuid entry below.
			uuid = susunObject.getString("uuid");
			AppActivity.mActivity.dict_set_string("android_app_info", "uuid", uuid);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getmAudioPath() {
		return mAudioPath;
	}
	
	public String getmImagePath() {
		return mImagePath;
	}
	
	public String getmUpdatePath() {
		return mUpdatePath;
	}
	
	/**
	 * Must run after the storage keys exist in the system dictionary. Example: images becomes
	 * images/. A null or empty value is kept as it is, with no separator added, so getters can
	 * return null or an empty string.
	 */
	public void setAppResourceStorePath(){
		mImagePath = AppActivity.mActivity.sys_get_string("storage_images");
		if(mImagePath != null && mImagePath.length() > 0){
			mImagePath += File.separator;
		}
		mAudioPath = AppActivity.mActivity.sys_get_string("storage_audio");
		if(mAudioPath != null && mAudioPath.length() > 0){
			mAudioPath += File.separator;
		}
		mUpdatePath = AppActivity.mActivity.sys_get_string("storage_update");
		if(mUpdatePath != null && mUpdatePath.length() > 0){
			mUpdatePath += File.separator;
		}
	}
	
}
