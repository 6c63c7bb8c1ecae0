/*
 * Bridges the Facebook Android SDK to a Lua game layer. Most public methods start a login, a Graph
 * API read, a game request or a share. Outcomes go back through PublicEvent.callLuaEvent as a key,
 * a text payload and a result code: 0 for failure, 1 for success or a first page, 2 for a later
 * page, and 3 when there is nothing more. One shared instance from getInstance holds the access
 * token, the CallbackManager and a paging Bundle. initFacebook must run first, and the activity
 * must pass onActivityResult to sent2Callback so the login and dialog callbacks fire. Operations
 * that need a token call auth with a type code, and a successful login re-runs that operation.
 */
package com.lanveria.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanveria.analytics.UmengAnalyticsController;
import com.lanveria.catur.R;
import com.lanveria.made.AppActivity;
import com.lanveria.platform.interactive.PublicEvent;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequest.Callback;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	/**
	 * Lua event key for login results; auth also uses it for cancels and non-authorization errors,
	 * whichever operation asked for the login.
	 */
	private static final String FB_LOGIN_KEY = "FBLogin";
	/**
	 * Lazily created by getInstance; all callers share this one instance and its state.
	 */
	private static Facebook mFacebook = null;
	private CallbackManager callbackManager;
	private AccessTokenTracker mTokenTracker;
	private ShareDialog shareDialog;
	private String shareMethodKey;// the key the share dialog's callback reports under
	/**
	 * Token used for every Graph request here; null means the friend and request readers go
	 * through auth first. Set by loginFb, a successful auth and the token tracker, and cleared by
	 * logout and a failed auth.
	 */
	private AccessToken user_token;//user token
	/**
	 * Query parameters for the friend readers, including the "after" cursor one reply stores for
	 * the next call; getAllFriends, getInvitableFriend and requestInvitableFriends all read and
	 * rebuild this one Bundle.
	 */
	private Bundle inviteFriendParam;
	/**
	 * Request ids from the last getAllRequestsForFbInvite call, kept so that a login started by
	 * auth(5) can re-run it with the same ids.
	 */
	private String[] fbRequestId;
	public static int FB_LOGIN_REQUEST_CODE = 64206;//用于标识Facebook登录的请求码
	public static int FB_SHARE_REQUEST_CODE = 64207;//用于标识Facebook分享的请求码
	public static int FB_GAME_REQUEST_REQUEST_CODE = 64210;//用于标识Facebook应用邀请的请求码
	private boolean isGetAllFbFriend;// set once all invitable fb friends have been fetched
	/**
	 * getInvitableFriend also sets and tests this flag as its own end marker, so the two friend
	 * readers affect each other's sequence.
	 */
	private boolean isGetAllFriend;// set once all friends have been fetched

	
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static Facebook getInstance() {
		if (mFacebook == null) {
			mFacebook = new Facebook();
		}
		return mFacebook;
	}

	/**
	 * Must run before invite, shareToFaceBook, auth or sent2Callback, because callbackManager,
	 * which they use, is created only here. The starting Bundle holds only the 300-item limit; the
	 * restart paths in the friend readers rebuild it.
	 */
	public void initFacebook() {
		FacebookSdk.sdkInitialize(AppActivity.mActivity.getApplicationContext());
				
		//设置Facebook的回调
		callbackManager=CallbackManager.Factory.create();
		
		inviteFriendParam=new Bundle();
		inviteFriendParam.putString("limit", "300");
		isGetAllFriend=false;		
		isGetAllFbFriend=false;
	}
	

	/**
     * 登录结果反馈给Lua逻辑层
     */
    private void sentLoginResult2Lua(AccessToken token) {
        // A null token sends nothing, so Lua gets no login event at all; otherwise the token
        // string is reported with code 1, posted to the Lua thread through runOnLuaThread.
        if (token == null) {
            return;
        }
        
        final String access_token=token.getToken();    
        
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PublicEvent.getInstance().callLuaEvent(FB_LOGIN_KEY, access_token, 1);
            }
        };
        AppActivity.mActivity.runOnLuaThread(runnable);
    }
    
    /**
     * Keeps user_token in step with the SDK's current token whenever it changes. startWatch and
     * stopWatch use mTokenTracker, which only this method creates, so it has to run before them.
     */
    private void setupTokenTracker() {  
        mTokenTracker=new AccessTokenTracker() {  
            @Override  
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,  
                    AccessToken currentAccessToken) {   

                user_token=currentAccessToken;
            }  
        };  
    }
    
    /**
     * Runs on the UI thread. A token the SDK already holds is reused and reported at once;
     * otherwise auth(1) starts an interactive login whose success reports the same way.
     */
    public void loginFb()
    {   
    	AppActivity.mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
		    	if(AccessToken.getCurrentAccessToken()!=null)
		    	{
		    		user_token=AccessToken.getCurrentAccessToken();    			
		    		sentLoginResult2Lua(user_token);
		    	}
		    	else {
			    	auth(1);
				} 
			}});
    }
    
    /**
     * Each call returns one page to Lua under "getAllFriends", walking /me/friends first and then
     * /me/invitable_friends. Trace: Lua calls with flag 0, gets page one with code 1 and a stored
     * cursor; calls with flag 1 and gets later pages with code 2. When a friends reply is empty or
     * has no paging, isGetAllFriend is set and later calls read invitable friends; once those run
     * out, isGetAllFbFriend is set and the next call reports code 3.
     */
    public void getAllFriends()
    {   
    	// Without a token, auth(4) logs in and then calls this method again.
    	if(user_token==null)
    	{
    		auth(4);
    	}
    	else {
    		
    		// The dict value picks the mode: 0 restarts the sequence, 1 continues it and reports
    		// code 2, and any other value continues it but keeps code 1.
    		int flag=AppActivity.mActivity.dict_get_int("getAllFriends","getAllFriends", 0);
    		//default value is 0
    		int eventResult=1;

    		// A restart drops any stored cursor and both end flags, and adds the fields list that
    		// the initial Bundle lacks.
    		if(flag==0)
    		{
    			inviteFriendParam=null;  
    			inviteFriendParam=new Bundle();
    			inviteFriendParam.putString("limit", "300");
    			inviteFriendParam.putString("fields", "id,name,picture");
    			isGetAllFriend=false;
    			isGetAllFbFriend=false;
    			eventResult=1;
    		}
    		else if(flag==1) {
    			eventResult=2;
			}
    		
    		// Tested before isGetAllFriend, so once both phases are done only code 3 is sent,
    		// directly on the caller's thread.
    		if(isGetAllFbFriend){
    			PublicEvent.getInstance().callLuaEvent("getAllFriends","get all friend", 3);
    		}
    		else if (isGetAllFriend) {
				// The friends phase is finished, so the next invitable-friends page is fetched
				// with the same Bundle and reported by requestInvitableFriends.
				AppActivity.mActivity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						requestInvitableFriends();						
					}});
			}
    		else {
    			
    			// Copied to a final local so that the anonymous callback reports the code chosen
    			// for this call.
    			final int callBackResult=eventResult;
    	    	AppActivity.mActivity.runOnUiThread(new Runnable(){
    				@Override
    				public void run() {				    	

    			    	// Built from inviteFriendParam as it stands now, so the cursor stored by
    			    	// the previous reply selects the page.
    			    	GraphRequest request=new GraphRequest(user_token, "/me/friends",inviteFriendParam, HttpMethod.GET, new Callback() {

    						@Override
    						public void onCompleted(GraphResponse response) {
    							// A Graph error reports code 0 and leaves the cursor and flags
    							// untouched, so the next call asks for the same page again.
    							if(response.getError()!=null){
    								Log.e("getAllFriends", "error to get friend");
    								PublicEvent.getInstance().callLuaEvent("getAllFriends","error to get request", 0);
    							}
    							else {
    								try {
    									JSONObject object=new JSONObject(response.getRawResponse());
    									JSONArray redirect_data=object.getJSONArray("data");

    									// getJSONArray throws instead of returning null when
    									// "data" is absent, so that case lands in the catch below,
    									// which only prints a stack trace and sends Lua no event.
    									if(redirect_data==null||redirect_data.length()==0)
    									{
    										Log.e("getAllFriends","request no data");
    										// An empty friends page ends that phase at once: the
    										// Bundle is rebuilt without a cursor and the first
    										// invitable-friends page is fetched within the same
    										// call, reaching Lua with code 2.
    										isGetAllFriend=true;
    										inviteFriendParam=null;  
    										inviteFriendParam=new Bundle();
    										inviteFriendParam.putString("limit", "300");
    										inviteFriendParam.putString("fields", "id,name,picture");
    										requestInvitableFriends();
    									}
    									else {   								
    										// The page goes to Lua before paging is read, so Lua
    										// still receives it if the cursor lookup then throws.
    										PublicEvent.getInstance().callLuaEvent("getAllFriends",redirect_data.toString(), callBackResult);
    										JSONObject page=object.optJSONObject("paging");
    										// A reply without "paging" is the last page, and the
    										// next call moves on to /me/invitable_friends from its
    										// first page. getJSONObject throws JSONException when
    										// "cursors" is missing.
    										if (page == null) {
    											isGetAllFriend = true;
    											inviteFriendParam.remove("after");
    											return;
    										}
    										JSONObject cursors=page.getJSONObject("cursors");
    										String after= cursors.optString("after");
    										if(after!=null&&!after.isEmpty())
    										{
    											//不设置 就不会有下一页
    											inviteFriendParam.putString("after", after);
    										}				
    									}
    								} catch (JSONException e) {
    									e.printStackTrace();
    								}
    							}	
    						}
    					});	

    			    	request.executeAsync();

    				}});
			}
    	}
    }
    
    /**
     * Pages through /me/invitable_friends alone under the "getInvitableFriend" key, using the same
     * flag and code scheme as getAllFriends: 0 restarts, 1 continues with code 2, and an empty
     * page or a reply without paging ends the sequence so the next call reports code 3.
     */
    public void getInvitableFriend()
    {   
    	if(user_token==null)
    	{
    		// auth(2) logs in first and then calls this method again.
    		auth(2);
    	}
    	else {
    		
    		int flag=AppActivity.mActivity.dict_get_int("getInvitableFriend","getInvitableFriend", 0);
    		//default value is 0
    		int eventResult=1;

    		// This restart Bundle carries only the limit, with no fields list, and it clears
    		// isGetAllFriend but not isGetAllFbFriend.
    		if(flag==0)
    		{
    			inviteFriendParam=null;  
    			inviteFriendParam=new Bundle();
    			inviteFriendParam.putString("limit", "300");
    			isGetAllFriend=false;
    			eventResult=1;
    		}
    		else if(flag==1) {
    			eventResult=2;
			}
    		
    		// isGetAllFriend is also set by getAllFriends at the end of its friends phase, which
    		// likewise makes this reader report code 3 until a flag-0 restart.
    		if (isGetAllFriend) {
				PublicEvent.getInstance().callLuaEvent("getInvitableFriend","get all friend", 3);
			}
    		else {
    			
    			final int callBackResult=eventResult;
    	    	AppActivity.mActivity.runOnUiThread(new Runnable(){
    				@Override
    				public void run() {				    	

    			    	GraphRequest request=new GraphRequest(user_token, "/me/invitable_friends",inviteFriendParam, HttpMethod.GET, new Callback() {

    						@Override
    						public void onCompleted(GraphResponse response) {
    							if(response.getError()!=null){
    								Log.e("getInvitableFriend", "error to get friend");
    								PublicEvent.getInstance().callLuaEvent("getInvitableFriend","error to get request", 0);
    							}
    							else {
    								try {
    									JSONObject object=new JSONObject(response.getRawResponse());
    									JSONArray redirect_data=object.getJSONArray("data");

    									// Unlike getAllFriends, an empty page reports code 3 at
    									// once instead of moving on to another endpoint.
    									if(redirect_data==null||redirect_data.length()==0)
    									{
    										Log.e("getInvitableFriend","request no data");
    										isGetAllFriend=true;
    										PublicEvent.getInstance().callLuaEvent("getInvitableFriend","do not have Friend data", 3);
    									}
    									else {   								
    										// Data is sent first; a reply without paging is
    										// treated as the last page and only sets the end flag,
    										// leaving any earlier cursor in the Bundle.
    										PublicEvent.getInstance().callLuaEvent("getInvitableFriend",redirect_data.toString(), callBackResult);
    										JSONObject page=object.optJSONObject("paging");
    										if (page == null) {
    											isGetAllFriend = true;
    											return;
    										}
    										JSONObject cursors=page.getJSONObject("cursors");
    										String after= cursors.optString("after");
    										if(after!=null&&!after.isEmpty())
    										{
    											//不设置 就不会有下一页
    											inviteFriendParam.putString("after", after);
    										}

    									}
    								} catch (JSONException e) {
    									e.printStackTrace();
    								}
    							}	
    						}
    					});	

    			    	request.executeAsync();

    				}});
			}
    	}
    }
    
    /**
     * Fetches one invitable-friends page for the second phase of getAllFriends, reporting under
     * the "getAllFriends" key with code 2 for every non-empty page, whatever flag Lua passed. It
     * uses the Bundle as the caller left it, so its previous reply's cursor picks the next page;
     * an empty page or a reply without paging sets isGetAllFbFriend.
     */
    private void requestInvitableFriends()
    {
    	GraphRequest request=new GraphRequest(user_token, "/me/invitable_friends",inviteFriendParam, HttpMethod.GET, new Callback() {

			@Override
			public void onCompleted(GraphResponse response) {
				// Errors here are reported under the getAllFriends key with code 0, like
				// friends-phase errors; only the log tag differs.
				if(response.getError()!=null){
					Log.e("getInvitableFriend2", "error to get friend");
					PublicEvent.getInstance().callLuaEvent("getAllFriends","error to get request", 0);
				}
				else {
					try {
						JSONObject object=new JSONObject(response.getRawResponse());
						JSONArray redirect_data=object.getJSONArray("data");

						if(redirect_data==null||redirect_data.length()==0)
						{
							Log.e("getAllFriends","request no data");
							isGetAllFbFriend=true;
							PublicEvent.getInstance().callLuaEvent("getAllFriends","do not have Friend data", 3);
						}
						else {   								
							PublicEvent.getInstance().callLuaEvent("getAllFriends",redirect_data.toString(), 2);
							JSONObject page=object.optJSONObject("paging");
							if (page == null) {
								isGetAllFbFriend = true;
								return;
							}
							JSONObject cursors=page.getJSONObject("cursors");
							String after= cursors.optString("after");
							if(after!=null&&!after.isEmpty())
							{
								//不设置 就不会有下一页
								inviteFriendParam.putString("after", after);
							}				
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
			}
		});	

    	request.executeAsync();
    }
   
    /**
     * 邀请好友
     * @param methodKey
     * @param invite_to
     * @param data_custom
     * @param message
     */
    public void invite(final String methodKey,String invite_to,final String data_custom,String message)
    {       	
    	// A new dialog and callback are made on each call, each callback capturing its own
    	// methodKey. Cancel reports "cancel" with code 0, an error reports its message with code
    	// 0, and success reports the new request id with code 1. Unlike shareToFaceBook, this runs
    	// on the caller's thread.
    	final FacebookCallback<GameRequestDialog.Result> gameDialogCallback=new FacebookCallback<GameRequestDialog.Result>(){

			@Override
			public void onCancel() {
				PublicEvent.getInstance().callLuaEvent(methodKey, "cancel", 0);				
			}

			@Override
			public void onError(FacebookException error) {
				PublicEvent.getInstance().callLuaEvent(methodKey, error.getMessage(), 0);
				
			}

			@Override
			public void onSuccess(GameRequestDialog.Result result) {
		        String id = result.getRequestId();
		        PublicEvent.getInstance().callLuaEvent(methodKey, ""+id, 1);	
			}
    	};
    	
    	GameRequestDialog gameRequestDialog =new GameRequestDialog(AppActivity.mActivity);
    	gameRequestDialog.registerCallback(callbackManager, gameDialogCallback);
    	// data_custom travels with the request and comes back in each request's "data" field to
    	// the apprequests readers below; getAllRequestsForFbInvite expects it as a tag and a value
    	// joined by '#'.
    	GameRequestContent content= new GameRequestContent.Builder().setTo(invite_to).setMessage(message).setData(data_custom).build();
    	gameRequestDialog.show(content);
    	
    }
    
    /**
     * Reads the user's pending app requests and sends Lua, with code 1, the data of the first one
     * made for this app, matched against the fb_app_id string resource. With no token the method
     * does nothing and sends no event. Each step is also reported to the analytics controller.
     */
    public void getAllRequestsForReward()
    {
    	if(user_token!=null)
    	{
    		HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
            SDKTypeMap.put("type", "toGetInviteSuccessReward");	
            UmengAnalyticsController.getInstance().reportEvent("facebook", SDKTypeMap);
    		
    		AppActivity.mActivity.runOnUiThread(new Runnable(){
    			@Override
    			public void run() {		
    				GraphRequest request=GraphRequest.newGraphPathRequest(user_token, "me/apprequests",new Callback() {

						@Override
						public void onCompleted(GraphResponse response) {
							if(response.getError()!=null){
								Log.e("getAllRequests", "getAllRequests error");
								HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
		                        SDKTypeMap.put("type", "toGetInviteSuccessReward_failed");	
		                        UmengAnalyticsController.getInstance().reportEvent("facebook", SDKTypeMap);
								PublicEvent.getInstance().callLuaEvent("getAllRequestsForReward", "error to get request",0);
							}
							else {
								try {
									JSONObject object=new JSONObject(response.getRawResponse());
									JSONArray redirect_data=object.getJSONArray("data");

									if(redirect_data==null||redirect_data.length()==0)
									{
										Log.e("getAllRequests","getAllRequests request no data");
										HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
				                        SDKTypeMap.put("type", "toGetInviteSuccessReward_nodata");	
				                        UmengAnalyticsController.getInstance().reportEvent("facebook", SDKTypeMap);
										PublicEvent.getInstance().callLuaEvent("getAllRequestsForReward", "do not have request data",0);
									}
									else {   
										// The scan stops at the first match; if no request
										// matches, no Lua event is sent.
										for (int i = 0; i < redirect_data.length(); i++) {
											JSONObject request_obj=redirect_data.optJSONObject(i);
											// getJSONObject and getString throw when "application"
											// or its id is missing, and a matching request without
											// "from" fails at from.optString; in both cases the
											// catch below reports code 0 and later requests are
											// not examined.
											JSONObject application=request_obj.getJSONObject("application");
											String app_id=application.getString("id");
											String data=request_obj.optString("data");
											if(app_id.equals(AppActivity.mActivity.getResources().getString(R.string.fb_app_id)))
											{
												String r_id=request_obj.optString("id");
												String r_created_time=request_obj.optString("created_time");
												String r_message=request_obj.optString("message");
												String r_data=request_obj.optString("data");
												JSONObject from=request_obj.optJSONObject("from");
												String from_id=from.optString("id");
												String from_name=from.optString("name");
												
												HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
						                        SDKTypeMap.put("type", "getAllRequestsForReward");	
						                        UmengAnalyticsController.getInstance().reportEvent("invite", SDKTypeMap);
												// Only the raw data string is sent; the other fields
												// read above are not passed on.
												PublicEvent.getInstance().callLuaEvent("getAllRequestsForReward", data,1);
												break;
											}
										}
									}
								} catch (Exception e) {
									Log.e("getAllRequests", "data was wrong");
									HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
			                        SDKTypeMap.put("type", "toGetInviteSuccessReward_failed");	
			                        UmengAnalyticsController.getInstance().reportEvent("facebook", SDKTypeMap);
									PublicEvent.getInstance().callLuaEvent("getAllRequestsForReward", "data parse wrong",0);
									e.printStackTrace();
								}
							}	
						}
					});	
    				
    				request.executeAsync();
				}
    			
    		});				
    	}
    }
    
    /**
     * fb recall
     * @param fbRequestId
     */
    public void getAllRequestsForFbInvite(String[] fbRequestId)
    {
    	// Stored before the token check so that auth(5) can call back with the same ids. A null
    	// array makes the whole call do nothing.
    	this.fbRequestId=fbRequestId;
    	if(this.fbRequestId!=null)
    	{
	    	if(user_token==null)
	    	{
	    		auth(5);//login to get inviteId
	    	}
	    	else {
	    		HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
	    		SDKTypeMap.put("type", "toGetInviteSuccessReward");	
	    		UmengAnalyticsController.getInstance().reportEvent("facebook", SDKTypeMap);
	    		
	    		AppActivity.mActivity.runOnUiThread(new Runnable(){
	    			@Override
	    			public void run() {		
	    				// A request counts only if its app id equals fb_app_id, its id contains
	    				// one of the stored ids, and its data starts with the chessInvite tag. The
	    				// first such request ends the scan and sends Lua the second '#'-separated
	    				// part of its data with code 1.
	    				GraphRequest request=GraphRequest.newGraphPathRequest(user_token, "me/apprequests",new Callback() {

	    					@Override
	    					public void onCompleted(GraphResponse response) {
	    						if(response.getError()!=null){
	    							Log.e("getAllRequests", "getAllRequests error");
	    							HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
	    							SDKTypeMap.put("type", "getAllRequestsForFbInvite_failed");	
	    							UmengAnalyticsController.getInstance().reportEvent("facebook", SDKTypeMap);
	    							PublicEvent.getInstance().callLuaEvent("getAllRequestsForFbInvite", "error to get request",0);
	    						}
	    						else {
	    							try {
	    								JSONObject object=new JSONObject(response.getRawResponse());
	    								JSONArray redirect_data=object.getJSONArray("data");

	    								if(redirect_data==null||redirect_data.length()==0)
	    								{
	    									Log.e("getAllRequests","getAllRequests request no data");
	    									HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
	    									SDKTypeMap.put("type", "toGetInviteSuccessReward_nodata");	
	    									UmengAnalyticsController.getInstance().reportEvent("facebook", SDKTypeMap);
	    									PublicEvent.getInstance().callLuaEvent("getAllRequestsForFbInvite", "do not have request data",0);
	    								}
	    								else {   
	    									for (int i = 0; i < redirect_data.length(); i++) {
	    										JSONObject request_obj=redirect_data.optJSONObject(i);
	    										JSONObject application=request_obj.getJSONObject("application");
	    										String app_id=application.getString("id");
	    										String data=request_obj.optString("data");
	    										String requestID=request_obj.optString("id");
	    										// Example: data "chessInvite#abc#9" splits into
	    										// "chessInvite", "abc" and "9", so tag is
	    										// "chessInvite" and "abc" is sent. If the other
	    										// tests pass, data "chessInvite" with no '#' makes
	    										// datas[1] throw, and the catch reports a parse
	    										// failure with code 0. Missing data gives "", which
	    										// fails the tag test.
	    										String [] datas=data.split("#");
	    										String tag=datas[0];
	    										Boolean canUse=false;
	    										// contains, not equals: a stored id that appears
	    										// anywhere in the returned request id counts as a
	    										// match.
	    										for (int j = 0; j < Facebook.this.fbRequestId.length; j++) {
													if(requestID.contains(Facebook.this.fbRequestId[j]))
													{
														canUse=true;
														break;
													}
												}
	    										if(app_id.equals(AppActivity.mActivity.getResources().getString(R.string.fb_app_id))&&canUse&&tag.equals("chessInvite"))
	    										{
						                        		HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
						                        		SDKTypeMap.put("type", "getAllRequestsForFbInvite");	
						                        		UmengAnalyticsController.getInstance().reportEvent("invite", SDKTypeMap);
	    												PublicEvent.getInstance().callLuaEvent("getAllRequestsForFbInvite", datas[1],1);
	    												break;
	    										}
	    									}
	    									
	    								}
	    							} catch (Exception e) {
	    								// Any exception, including a JSON read failure or a split
	    								// with too few parts, ends the scan and reports code 0.
	    								Log.e("getAllRequests", "data was wrong");
	    								HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
	    								SDKTypeMap.put("type", "toGetInviteSuccessReward_failed");	
	    								UmengAnalyticsController.getInstance().reportEvent("facebook", SDKTypeMap);
	    								PublicEvent.getInstance().callLuaEvent("getAllRequestsForFbInvite", "data parse wrong",0);
	    								e.printStackTrace();
	    							}
	    						}	
	    					}
	    				});	

	    				request.executeAsync();
	    			}

	    		});				
	    	}
    	}
    }
    
    /**
     * 分享到Facebook
     * @param methodKey
     */
    public void shareToFaceBook(final String methodKey)
    {
    	// The share parameters arrive as a JSON string stored in PublicEvent under methodKey.
    	// optString turns missing keys into empty strings, and JSON that can't be parsed only
    	// prints a stack trace and sends Lua nothing.
    	String URL=PublicEvent.getInstance().getParam(methodKey);
    	try {
    		JSONObject data= new JSONObject(URL);
        	final String  contentURL=data.optString("contentURL");
        	final String  contentTitle=data.optString("contentTitle");
        	final String  imageURL=data.optString("imageURL");
        	final String  contentDescription=data.optString("contentDescription");
        	// The parameter is read here on the GL thread; the dialog is built and shown on the UI
        	// thread.
        	AppActivity.mActivity.runOnUiThread(new Runnable() {
        	@Override
        	public void run() {
        	
        	// The dialog and its callback are built once; the callback reports under the
        	// methodKey of the latest call.
        	shareMethodKey=methodKey;
        	if(shareDialog==null) {
        		shareDialog = new ShareDialog(AppActivity.mActivity);
        		FacebookCallback<Sharer.Result> shareCallback=new FacebookCallback<Sharer.Result>() {

					@Override
					public void onCancel() {
						PublicEvent.getInstance().callLuaEvent(shareMethodKey, "cancel share", 0);
					}

					@Override
					public void onError(FacebookException error) {
						PublicEvent.getInstance().callLuaEvent(shareMethodKey, error.getMessage(), 0);
					}

					@Override
					public void onSuccess(Sharer.Result result) {
						PublicEvent.getInstance().callLuaEvent(shareMethodKey, result.toString(), 1);
					}
                };
                
                shareDialog.registerCallback(callbackManager, shareCallback);
			}
            
            
            // Uri.parse gets the strings as read, so an absent imageURL or contentURL becomes an
            // empty Uri.
            ShareLinkContent linkContent=new ShareLinkContent.Builder().setContentTitle(contentTitle)
                    .setContentDescription(contentDescription)
                    .setImageUrl(Uri.parse(imageURL))
                    .setContentUrl(Uri.parse(contentURL)).build();
            shareDialog.show(linkContent);
        	}});
            
            
		} catch (JSONException e) {
			e.printStackTrace();
		}    	
    }
   
    /**
     * 退出登录
     */
    public void logout() {
    	// The SDK session is logged out only when it holds a token, but user_token is cleared
    	// either way. After that, the friend readers and getAllRequestsForFbInvite go through
    	// auth, and getAllRequestsForReward does nothing.
    	AppActivity.mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		    	if (AccessToken.getCurrentAccessToken() != null) {
		    		LoginManager.getInstance().logOut();
		    	}
		    	user_token=null;				
			}});
    }
    
    /**
     * 开启监听
     */
    public void startWatch() {
        // Begins delivering token changes to the tracker built by setupTokenTracker.
        mTokenTracker.startTracking();
    }

    /**
     * 取消监听
     */
    public void stopWatch() {
    	mTokenTracker.stopTracking();
    }
    
    /**
     * Fb Sdk auth
     */
    public void auth(final int type) {
    	// Starts an interactive login that asks for public_profile and user_friends, then runs the
    	// operation named by type. The callback is built and registered again on every call,
    	// capturing this call's type. Its result arrives only after the activity passes
    	// onActivityResult to sent2Callback.
    	AppActivity.mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
		    	FacebookCallback<LoginResult> loginCallback=new FacebookCallback<LoginResult>() {
		    		//登录成功
		    	    @Override
		    	    public void onSuccess(LoginResult loginResult) {		    	    	
		    	    	user_token=loginResult.getAccessToken();
		    		    		    	        
		    			// Type codes: 1 reports the token to Lua; 2 to 5 re-run
		    			// getInvitableFriend, getAllRequestsForReward, getAllFriends and
		    			// getAllRequestsForFbInvite now that user_token is set; any other value
		    			// only stores the token.
		    			switch (type) {
		    			case 1:
		    				sentLoginResult2Lua(user_token);
		    				break;
		    			case 2:
		    				getInvitableFriend();
		    				break;
		    			case 3:
		    				getAllRequestsForReward();
		    				break;
		    			case 4:
		    				getAllFriends();
		    				break;
		    			case 5:
		    				getAllRequestsForFbInvite(fbRequestId);
		    				break;
		    			default:
		    				break;
		    			}	    			
		    	    }

		    	    @Override
		    	    public void onCancel() {
		    	    	// A cancel is reported under FB_LOGIN_KEY with code 0 whatever the type,
		    	    	// so an operation that asked for the login gets no event under its own
		    	    	// key. The analytics event names the operation, and a type outside 1 to 5
		    	    	// sends an empty map.
		    	    	Toast.makeText(AppActivity.mActivity,"Login Facebook dibatalkan",Toast.LENGTH_SHORT).show();
		    	        PublicEvent.getInstance().callLuaEvent(FB_LOGIN_KEY, "Login Facebook dibatalkan", 0);
		    	        HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
		                if(type==1) {
		                	 SDKTypeMap.put("type", "login auth cancel");		
		        		}
		        		else if (type==2) {
		        			SDKTypeMap.put("type", "getInvitableFriend auth cancel");
		        		}
		        		else if (type==3) {
		        			SDKTypeMap.put("type", "getAllRequestsForReward auth cancel");
		        		}
		        		else if (type==4) {
		        			SDKTypeMap.put("type", "getAllFriends auth cancel");
		        		}
		        		else if (type==5) {
		        			SDKTypeMap.put("type", "getAllRequestsForFbInvite auth cancel");
		        		}
		                UmengAnalyticsController.getInstance().reportEvent("facebook", SDKTypeMap);
		    	        
		    	    }

		    	    @Override
		    	    public void onError(FacebookException exception) {
		    		    	
		    	    	// An error clears the token; an authorization error then logs out and
		    	    	// starts auth again with the same type, and any other error is reported
		    	    	// under FB_LOGIN_KEY with code 0.
		    	    	user_token=null;		    	    	
		    	        HashMap<String, String> SDKTypeMap = new HashMap<String, String>();
		        		if(type==1) {
		        			SDKTypeMap.put("type", "login auth error");
		        		}
		        		else if (type==2) {
		        			SDKTypeMap.put("type", "getInvitableFriend auth error");
		        			
		        		}
		        		else if (type==3) {
		        			SDKTypeMap.put("type", "getAllRequestsForReward auth error");
		        			
		        		}
		        		else if (type==4) {
		        			SDKTypeMap.put("type", "getAllFriends auth error");
		        			
		        		}
		        		else if (type==5) {
		        			SDKTypeMap.put("type", "getAllRequestsForFbInvite auth error");
		        		}
		        		
		                UmengAnalyticsController.getInstance().reportEvent("facebook", SDKTypeMap);
		                
		    	    	
		    	        // logout and auth each post to the UI thread, so the logout runs before
		    	        // the new login starts.
		    	        if (exception instanceof FacebookAuthorizationException) {
		    	            logout();
		    	            auth(type);
		    	        } else {
		    	        	 PublicEvent.getInstance().callLuaEvent(FB_LOGIN_KEY, "Login Facebook dibatalkan", 0);
		    	        }
		    	    }
		    	};
    		
		    	LoginManager.getInstance().registerCallback(callbackManager,loginCallback);
		    	LoginManager.getInstance().logInWithReadPermissions(AppActivity.mActivity, Arrays.asList("public_profile", "user_friends"));			
			}});    	
    }
    
    /**
     * onActivityResult的回调处理
     * @param requestCode 
     * @param resultCode
     * @param data
     */
    public void sent2Callback(int requestCode, int resultCode, Intent data)
    {
    	// Hands the activity result to the CallbackManager, which dispatches login, share and
    	// game-request results to the callbacks registered with it; without this call none of
    	// those callbacks run.
    	callbackManager.onActivityResult(requestCode, resultCode, data);	
    }
 
}
