/*
 * Sends one HTTP POST on its own thread, using the URL, body and timeout from the message's
 * Bundle. It then reports an error flag, response text and status code to the listener. Error is 0
 * whenever a status line came back, including non-200 statuses, and the body is read either way.
 * An exception gives error 1, the exception text as the response, and code 0 unless a status was
 * already read. The finally block makes sure the listener is called on every path.
 */
package com.lanveria.network;

import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpRequest implements Runnable{
	
	private Message requestMsg;
	private RequestListener mListener;
	
	/**
	 * Stores the message and listener, then starts a new thread. One instance is used per request.
	 */
	public void execute(Message msg,RequestListener listener) {
	requestMsg=msg;
	mListener=listener;
	new Thread(this).start();
	}
	public static interface RequestListener{
		void onResponse(Message msg,int error,String ret,int code);
	}
	
	@Override
	public void run() {
        String url = requestMsg.getData().getString(AppHttpRequestController.URL_POSTFIX);
		int code = 0;
        int errorType = 0;
        String response = "";
		HttpPost httpReq = new HttpPost(url);
        BasicHttpParams httpParameters = new BasicHttpParams();
        // The same value serves as both connect and socket timeout. The controller floors it at
        // 1000 ms, and a missing key reads as 0, which HttpClient treats as no timeout.
        int timeoutConnection = requestMsg.getData().getInt(AppHttpRequestController.TIMEOUT_POSTFIX);
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
        HttpConnectionParams.setTcpNoDelay(httpParameters, false);
        HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
        // Redirects are not followed, so a 3xx status is returned as the code.
        HttpClientParams.setRedirecting(httpParameters, false);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					timeoutConnection);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					timeoutConnection);
			// 传递数据
			StringEntity strEntity = new StringEntity(requestMsg.getData().getString(AppHttpRequestController.DATA_POSTFIX) , "UTF-8");
            httpReq.setEntity(strEntity);
            httpReq.addHeader("content-type", "application/x-www-form-urlencoded");
            // 接收服务器返回的数据
            HttpResponse httpResp = httpClient.execute(httpReq);
            code = httpResp.getStatusLine().getStatusCode();
            // Both branches read the body, so error responses return their text too.
            if (code == HttpStatus.SC_OK){
                response = EntityUtils.toString(httpResp.getEntity());
            }else{
            	response = EntityUtils.toString(httpResp.getEntity());
            }
            errorType = 0;
        } catch (Exception e) {
            errorType = 1;
            response = e.toString();
        } 
		finally
		{
			// Runs after success or any caught exception, so the controller always gets a callback
			// for this message.
			mListener.onResponse(requestMsg, errorType, response, code);
		}

	}

}
