/*
 * Holds the download timeouts, the JSON cache folder and the two server base URLs, plus close,
 * which tears down the shared static state of the view engine. Static fields initialize in textual
 * order when the class loads, so DynamicView.context must already be set by then for the cache
 * folder to be found.
 */
package com.lanveria.jsontoview.util;

import android.app.Dialog;

import com.lanveria.jsontoview.Main;
import com.lanveria.jsontoview.factory.ViewPoolFactory;
import com.lanveria.jsontoview.tool.DynamicView;
import com.solmelor.data.StaticParameter;

import java.io.File;
import java.util.Iterator;

/**
 *
 *	常用变量存储类
 *
 */
public class Constants {
    /**
     * Milliseconds, so five seconds each.
     */
    public static final int JSON_LOAD_TIME_OUT = 5 * 1000;  //下载json超时时间
    public static final int JSON_LOAD_READ_OUT = 5 * 1000;  //下载json读取超时时间
    public static final File JSON_CACHE_FILE = getCache(DynamicView.context.getFilesDir(),"act");  //json缓存文件夹

    public static String data_server_url = StaticParameter.current_url;
    public static String json_server_url = StaticParameter.json_path;

	/**
	 * Computed once from json_server_url at class load; a later cut_server changes json_server_url
	 * but not this final value.
	 */
	public final static String SERVER_URL = getServerUrl(2);

    public static String getServerUrl(int flag)
    {
    /**flag 0：测试环境 1：线上数据 2:json**/
        String src="";
        switch(flag){
        case 0:
            src = "http://203.0.113.18/";
            break;
        case 1:
        	src = data_server_url;
            break;
        case 2:
            src = json_server_url;
            break;
        default :
            src = "http://203.0.113.18/";
            break;
        }

        return src;
    }
    /**
     * Only flag 1 changes anything: it replaces both base URLs, which getServerUrl(1) and
     * getServerUrl(2) return from then on.
     */
    public static void cut_server(int flag){
    	/**flag 0：测试环境 1：线上数据 **/
    	if(flag == 0)
    		return;
    	else if(flag == 1){
    		data_server_url = "http://203.0.113.68/operating/web/index.php?";
    		json_server_url = "http://203.0.113.68/web/cdn/sdk/1000/";
    	}
    }

    /** 根据上下文环境及文件名获取文件夹，不存在时创建 **/
    public static File getCache(File rootPath ,String cacheName)
    {
        // 得到JSON文件缓存的文件夹
        File fileDir = new File(rootPath, cacheName);
        // 创建并得到文件夹
        if (!fileDir.exists())       // 判断文件夹是否存在
        {
            // mkdir creates only the last folder level and its result is not checked, so the File
            // is returned whether or not the folder now exists.
            fileDir.mkdir();     // 若文件夹不存在，则创建文件夹
        }
        return fileDir;
    }

	/** 清空所有引用，防止泄漏  **/
	public static void close() {
		Main.mContext = null;
		DynamicView.context = null;
		// After this, Config's static lanveriaAPI and lanveriaData keep whatever they were built with,
		// because they were created at class load.
		Config.context = null;
		if (StaticParameter.listDialog != null
				&& !StaticParameter.listDialog.isEmpty()) {
			// Removing through the iterator while walking the list avoids a
			// ConcurrentModificationException.
			Iterator<Dialog> iterator = StaticParameter.listDialog.iterator();
			while (iterator.hasNext()) {
				Dialog next = iterator.next();
				next.dismiss();
				iterator.remove();
			}
			StaticParameter.listDialog.clear();
		}
		if (StaticParameter.processDialog != null) {
			StaticParameter.processDialog.dismiss();
			StaticParameter.processDialog = null;
		}
		
		ViewPoolFactory.getInstance().clear();
		
		if (StaticParameter.close != null)
			StaticParameter.close.close();
		Config.act_id = null;
		StaticParameter.CDN = null;
		System.gc();
	
	}
}
