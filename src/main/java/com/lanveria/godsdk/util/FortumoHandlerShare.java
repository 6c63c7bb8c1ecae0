/*
 * Shares one Handler and a synchronized "call in progress" flag across the process, together with
 * the trade result codes, through static fields.
 */
package com.lanveria.godsdk.util;

import android.os.Handler;

public class FortumoHandlerShare {
	/**
	 * 交易成功
	 */
	public static final int RESULT_SUCCESS = 1;

	/**
	 * 交易失败
	 */
	public static final int RESULT_FAIL = -1;

	/**
	 * 取消交易
	 */
	public static final int RESULT_USER_CANCE = 0;

	private static boolean isCallDeal = false;
	
	public static Handler mHandler = null;
	
	public Handler getHandler(){
		return mHandler;
	}
	/**
	 * Although this is an instance method, it writes the static mHandler, so every instance sees
	 * the new handler.
	 */
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	public static synchronized void setCallStatus(boolean isCall){
		isCallDeal = isCall;
	}
	public static synchronized boolean getCallStatus(){
		return isCallDeal;
	}
	
}
