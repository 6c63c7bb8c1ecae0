/*
 * Fetches the home JSON on a pooled thread and fans the outcome out to every callback queued since
 * the last delivery. getHomeData adds the caller to the static networkListener list and runs a
 * NetWrokRunnable against Config.getAct_list_url(). Its inner callback first parses a successful
 * result into static fields, then posts a HOME_DATA message to the static handler. The handler
 * gives each queued listener success or failure, depending on whether msg.obj is set, and then
 * empties the list, so each registration is notified once.
 */
package com.lanveria.jsontoview.util;

import android.os.Handler;
import android.os.Message;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.solmelor.data.StaticParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkUtil {
	
	private static final String TAG = "NetWorkUtil" ;
	
	private static final int HOME_DATA = 1 ;
	
	/**
	 * Shared by getHomeData and the handler, so several callers that register before a reply
	 * arrives are all answered by that one HOME_DATA message.
	 */
	public static List<NetworkCallBack> networkListener = new ArrayList<NetworkCallBack>() ;
	/** 记录URL对应的状态，key代表URL，value代表是否是新模板 ，true 代表为新模板**/
	public static Map<String, Boolean> recordUrl_new_or_old = new HashMap<String, Boolean>();
	
	
	
	/**
	 * 获得首页json数据
	 */
	public static void getHomeData(NetworkCallBack networkCallBack) {

		if(networkListener!=null){
			networkListener.add(networkCallBack);
		}

		// This callback runs on a pool thread and touches listeners only by posting to the
		// handler.
		NetWrokRunnable runnable = new NetWrokRunnable(Config.getAct_list_url(), new NetworkCallBack() {

			@Override
			public void loadJsonDataSuccess(String result) {
				// Parsing happens before the message is posted, so isNewUrl already sees the new
				// mapping when the listeners run.
				recordNewOrOld(result);
				Message msg = handler.obtainMessage() ;
				msg.what = HOME_DATA ;
				msg.obj = result ;
				handler.sendMessage(msg) ;
			}

			@Override
			public void loadJsonDataFailure() {
				// No obj is attached, and the handler treats a null obj as failure.
				Message msg = handler.obtainMessage() ;
				msg.what = HOME_DATA ;
				handler.sendMessage(msg) ;
			}
		}) ;

		ThreadPoolFactory.getThreadPool().execute(runnable) ;
	}

	/**
	 * 判断URL对应的模板，是否是新模板
	 */
	public static  boolean isNewUrl(String url){
		if(recordUrl_new_or_old.containsKey(url)){
			return recordUrl_new_or_old.get(url);
		}else{
			// Any URL not listed in the last actList, including every URL before data has arrived,
			// counts as a new template.
			L.d(TAG , "这是空的  ");
			return true;
		}

	}

	/**
	 * 返回首页json数据，需要记录到静态变量的参数
	 */
	public static void recordNewOrOld(String homeJson){
		try {
			if(null != homeJson){
				JSONObject    ob = new JSONObject(homeJson);
				if(null != ob){
					if(ob.has("json_path")){
						StaticParameter.json_path = ob.optString("json_path");
					}
					if(ob.has("cdn")){
						StaticParameter.CDN = ob.optString("cdn");
					}
					if(ob.has("actList")){
						JSONArray array =  ob.optJSONArray("actList");
						if(null != array){
							// The map is cleared only when actList is an array, so a reply without
							// one keeps the previous mapping.
							recordUrl_new_or_old.clear();
							for(int i = 0 ; i < array.length() ; i++){
								JSONObject json = array.optJSONObject(i);
								String url_ = json.optString("id");
								String type = json.optString("tpl");
								// Exactly one underscore must be followed by letters or digits
								// ending in "tpl": "home_listtpl" and "_tpl" match, "a_b_tpl" and
								// "listtpl" do not, and a missing tpl gives "" and false.
								boolean isnew = type.matches("[a-zA-Z0-9]*_[a-zA-Z0-9]*tpl");
								recordUrl_new_or_old.put(url_, isnew);
							}
						}
					}
				}
			}
		}catch (JSONException e){
		}

	}
	
	
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// This value equals HOME_DATA.
			case 1:
				if (networkListener != null) {
					for (NetworkCallBack listener : networkListener) {
						if (msg.obj != null) {
							listener.loadJsonDataSuccess(msg.obj.toString());
						} else {
							listener.loadJsonDataFailure();
						}
						 
					}
					L.d(TAG, "移除监听者  ") ;
					// Clearing after the loop means a later getHomeData caller must register again
					// to hear the next reply.
					networkListener.clear();
				}
				break;
			default:
				break;
			}

		}

	};
}
