/*
 * Fetches text and images over one shared Volley request queue and reports the results to the Lua
 * side through PublicEvent.callLuaEvent. getJsonData sends a GET string request and gives the same
 * status and result pair to Lua and to a RequestListener. loadImage reads a JSON parameter stored
 * under a method name, downloads the image and saves it under the image path from
 * InitializationEvents. On a successful save it tells Lua the saved name. getInstance creates the
 * shared instance on first use, so AppActivity.mActivity must already be set by then.
 */
package com.lanveria.network.volley;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.InitializationEvents;
import com.lanveria.platform.interactive.PublicEvent;
import com.lanveria.utils.SdUtil;
import com.google.gson.Gson;
import com.ta.utdid2.android.utils.NetworkUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyController {
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static VolleyController mVolleyController = null;
	private  RequestQueue mVolleyQueue = null;
	private VolleyImageCache mImageCache = null;
	
	public VolleyController(){
		mVolleyQueue = Volley.newRequestQueue(AppActivity.mActivity);
		mImageCache = new VolleyImageCache();
	}
	
	public static VolleyController getInstance(){
		if(mVolleyController == null){
			mVolleyController = new VolleyController();
		}
		return mVolleyController;
	}
	
	/**
	 * Returns with no callback at all when NetworkUtils reports no connection, so neither Lua nor
	 * mListener hears about the request. Otherwise both get the same pair: 1 with the body for a
	 * non-empty response, 0 with a fixed message for a null or empty body, or 0 with the error
	 * message on failure.
	 */
	public void getJsonData(String url,final String methodName,final RequestListener mListener){
		if(!NetworkUtils.isConnected(AppActivity.mActivity)){
			return;
		}
		StringRequest mRequest = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(response != null && !response.isEmpty()){
					PublicEvent.getInstance().callLuaEvent(methodName, response, 1);
					mListener.complete(1, response);
				}else{
					PublicEvent.getInstance().callLuaEvent(methodName, "response was null or space ", 0);
					mListener.complete(0, "response was null or space ");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				PublicEvent.getInstance().callLuaEvent(methodName, error.getMessage(), 0);
				mListener.complete(0, error.getMessage());
			}
		});
		// Volley delivers the response and error callbacks on the main thread.
		mVolleyQueue.add(mRequest);
	}
	
	/**
	 * The parameter must be JSON with ImageName and ImageUrl, and missing keys become empty
	 * strings through optString. A null or empty parameter returns silently, and malformed JSON is
	 * printed and dropped. Only a successful save raises a Lua event, with status 1. A failed
	 * decode, a failed save or a network error sends nothing back.
	 */
	public void loadImage(final String methodName){
		final String data = PublicEvent.getInstance().getParam(methodName);
		if(data == null || data.isEmpty()){
			return;
		}
		
		AppActivity.mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject mObject = new JSONObject(data);
					final String imageName = mObject.optString("ImageName");
					String imageUrl = mObject.optString("ImageUrl");
					Log.d("imageUrl", "imageUrl   "+imageUrl);
					// A maxWidth and maxHeight of 0 keep the decoded size. RGB_565 stores two
					// bytes per pixel instead of the four of ARGB_8888.
					ImageRequest mImageRequest = new ImageRequest(imageUrl, 
							new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							if(response != null){
								Log.e("loadImage", "onResponse bitmap success"+imageName);
								boolean success = SdUtil.saveBitmap(InitializationEvents.getInstance().getmImagePath(),imageName, response);
								if(success){
									Log.e("loadImage", "onResponse file success"+imageName);
									// Gson turns this one-entry map into a JSON object such as
									// {"ImageName":"a.png"}.
									Map<String, String> map = new TreeMap<String, String>();
									map.put("ImageName", imageName);
									PublicEvent.getInstance().callLuaEvent(methodName, new Gson().toJson(map), 1);
								}
								if(response != null){
									// The bitmap is recycled once it has been written, so it must
									// not be used after this callback.
									response.recycle();
								}
							}
						}
					}, 0, 0, Bitmap.Config.RGB_565,
							 new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							}
							);
					// Caching is turned off, so each call downloads the image again.
					mImageRequest.setShouldCache(false);
					mVolleyQueue.add(mImageRequest);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
		
		
	}
	
	
	public interface RequestListener{
		public void complete(int states, String result);
	}


	
}
