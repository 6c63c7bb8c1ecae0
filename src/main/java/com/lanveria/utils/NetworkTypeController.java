/*
 * Pushes connectivity changes into a Lua-side "network_info" table. initNetworkController creates
 * the broadcast receiver once, registNetworkReceiver registers it for CONNECTIVITY_ACTION, and
 * unregistNetworkReceiver removes it. Because of that, register does nothing until init has run.
 * Each broadcast reads the type, subtype and extra info from the intent's NetworkInfo, replaces
 * null or empty values with "0", and writes them on the Lua thread.
 */
package com.lanveria.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanveria.made.AppActivity;

public class NetworkTypeController {

	private static NetworkTypeController mNetworkController = null;
	
	private BroadcastReceiver receiver = null;
	
	/**
	 * The flag makes unregister a no-op when nothing is registered, including a second unregister
	 * call.
	 */
	private volatile boolean isRegistered = false;
	
	public static NetworkTypeController getInstance(){
		if(mNetworkController == null){
			mNetworkController = new NetworkTypeController();
		}
		return mNetworkController;
	}
	
	private void sendNetworkInfo2Lua(final String typeName,final String subTypeName,final String extraInfo){
		// The three dictionary writes are queued together as one Runnable on the Lua thread.
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				AppActivity.mActivity.dict_set_string("network_info", "type_name", typeName);
				AppActivity.mActivity.dict_set_string("network_info", "type_sub_name", subTypeName);
				AppActivity.mActivity.dict_set_string("network_info", "extra_info", extraInfo);
			}
		});
	}
	
	public void initNetworkController(){
		if(receiver==null){
			receiver = new BroadcastReceiver(){

				@Override
				public void onReceive(Context context, Intent intent) {
					// The broadcast must carry EXTRA_NETWORK_INFO, since info is dereferenced
					// without a null check.
					NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					String typeName = info.getTypeName();
					String subType = info.getSubtypeName();
					String extraInfo = info.getExtraInfo();
					if(typeName==null || typeName.isEmpty()){
						typeName = "0";
					}
					if(subType==null || subType.isEmpty()){
						subType = "0";
					}
					if(extraInfo==null || extraInfo.isEmpty()){
						extraInfo = "0";
					}
					sendNetworkInfo2Lua(typeName, subType, extraInfo);
				}
				
			};
		}
	}
	
	public void registNetworkReceiver(){
		if(receiver!=null){
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			AppActivity.mActivity.registerReceiver(receiver, filter);
			isRegistered = true;
		}
	}
	
	public void unregistNetworkReceiver(){
		if(receiver!=null && isRegistered){
			AppActivity.mActivity.unregisterReceiver(receiver);
			isRegistered = false;
		}
	}
	
}
