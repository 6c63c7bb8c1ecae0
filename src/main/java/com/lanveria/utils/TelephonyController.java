/*
 * Reads the SIM operator, the network type label and device identifiers from the platform's
 * telephony, connectivity and Wi-Fi services. The singleton constructor caches the
 * TelephonyManager, and the ConnectivityManager is fetched lazily on the first getNetworkType
 * call. getNetworkOperator is static and fetches its own manager. Every method needs
 * AppActivity.mActivity to be set.
 */
package com.lanveria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lanveria.made.AppActivity;

public class TelephonyController {
	private static TelephonyController mTelephonyController = null;
	
	private ConnectivityManager connectivityManager;
	
	private TelephonyManager telephonyManager;
	
	private static final int TYPE_NETWORKOPERATOR_CHINA_MOBILE = 1; //中国移动
	private static final int TYPE_NETWORKOPERATOR_CHINA_UNICOM = 2; //中国联通
	private static final int TYPE_NETWORKOPERATOR_CHINA_TELECOM = 3; //中国电信
	
	public static TelephonyController getInstance(){
		if(mTelephonyController ==null){
			mTelephonyController = new TelephonyController();
		}
		return mTelephonyController;
	}
	/**
	 * The constructor is public, so instances besides the singleton can exist, each with its own
	 * cached manager.
	 */
	public TelephonyController(){
		telephonyManager=(TelephonyManager)AppActivity.mActivity.getApplication().getSystemService(Context.TELEPHONY_SERVICE);  
	}
	public static int getNetworkOperator(){
		int operatorType = -1;
		TelephonyManager tm = (TelephonyManager)AppActivity.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the SIM's MCC+MNC string, which is matched against three code
		// groups mapped to 1, 2 and 3. An empty or unlisted code leaves -1.
		String operator = tm.getSimOperator();
		if (operator != null) {  
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {  
				// 中国移动  
				operatorType = TYPE_NETWORKOPERATOR_CHINA_MOBILE;
			} else if (operator.equals("46001") || operator.equals("46006")) {  
				// 中国联通  
				operatorType = TYPE_NETWORKOPERATOR_CHINA_UNICOM;
			} else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011") || operator.equals("46020")) {  
				// 中国电信  
				operatorType = TYPE_NETWORKOPERATOR_CHINA_TELECOM;
			}  
		}  
		return operatorType;
	} 
	public String getNetworkType(){  
		String strNetworkType = "未知网络类型";
		if(null==connectivityManager){
			connectivityManager = (ConnectivityManager)AppActivity.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Wi-Fi is checked first, so an active Wi-Fi connection yields "WIFI" whatever cellular
		// type is reported.
		if(null!=networkInfo && networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
			strNetworkType="WIFI";
		}else if(null==telephonyManager){
			strNetworkType="未知网络类型";
		}else{
			int networkType = telephonyManager.getNetworkType();  
			// The cellular type maps to a "generation(technology)" label. For example,
			// NETWORK_TYPE_HSDPA builds "3G(" + "HSDPA" + ")", giving "3G(HSDPA)". Types not
			// listed keep the unknown-type label.
			switch (networkType) {  
			case TelephonyManager.NETWORK_TYPE_GPRS:  
			case TelephonyManager.NETWORK_TYPE_EDGE:  
				strNetworkType = "2G(" + (networkType==TelephonyManager.NETWORK_TYPE_GPRS?"GPRS":"EDGE") + ")";
				break;  
			case TelephonyManager.NETWORK_TYPE_UMTS:  
			case TelephonyManager.NETWORK_TYPE_HSDPA:  
			case TelephonyManager.NETWORK_TYPE_HSUPA:  
			case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:  
			case TelephonyManager.NETWORK_TYPE_EVDO_0:   
			case TelephonyManager.NETWORK_TYPE_EVDO_A:   
			case TelephonyManager.NETWORK_TYPE_EVDO_B:   
			case TelephonyManager.NETWORK_TYPE_EHRPD:  
				strNetworkType = "3G(";
				// Every outer 3G case has a matching inner case, so the appended name is never
				// empty.
				switch(networkType){
				case TelephonyManager.NETWORK_TYPE_UMTS:	
					strNetworkType += "WCDMA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					strNetworkType += "HSDPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:   
					strNetworkType += "HSUPA";
					break; 
				case TelephonyManager.NETWORK_TYPE_HSPA:   
					strNetworkType += "HSPA";
					break; 
				case TelephonyManager.NETWORK_TYPE_HSPAP:   
					strNetworkType += "HSPAP";
					break; 
				case TelephonyManager.NETWORK_TYPE_EVDO_0:   
					strNetworkType += "EVDO_0";
					break; 
				case TelephonyManager.NETWORK_TYPE_EVDO_A:   
					strNetworkType += "EVDO_A";
					break; 
				case TelephonyManager.NETWORK_TYPE_EVDO_B:   
					strNetworkType += "EVDO_B";
					break; 
				case TelephonyManager.NETWORK_TYPE_EHRPD:  
					strNetworkType += "EHRPD";
					break; 
				} 
				strNetworkType += ")";
				break;   
			case TelephonyManager.NETWORK_TYPE_LTE: 
				strNetworkType = "4G(LTE)";
				break; 
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				strNetworkType="未知网络类型";
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT: 
				strNetworkType = "2G(1xRTT)";                                                  
				break;      
			case TelephonyManager.NETWORK_TYPE_CDMA: 
				strNetworkType = "2G(CDMA)";
				break; 
			case TelephonyManager.NETWORK_TYPE_IDEN: 
				strNetworkType = "2G(IDEN)";
				break;
			}
		}
		return strNetworkType;
	}
	/**
	 * Returns "" when WifiManager or the connection info is null; otherwise it returns the value
	 * getMacAddress gives, unchanged.
	 */
	public String getMacAddress(){  
		String macAddress= "";
		WifiManager wifiManager = (WifiManager)AppActivity.mActivity.getApplication().getSystemService(Context.WIFI_SERVICE);
		if(wifiManager!=null){
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo!=null){
				macAddress=wifiInfo.getMacAddress();
			}
		}
		return macAddress;
	} 
	/**
	 * Null from getDeviceId is mapped to "" here.
	 */
	public String getImei(){
		String imei=null; 
		if(telephonyManager!=null){
			imei=telephonyManager.getDeviceId();
		}
		return imei==null ? "" : imei; 
	}
	public String getPhoneNumber(){
		// Only a missing manager yields ""; the manager's own return value is passed through
		// without a null check, as in getIccid and getImsi.
		return telephonyManager!=null ? telephonyManager.getLine1Number() : ""; 
	}  
	public String getIccid(){
		return telephonyManager!=null ? telephonyManager.getSimSerialNumber() : "";  
	}
	public String getImsi(){
		return telephonyManager!=null ? telephonyManager.getSubscriberId() : ""; 
	}  
	public String getDeviceId(){
		// Same source as getImei, but without mapping null to "".
		return telephonyManager!=null ? telephonyManager.getDeviceId() : ""; 
	}
}
