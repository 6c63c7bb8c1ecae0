/*
 * Sends events from Java to Lua through the shared dictionary. It writes the event name under
 * "LuaEventCall", then a result code and optional info string under a table named after the event,
 * and finally calls the Lua entry "event_call". On the GL thread this runs at once; from any other
 * thread the whole sequence is queued with runOnLuaThread. getParam and getIntParam read values
 * the Lua side stored.
 */
package com.lanveria.platform.interactive;

import com.lanveria.made.AppActivity;

public class PublicEvent {
	
	private static final String LUA_EVENT_METHOD_NAME = "LuaEventCall";
	public static final String LUA_EVENT_INVOKE = "event_call";
	public static final String LUA_EVENT_RESULT = "CallResult";
	public static final String LUA_EVENT_PARAM_POSTFIX = "_param";
	public static final String LUA_EVENT_RESULT_POSTFIX = "_result";
	private static PublicEvent publicEvent  = null;
	public  static PublicEvent getInstance(){
		if(publicEvent == null)
			publicEvent = new PublicEvent();
		return publicEvent;
	}
	
	/**
	 * A non-null info sets CallResult 1 and stores info under "<event>_result"; a null info sets
	 * CallResult 0 and writes no text. For example, ("gcmJumpAction", "7@x") sets CallResult 1 and
	 * gcmJumpAction_result to "7@x".
	 */
	private void luaEventNotFailedResult(String eventName, String info){
		AppActivity.mActivity.dict_set_string(LUA_EVENT_METHOD_NAME, LUA_EVENT_METHOD_NAME, eventName);  
		if (info != null) {
			AppActivity.mActivity.dict_set_int(eventName, LUA_EVENT_RESULT, 1);
			AppActivity.mActivity.dict_set_string(eventName, eventName+LUA_EVENT_RESULT_POSTFIX, info);
		} else {
			AppActivity.mActivity.dict_set_int(eventName, LUA_EVENT_RESULT, 0);
		}
		AppActivity.mActivity.call_lua(LUA_EVENT_INVOKE);
	}
	
	/**
	 * Writes the caller's result code and info unchanged, whatever their values.
	 */
	private void luaEventWithFailedResult(String eventName, String info, int result){
		AppActivity.mActivity.dict_set_string(LUA_EVENT_METHOD_NAME, LUA_EVENT_METHOD_NAME, eventName);  
		AppActivity.mActivity.dict_set_int(eventName, LUA_EVENT_RESULT, result);
		AppActivity.mActivity.dict_set_string(eventName, eventName+LUA_EVENT_RESULT_POSTFIX, info);
		AppActivity.mActivity.call_lua(LUA_EVENT_INVOKE);
	}
	
	public void callLuaEvent(final String methodName, final String info){
		// Running the dictionary writes and the call_lua in one Runnable keeps them together on
		// the Lua thread.
		if (AppActivity.mActivity.checkIsGlThread()) {
			luaEventNotFailedResult(methodName, info);
		} else {
			AppActivity.mActivity.runOnLuaThread(new Runnable() {

				@Override
				public void run() {
					luaEventNotFailedResult(methodName, info);
				}
			});
		}
         
	}
	
	public void callLuaEvent(final String methodName, final String info, final int result){      
		if (AppActivity.mActivity.checkIsGlThread()) {
			luaEventWithFailedResult(methodName, info, result);
		} else {
			AppActivity.mActivity.runOnLuaThread(new Runnable() {

				@Override
				public void run() {
					luaEventWithFailedResult(methodName, info, result);
				}
			});
		}
	         
	}
	/**
	 * An integer parameter sits in the table and field both named key, with -1 passed as the
	 * default. A string parameter sits in the field key + "_param", so getParam("share") reads
	 * table "share", field "share_param".
	 */
	public int getIntParam(String key) {
		return AppActivity.mActivity.dict_get_int(key, key, -1);
	}
	
	public String getParam(String key) {
		return AppActivity.mActivity.dict_get_string(key, key + LUA_EVENT_PARAM_POSTFIX);
	}
	
}
