/*
 * Starts HTTP POST requests whose parameters Lua leaves in dicts, arms a timeout for each, and
 * reports one outcome per request back to Lua. Execute reads the request id from the
 * "http_request_execute" dict and the request's fields from "http_request_<id>". It then posts a
 * delayed message (what 2), records that message in requestList, and starts an HttpRequest thread.
 * The response callback and handleTimeout both try to remove the id, and only the one that finds
 * it writes step, error, code and ret into the request dict and the id into "http_response", then
 * calls the Lua event. requestList is guarded by a static lock because the worker thread and the
 * handler thread both touch it.
 */
package com.lanveria.network;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.lanveria.made.AppActivity;

public class AppHttpRequestController {
	// for http request
	private static final String HTTP_REQUEST_RESPONSE = "event_http_response";
	private static final String HTTP_REQUEST_RESPONSE_ = "event_http_response_";
	private static final String HTTP_REQUEST_EXECUTE = "http_request_execute";
	private static final String RESPONSE_POSTFIX = "http_response";
	private static final String RESPONSE_CODE_POSTFIX= "code";
	private static final int HTTP_REQUEST_FINISH = 3;
	
	public static final String ID_POSTFIX = "id";
	public static final String EVENT_POSTFIX = "event";
	public static final String TIMEOUT_POSTFIX = "timeout";
	public static final String URL_POSTFIX = "url";
	public static final String DATA_POSTFIX = "data";
	private static final String STEP_POSTFIX = "step";
	private static final String ERROR_POSTFIX = "error";
	private static final String RET_POSTFIX = "ret";
	/**
	 * Maps request id to its pending timeout message. An entry means the request has not been
	 * reported yet.
	 */
	private SparseArray<Message> requestList = new SparseArray<Message>();
	private static Object synRequestList=new Object();
	private static AppHttpRequestController mAppHttpRequestController=null;
	/**
	 * These fields hold the most recent request's values and are overwritten on every call.
	 * Per-request values travel in the message Bundle instead.
	 */
	private int timeOut;
	private String event;
	private String url;
	private String data;
	/**
	 * Id 5 gives "http_request_5".
	 */
	private String GetDictName(int Id) {
		return String.format("http_request_%d", Id);
	}
	public static AppHttpRequestController getInstance(){
		if(mAppHttpRequestController==null){
			mAppHttpRequestController=new AppHttpRequestController();
		}
		return mAppHttpRequestController;
	}
	private void addRequest(int id, Message msg) {
		synchronized (synRequestList) {
			requestList.put(id, msg);
		}
	}

