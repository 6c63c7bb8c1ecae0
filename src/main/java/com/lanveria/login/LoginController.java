/*
 * Keeps a guest account identifier, a small JSON object holding a uuid, mirrored across app
 * preferences and several external-storage files, and routes login requests.
 * initGuestAccountBackup takes the first non-empty source among preferences, a hidden root file
 * and another package's account data. It generates a fresh random uuid only when all of them are
 * empty, then writes the value to the stores that lack it. initLoginController must run before
 * writeUserPreference, since it fills the static path fields that method copies between. Other
 * methods copy account files between packages or hand a new uuid to the script dictionary.
 */
package com.lanveria.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.lanveria.facebook.Facebook;
import com.lanveria.made.AppActivity;
import com.lanveria.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {

	private static LoginController mLoginController = null;

	private static final String GUEST_ACCOUNT_KEY = "GUEST_ACCOUNT_KEY";
	private static final String GUEST_ACCOUNT_PREF = "GUEST_ACCOUNT_PREF";
	private static final String SUSUN_DATA_NAME = "capsasusun_accounts.dat";
	private static final String ROOT_DATA_PATH = "/.IDLA.account";
	private static final String BACK_UP_PATH = "/.IDLA/";
	private static final String BACK_UP_NAME = ".guest.lua";

	private static final String SUSUN_PACKAGE_NAME = "com.lanveria.capsasusun";
	private static final String SUSUN_FAKE_UUID = "xxxxxxxxxxxxxxxx";

	/**
	 * Filled by initLoginController; empty until then.
	 */
	public static String PATH_ENGINE_FILE_ACCOUNTS = "";
	public static String PATH_DATA_FILE_ACCOUNTS = "";
	public static String PATH_ROOT_FILE_ACCOUNTS = "";
	public static String PATH_INTERNEL_FILE_ACCOUNTS = "";
	public static String PATH_UPDATE_LUA = "";

	private static final String FILE_ACCOUNTS = "accounts.dat";
	private static final String FILE_GUEST_ACCOUNT = "guest_accounts.dat";

	/**
	 * Type codes accepted by login; any other value does nothing.
	 */
	public static final int LOGIN_TYPE_LOCAL = 1;
	public static final int LOGIN_TYPE_FB = 2;

	public static LoginController getInstance() {
		if (mLoginController == null)
			mLoginController = new LoginController();
		return mLoginController;
	}

	/**
	 * Returns the stored guest JSON, or an empty string when none has been saved.
	 */
	private String getPreferenceData() {
		SharedPreferences mPreferences = AppActivity.mActivity.getSharedPreferences(GUEST_ACCOUNT_PREF, Context.MODE_PRIVATE);
		return mPreferences.getString(GUEST_ACCOUNT_KEY, "");
	}

	private String getRootData() {
		File fileRoot = new File(Environment.getExternalStorageDirectory() + ROOT_DATA_PATH);
		InputStream mFileInputStream = null;

		String strReadLine = "";
		String strResult = "";

		// Only the last line survives the loop; if the path is missing or is a directory, the
		// result is an empty string.
		if (fileRoot.exists() && fileRoot.isFile()) {
			try {
				mFileInputStream = new FileInputStream(fileRoot);
				InputStreamReader mInputStreamReader = new InputStreamReader(mFileInputStream);
				BufferedReader reader = new BufferedReader(mInputStreamReader);
				while ((strReadLine = reader.readLine()) != null) {
					strResult = strReadLine;
				}
				mFileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return strResult;
	}

	private String getSusunData() {
		// 从com.lanveria.capsasusun包名中获取UUID数据
		String sdcardPath1 = Environment.getExternalStorageDirectory() + File.separator + "." + SUSUN_PACKAGE_NAME
				+ "/dict/" + FILE_ACCOUNTS;
		String sdcardPath2 = Environment.getExternalStorageDirectory() + File.separator + "Android/data/"
				+ SUSUN_PACKAGE_NAME + "/dict/" + FILE_ACCOUNTS;
		String sdcardPath3 = Environment.getExternalStorageDirectory() + File.separator + "." + SUSUN_DATA_NAME;

		// Tries the three locations in order and keeps the first that exists; if none does, the
		// last path is still checked below and simply fails the exists test.
		File fileSusun = new File(sdcardPath1);
		if (!fileSusun.exists())
			fileSusun = new File(sdcardPath2);
		if (!fileSusun.exists())
			fileSusun = new File(sdcardPath3);

		InputStream mFileInputStream = null;

		String strReadLine = "";
		String strResult = "";

		if (fileSusun.exists() && fileSusun.isFile()) {
			try {
				mFileInputStream = new FileInputStream(fileSusun);
				InputStreamReader mInputStreamReader = new InputStreamReader(mFileInputStream);
				BufferedReader reader = new BufferedReader(mInputStreamReader);
				while ((strReadLine = reader.readLine()) != null) {
					strResult = strReadLine;
				}
				mFileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Extracts the text from the first '{' after the kGuestAccount marker through the second
		// '}' found after the marker, so kGuestAccount={"uuid":"ab12","t":{"n":1}} yields
		// {"uuid":"ab12","t":{"n":1}}. The result is re-serialized with only its uuid; a parse
		// failure, a missing uuid or a missing marker gives an empty string.
		if (strResult.contains("kGuestAccount")) {
			int searchTempIndex = strResult.indexOf("kGuestAccount");
			int jsonStartIndex = strResult.indexOf("{", ++searchTempIndex);
			searchTempIndex = strResult.indexOf("}", searchTempIndex);
			searchTempIndex = strResult.indexOf("}", ++searchTempIndex);
			String jsonString = strResult.substring(jsonStartIndex, ++searchTempIndex);

			try {
				JSONObject mJsonObject = new JSONObject(jsonString);
				String strUUID = mJsonObject.getString("uuid");

				JSONObject mJsonSerialize = new JSONObject();
				mJsonSerialize.put("uuid", strUUID);
				strResult = mJsonSerialize.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				strResult = "";
			}
		} else
			strResult = "";

		return strResult;

	}

	private void setBackupData(String data) {
		// Writes data only when the backup file does not already exist, so an existing backup is
		// never overwritten. On an I/O error the file is deleted and removal of the directory is
		// attempted, which succeeds only if it is empty.
		File file_backup_dir = new File(Environment.getExternalStorageDirectory() + BACK_UP_PATH);
		File file_backup = new File(Environment.getExternalStorageDirectory() + BACK_UP_PATH + BACK_UP_NAME);

		try {
			if (!file_backup_dir.exists())
				file_backup_dir.mkdir();

			if (!file_backup.exists()) {
				if (file_backup.createNewFile()) {
					FileOutputStream mFileOutputStream = new FileOutputStream(file_backup);
					mFileOutputStream.write(data.getBytes());
					mFileOutputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			file_backup.delete();
			file_backup_dir.delete();
		}

	}

	private void setPreferenceData(String data) {

		SharedPreferences mPreferences = AppActivity.mActivity.getSharedPreferences(GUEST_ACCOUNT_PREF,
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored before initGuestAccountBackup goes
		// on to the file stores.
		mPreferences.edit().putString(GUEST_ACCOUNT_KEY, data).commit();
	}

	private void setRootData(String data) {
		File fileRoot = new File(Environment.getExternalStorageDirectory() + ROOT_DATA_PATH);

		try {
			// Like the backup writer, this never overwrites an existing root file.
			if (!fileRoot.exists()) {
				if (fileRoot.createNewFile()) {

					FileOutputStream mFileOutputStream = new FileOutputStream(fileRoot);
					mFileOutputStream.write(data.getBytes());
					mFileOutputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			fileRoot.delete();
		}
	}

	public String getBackupData() {
		File file_backup_dir = new File(Environment.getExternalStorageDirectory() + BACK_UP_PATH);
		File file_backup = new File(Environment.getExternalStorageDirectory() + BACK_UP_PATH + BACK_UP_NAME);

		InputStream mFileInputStream = null;

		String strReadLine = "";
		String strResult = "";

		// Returns the last line of the backup file, or an empty string when the directory or file
		// is missing.
		if (file_backup_dir.exists() && file_backup.exists() && file_backup.isFile()) {
			try {
				mFileInputStream = new FileInputStream(file_backup);
				InputStreamReader mInputStreamReader = new InputStreamReader(mFileInputStream);
				BufferedReader reader = new BufferedReader(mInputStreamReader);
				while ((strReadLine = reader.readLine()) != null) {
					strResult = strReadLine;
				}
				mFileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return strResult;
	}

	public void getUUID() {
		AppActivity.mActivity.runOnLuaThread(new Runnable() {

			@Override
			public void run() {
				// A random UUID's 36-character text minus its four hyphens gives 32 hex
				// characters. A new value is made on every call and written to the script
				// dictionary on the Lua thread rather than returned.
				String uuid = UUID.randomUUID().toString().replace("-", "");
				AppActivity.mActivity.dict_set_string("android_app_info", "uuid", uuid);
			}
		});
	}

	public void initGuestAccountBackup() {

		File file_backup_dir = new File(Environment.getExternalStorageDirectory() + BACK_UP_PATH);
		File file_backup = new File(Environment.getExternalStorageDirectory() + BACK_UP_PATH + BACK_UP_NAME);

		JSONObject mJsonObject;

		// Does nothing once both the backup directory and file exist, so the chosen uuid stays
		// fixed across later calls.
		if (!file_backup_dir.exists() || !file_backup.exists()) {
			String preferenceData = getPreferenceData();

			if (preferenceData.equals("")) {
				String rootData = getRootData();
				String susunData = getSusunData();

				// Source order is preferences, then root file, then the other package's data; a
				// new uuid is generated only when all three are empty.
				if (rootData.equals("") && susunData.equals("")) {
					try {
						String strUUID = UUID.randomUUID().toString().replace("-", "");
						mJsonObject = new JSONObject();
						mJsonObject.put("uuid", strUUID);

						String bootData = mJsonObject.toString();
						setBackupData(bootData);
						setPreferenceData(bootData);
						setRootData(bootData);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// The root file already holds this value, so only backup and preferences are
					// written; the susun branch fills all three.
					if (!rootData.equals("")) {
						setBackupData(rootData);
						setPreferenceData(rootData);
					} else if (!susunData.equals("")) {
						setBackupData(susunData);
						setRootData(susunData);
						setPreferenceData(susunData);
					}
				}
			} else {
				// Preferences already hold the value, so only the two files are written.
				setBackupData(preferenceData);
				setRootData(preferenceData);
			}

		}
	}

	public void initLoginController() {
		// PATH 初始化
		String pkgName = AppActivity.mActivity.getPackageName();
		// Takes everything after the second dot of the package name, so com.lanveria.capsasusun
		// gives capsasusun and the root path ends in .capsasusun_accounts.dat. With a single dot,
		// indexOf returns -1, the start becomes 0 and the whole name is used.
		String dataId = pkgName.substring(pkgName.indexOf(".", pkgName.indexOf(".") + 1) + 1);

		PATH_ENGINE_FILE_ACCOUNTS = Environment.getExternalStorageDirectory() + File.separator + "." + pkgName
				+ "/dict/" + FILE_ACCOUNTS;
		PATH_DATA_FILE_ACCOUNTS = Environment.getExternalStorageDirectory() + File.separator + "Android/data/"
				+ pkgName + "/dict/" + FILE_ACCOUNTS;
		PATH_ROOT_FILE_ACCOUNTS = Environment.getExternalStorageDirectory() + File.separator + "." + dataId
				+ "_accounts.dat";
		// getDir creates the private dict directory if needed, so this path points inside
		// app-private storage.
		PATH_INTERNEL_FILE_ACCOUNTS = AppActivity.mActivity.getDir("dict", Context.MODE_PRIVATE).getAbsolutePath()
				+ File.separator + FILE_ACCOUNTS;
		PATH_UPDATE_LUA = AppActivity.mActivity.getFilesDir() + File.separator + "update" + File.separator;
	}

	public void login(int type) {
		switch (type) {
		case LOGIN_TYPE_LOCAL:
			LocalLogin.getInstance().login();
			break;

		case LOGIN_TYPE_FB:
			Facebook.getInstance().loginFb();
			break;

		default:
			break;
		}
	}

	public void setSusunData() {
		// Runs only in packages other than the one whose data getSusunData reads, copying this
		// app's guest_accounts.dat into that package's dict/accounts.dat.
		if (!SUSUN_PACKAGE_NAME.equals(AppActivity.mActivity.getPackageName())) {
			String sourceFile = Environment.getExternalStorageDirectory() + File.separator + "."
					+ AppActivity.mActivity.getPackageName() + "/dict/" + FILE_GUEST_ACCOUNT;
			String susunPath = Environment.getExternalStorageDirectory() + File.separator + "."
					+ SUSUN_PACKAGE_NAME;
			String susunDictPath = Environment.getExternalStorageDirectory() + File.separator + "."
					+ SUSUN_PACKAGE_NAME + "/dict";
			String susunAccountsPath = Environment.getExternalStorageDirectory() + File.separator + "."
					+ SUSUN_PACKAGE_NAME + "/dict/" + FILE_ACCOUNTS;

			File mSourceFile = new File(sourceFile);
			File mTargetFile = new File(susunAccountsPath);

			File mSusunDir = new File(susunPath);
			File mSusunDictDir = new File(susunDictPath);

			if (!mSusunDir.exists())
				mSusunDir.mkdir();

			if (!mSusunDictDir.exists())
				mSusunDictDir.mkdir();

			// Copies only when the source is a real file and the target is absent, so data already
			// at the target is never overwritten. mkdir creates just one level, which is why the
			// two directories are made in order above.
			if (mSourceFile.exists() && mSourceFile.isFile() && !mTargetFile.exists())
				FileUtil.copyFile(mSourceFile, mTargetFile);
		}
	}

	public void writeUserPreference() {
		File mFileEngine = new File(PATH_ENGINE_FILE_ACCOUNTS);
		File mFileData = new File(PATH_DATA_FILE_ACCOUNTS);
		File mFileRoot = new File(PATH_ROOT_FILE_ACCOUNTS);
		File mFileInternel = new File(PATH_INTERNEL_FILE_ACCOUNTS);

		// Copies the engine accounts file to the other three paths; the paths are empty strings
		// unless initLoginController ran first.
		FileUtil.copyFile(mFileEngine, mFileData);
		FileUtil.copyFile(mFileEngine, mFileRoot);
		FileUtil.copyFile(mFileEngine, mFileInternel);
	}
}
