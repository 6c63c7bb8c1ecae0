/*
 * Stores JSON files in one shared cache folder, chosen when an instance is built: a "huodongId"
 * folder on mounted external storage, or else the app's cache directory. Reads look up a base name
 * plus ".json" through getFile or getStringFile. Writes store an activity JSONArray under a given
 * name, or a push record named from StaticParameter.appid and push_actid, and clearRelatedCache
 * later deletes those push records by the appid prefix. Every method, including the static
 * clearHuodongIdCache, goes through the static cacheDir, so getInstance or the constructor must
 * run before any of them.
 */
package com.lanveria.jsontoview.cache.disck;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONStringer;

public class FileCache {
	private static final String TAG = "FileCache";
	/**
	 * Each constructor call sets this again, so building a second instance moves the folder for
	 * all callers.
	 */
	public static File cacheDir;
	private static FileCache instance = null;
	
	
	public FileCache(Context context){
		//首先动态获取父路径，即SDcard目录或环境的cache目录
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//判断手机是否存在sd卡
            cacheDir=new File(Environment.getExternalStorageDirectory(),"huodongId");	//在sdcard中建立缓存路径
            Log.d(TAG, "has SD cacheDir path:" + cacheDir.getAbsolutePath());
        }else{
        	cacheDir=context.getCacheDir();//获取环境缓存路径下的目录文件cache
        	Log.d(TAG, "no SD cacheDir path:" + cacheDir.getAbsolutePath());
        }
        if(!cacheDir.exists())//判断目录文件是否存在，不存在时则创建
        	cacheDir.mkdirs();//创建目录
        Log.d(TAG, " final cacheDir path:" + cacheDir.getAbsolutePath());
	}
	
	/**
	 * 获取实例
	 * @return
	 */
	public static FileCache getInstance(){	
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both saw null from each building one. StaticParameter._context must already
		// be set.
		if (instance == null) {
			synchronized (FileCache.class) {//多线程时同步块
				if (instance == null) {
					instance = new FileCache(StaticParameter._context);
				} 
			}
		}
		return instance;
	}

	/**
	 * 通过本地存储的数据，返回相应的文件file
	 * @param url url是将导入的地址md5值后的地址
	 * @return
	 */
	public File getFile(String url){
		
		// Returns null instead of a File that does not exist, so callers must check for null.
		File f = new File(cacheDir.getAbsolutePath().toString(), url + ".json");//路径cacheDir/+要打开文件路径/
		//当存在本地文件的时候
		if(f.exists()){
			 Log.d(TAG, "本地文件存在");
			return f;
		}else{
		return null;
		}
	
	}

	/**
	 * 从缓存目录内获取文件内容
	 * @param name
	 * @return
	 */
	public String getStringFile(String name){
		
		File f = new File(cacheDir.getAbsoluteFile().toString(), name + ".json");//路径cacheDir/+要打开文件路径/
		// A missing or empty file gives null, the same result as a read error; the bytes are
		// decoded with the platform default charset.
		if(f.exists() && f.length() > 0){
			InputStream in = null;
			
			try {
				 in = new FileInputStream(f);
				 byte[] content = convertIsToByteArray(in);
				 String data = new String(content);
				 return data;
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, "getStringFile error:" + e.toString());
			}finally {
				 if(in != null){
					 try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.d(TAG, "getStringFile close input error:" + e.toString());
					}
				 }
			}
		}
		 return null;
	}
	
	/**
	 * 清除当前appid相关的强推文件
	 * @return
	 */
	public boolean clearRelatedCache(){
		boolean isClear = false;
		// Runs if either id is set, but the match uses only appid; when appid is null the text
		// searched for becomes "null_".
		if(StaticParameter.appid != null || StaticParameter.push_actid != null){
			File f = new File(cacheDir.getAbsolutePath().toString());
			File files[] = f.listFiles();
			
			// a folder that could not be made lists nothing
			int len = files == null ? 0 : files.length;
			for (int i = 0; i < len; i++) {
				File file = files[i];
				// Uses contains, not startsWith, so appid "12" also matches a file named
				// "412_7.json".
				if(file.getName().contains(StaticParameter.appid+"_")){
					Log.d(TAG, "清除强推文件:" + file.getName());
					file.delete();
				}
			}
			// True means the folder was scanned, not that every file was deleted, because the
			// results of delete are ignored.
			isClear = true;
		}else{
			Log.d(TAG, "appid or act_push_id is null");
		}
		return isClear;
	}
	
	/**
	 * 清除本地存储的活动文件
	 * @return true:清除成功  false:清除失败
	 */
	public static boolean clearHuodongIdCache(){
		L.d(TAG, "清除活动号的缓存");
		// This fixed name is the file that writeToHuodongIdFile creates when it is called with the
		// name "huodongArray".
		File f = new File(cacheDir.getAbsoluteFile().toString(), huodongId_Name);
		if(f.exists()){
			return f.delete();// 删除文件数据
		}
		// A file that is already missing counts as cleared.
		return true;
	}
	
	static final String huodongId_Name = "huodongArray.json";
	/**
	 * 写入本地缓存活动数据
	 * @param jsonArray
	 * @return
	 */
	public boolean writeToHuodongIdFile(JSONArray jsonArray,String name){
		
		File f = new File(cacheDir.getAbsoluteFile().toString(), name + ".json"); //路径cacheDir/+要打开文件路径/
		FileOutputStream cacheOutputStream = null;
		try {
			// Opening the stream truncates any existing file, so each call replaces the earlier
			// content instead of appending to it.
			cacheOutputStream = new FileOutputStream(f);
			cacheOutputStream.write(jsonArray.toString().getBytes());//写内容
			cacheOutputStream.flush();
			Log.d(TAG, "JSONArray" + "数据写入本地完成");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, "push huodongIdFile data error:" + e.toString());
		}catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "write to push file error:" + e.toString());
		}finally {
			if(cacheOutputStream != null){
				try {
					cacheOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(TAG, "close write to push file error:" + e.toString());
				}
			}
		}
		return false;
	}
	
	
	/**
	 * 写入文件推送数据
	 */
	public boolean writeToPushFile(String count,String year, String month, String day, String fileRecord){
		
		// One file per appid and push_actid pair: appid "a1" with push_actid "9" gives
		// "a1_9.json", which clearRelatedCache matches through its "a1_" part.
		File f = new File(cacheDir.getAbsoluteFile().toString(), StaticParameter.appid + "_" + StaticParameter.push_actid + ".json"); //路径cacheDir/+要打开文件路径/
		JSONStringer jsonStr;
		FileOutputStream cacheOutputStream = null;
		
		try {
			jsonStr = new JSONStringer();
			jsonStr.object()
				.key("count").value(count)
				.key("year").value(year)
				.key("month").value(month)
				.key("day").value(day)
				.key("record").value(fileRecord)
				.endObject();
			
			cacheOutputStream = new FileOutputStream(f); //获取文件输出流       文件写入
			cacheOutputStream.write(jsonStr.toString().getBytes());//写内容
			cacheOutputStream.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, "appen push data error:" + e.toString());
		}catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "write to push file error:" + e.toString());
		}finally {
			if(cacheOutputStream != null){
				try {
					cacheOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(TAG, "close write to push file error:" + e.toString());
				}
			}
		}
		return false;
	}
	
	/**
	 * 从输入流读出字节数组
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static byte[] convertIsToByteArray(InputStream in)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Copies the stream in 1024-byte chunks until read returns -1. The caller keeps ownership
		// of the stream and closes it, as getStringFile does in its finally block.
		byte[] buffer = new byte[1024];
		int length = -1;
		try {
			while ((length = in.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}
			bos.flush();
			return bos.toByteArray();
		} finally {
			if (bos != null){
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