	/**
	 * Returns null when the id was already removed. That null is how the second of response and
	 * timeout knows to stay silent.
	 */
	private Message removeRequest(int id) {
		synchronized (synRequestList) {
			Message msg = null;
			if (requestList.indexOfKey(id) != -1) {
				msg = requestList.get(id);
				requestList.remove(id);
			}
			return msg;
		}
	}
	public void Execute() {
		// An id of 0, including a missing one, starts nothing.
		int Id = AppActivity.mActivity.dict_get_int(HTTP_REQUEST_EXECUTE,ID_POSTFIX, 0);
		if ( Id!= 0) {
			String strKey = GetDictName(Id);

			this.event = AppActivity.mActivity.dict_get_string(strKey,EVENT_POSTFIX);
			this.timeOut = AppActivity.mActivity.dict_get_int(strKey, TIMEOUT_POSTFIX, 0);
			this.url = AppActivity.mActivity.dict_get_string(strKey, URL_POSTFIX);
			this.data = AppActivity.mActivity.dict_get_string(strKey,DATA_POSTFIX);
			Log.d(" http request", "http request    :"+String.format("ID %d event:%s timeOut:%s URL:%s DATA:%s",Id, event, timeOut, url, data));
			// Floors the timeout at 1000 ms, so 0 or 500 both become 1000.
			if (this.timeOut < 1000) {
				this.timeOut = 1000;
			}
			Message msg = new Message();
			// This local Bundle shadows the data field. HttpRequest reads url, data and timeout
			// from it, and both finish paths read id and event from it.
			Bundle data = new Bundle();
			data.putInt(ID_POSTFIX, Id);
			data.putString(EVENT_POSTFIX, this.event);
			data.putString(DATA_POSTFIX, this.data);
			data.putString(URL_POSTFIX, this.url);
			data.putInt(TIMEOUT_POSTFIX, this.timeOut);

			// timeout message, handled by handleTimeout
			msg.what = 2;
			msg.setData(data);
			
			// The timeout is armed before the request starts, so it fires after timeOut ms whether
			// or not a response has come.
			AppActivity.mActivity.getmHandler().sendMessageDelayed(msg, this.timeOut);
			// Registered before the worker thread starts, so even an instant response finds its
			// entry instead of being dropped.
			addRequest(Id, msg);

			HttpRequest request = new HttpRequest();
			request.execute( msg,new HttpRequest.RequestListener() {
				
				@Override
				public void onResponse(Message msg, final int error, final String ret,final int code) {
					// A null message carries no id and is ignored.
					if(msg != null)
			        {
			            final int id = msg.getData().getInt(AppHttpRequestController.ID_POSTFIX);
			            final String event = msg.getData().getString(AppHttpRequestController.EVENT_POSTFIX);
			            Log.d("http request", " http request id" + id);
			            // A response after the timeout finds its id removed and reports nothing.
			            if (AppHttpRequestController.this.removeRequest(id) == null) {
			            	return;
			            }
			            
			            final String strDictName = AppHttpRequestController.this.GetDictName(id);
			            
			            AppActivity.mActivity.runOnLuaThread(new Runnable() 
			            {
			                @Override
			                public void run() 
			                {
			                	// Writes the id into the "http_response" dict so Lua knows which
			                	// request dict holds the result.
			                	AppActivity.mActivity.dict_set_int(RESPONSE_POSTFIX, ID_POSTFIX, id);
			                	AppActivity.mActivity.dict_set_int(strDictName, STEP_POSTFIX, HTTP_REQUEST_FINISH);
			        			AppActivity.mActivity.dict_set_int(strDictName, ERROR_POSTFIX, error);
			        			AppActivity.mActivity.dict_set_int(strDictName, RESPONSE_CODE_POSTFIX, code);
			        			AppActivity.mActivity.dict_set_string(strDictName, RET_POSTFIX, ret);
			        			String eventName = null;
			            		// With event "login" this calls "event_http_response_login". With
			            		// no event it calls "event_http_response".
			            		if(event == null)
			                    {
			                        eventName = HTTP_REQUEST_RESPONSE;
			                    }
			                    else
			                    {
			                        eventName = HTTP_REQUEST_RESPONSE_ + event;
			                    }
			        			AppActivity.mActivity.call_lua(eventName);
			                }
			            });
			        }
				}
			});

		}
	}
    /**
     * Timeout path: reports error 1, code 0 and ret "timeout" in the same dict layout as a real
     * response.
     */
    public void handleTimeout(Message msg)
    {
    	Bundle data=msg.getData();
        final int id = data.getInt(ID_POSTFIX);
        final String event = data.getString(EVENT_POSTFIX);
        final String strDictName = GetDictName(id);
        // Null here means the response was already reported, so nothing more is sent.
        final Message requestmsg = removeRequest(id);
        if(requestmsg != null)
        {
            AppActivity.mActivity.runOnLuaThread(new Runnable()
            {
                @Override
                public void run() 
                {
                	AppActivity.mActivity.dict_set_int(RESPONSE_POSTFIX, ID_POSTFIX, id);
                	AppActivity.mActivity.dict_set_int(strDictName, STEP_POSTFIX, HTTP_REQUEST_FINISH);
           			AppActivity.mActivity.dict_set_int(strDictName, ERROR_POSTFIX, 1); //超时
           			AppActivity.mActivity.dict_set_int(strDictName, RESPONSE_CODE_POSTFIX, 0);
           			AppActivity.mActivity.dict_set_string(strDictName, RET_POSTFIX, "timeout");
        			String eventName = null;
                    if(event == null)
                    {
                        eventName = HTTP_REQUEST_RESPONSE;
                    }
                    else
                    {
                        eventName = HTTP_REQUEST_RESPONSE_ + event;
                    }
        			AppActivity.mActivity.call_lua(eventName);
                }
            });
        }
    }
}
