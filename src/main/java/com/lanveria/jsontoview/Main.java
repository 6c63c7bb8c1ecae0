/*
 * Builds activity dialogs from JSON layout files and shows them on a given Activity. Each entry
 * point picks a layout file name from the app id and channel id, then asks ViewUtil to build a
 * view from it; the dialog is created only inside the loadSuccess callback. Network results from
 * the thread pool or NetWorkUtil come back through the static handler, which passes them to
 * actOnClick or loadingStartSDK. The entry points store the Activity in mContext and
 * BaseOnClickListener.context, and most call init_screen so the StaticParameter sizes are set
 * before any view is built. Dialogs are kept in StaticParameter fields, and the shared
 * processDialog is dismissed on both success and failure.
 */
package com.lanveria.jsontoview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.event.click.ActOnClickListener;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.tool.ViewUtil.LoadViewOnListener;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.util.NetWorkUtil;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.lanveria.jsontoview.window.LanveriaProgressDialog;
import com.lanveria.jsontoview.window.FullDialog;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动入口 
 */
public class Main {
	/**
	 * Message codes for handler: JSON_VIEW_URL carries a template url in obj and the numeric
	 * activity id in arg1; LIST_DATA carries the activity list JSON in obj.
	 */
	public final static int JSON_VIEW_URL = 0; // 活动到该act_id 的活动 
	public final static int LIST_DATA = 1; // 活动中心 
	
	/**
	 * Holds the last Activity passed to any entry point; loadingStartSDK reads only this field, so
	 * startSDK must have set it before a LIST_DATA message is handled.
	 */
	public static Activity mContext;
	private static long lastClickTime;
	private final static String TAG = "Main";
	/**
	 * The no-argument Handler constructor binds to the Looper of whichever thread first
	 * initializes Main, so handled messages run on that thread.
	 */
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case JSON_VIEW_URL:// 直接进入某个活动的返回
				String act_url = (String) msg.obj;
				actOnClick(act_url,msg.arg1);
				break;
			case LIST_DATA: // 活动中心的返回
				String data = (String) msg.obj;
				loadingStartSDK(data);
				break;
			}
			super.handleMessage(msg);}
	};
	
	/**
	 * Shows the poster dialog when abs_act_poster is non-blank; otherwise shows the push window
	 * only if related_url and push_actid are both non-blank, and does nothing when neither case
	 * holds.
	 */
	public static void abs_pushSDK(final Activity context, int screen) {
		// 广告强推
		if (StaticParameter.abs_act_poster != null && !StaticParameter.abs_act_poster.trim().equalsIgnoreCase("")) {
			// The poster branch always uses -1 (full screen), so the screen argument applies only
			// to the push window branch.
			init_screen(context,-1);	
			mContext = context;
			BaseOnClickListener.context = context;
			// Only app id "9009" with a channel other than "2" gets a suffixed file, e.g. channel
			// "5" gives "abs_window_v5.json"; a null channel or channel "2" keeps
			// "abs_window.json".
			String fileName="abs_window.json";
			if (StaticParameter.appid.equals("9009")) {
				if (StaticParameter.channeID != null) {
					if (StaticParameter.channeID.equals("2")) {
						fileName="abs_window.json";
					} else {
						fileName="abs_window"+ "_v" + StaticParameter.channeID + ".json";
					}
				} else {
					fileName="abs_window.json";
				}
			} else {
				fileName="abs_window.json";
			}
			// Nothing happens in loadFailure, so a failed layout load shows no dialog.
			new ViewUtil().createView(context,fileName,null,DialogViewHolder.class,new LoadViewOnListener() {
					
					@Override
					public void loadSuccess(ViewUtil viewUtil,View sucView,HashMap<String, View> nameMap) {
						final LanveriaDialog dialog = new  LanveriaDialog(context,sucView,nameMap);
						dialog.show();
						StaticParameter.abs_relatedDialog = dialog;
						// If the layout has no view tagged "abs_poster", the dialog shows with no
						// image and no click action.
						ImageView poster = (ImageView) sucView.findViewWithTag("abs_poster");	
						if(poster!=null){
							ImageLoader.getInstance().displayImage(StaticParameter.abs_act_poster, poster);

							poster.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Tapping the poster starts the list fetch for push_actid,
									// then closes the poster dialog.
									enter(context,StaticParameter.push_actid);
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							});
						}
					}	
					@Override
					public void loadFailure(String fMsg) { 	}
			});
		} else {
			if (StaticParameter.related_url != null
					&& !StaticParameter.related_url.trim().equalsIgnoreCase("")) {
				if (StaticParameter.push_actid != null && !StaticParameter.push_actid.trim().equalsIgnoreCase("")) {
					init_screen(context,screen);
					Log.d(TAG, "进入普通强推");
					pushSDK(context, StaticParameter.push_actid);
				}
			}
		}
		
		
		
	}

	/**
	 * Creates a new ActOnClickListener for each call and passes it the template url and the
	 * activity id.
	 */
	public static void actOnClick(String url,int what){
		new ActOnClickListener().temp(url,what);
	}

	/**
	 * A null or blank act_id does nothing; otherwise the activity list is fetched on the shared
	 * thread pool.
	 */
	public static void enter(final Activity context, final String act_id) {
		mContext = context;
		BaseOnClickListener.context = context;
		init_screen(mContext,-1);
		if(act_id!= null && !act_id.trim().equals("")){
			String url = Config.getAct_list_url();
			NetWrokRunnable netRunnable = new NetWrokRunnable(url, new NetworkCallBack() {
				
				@Override
				public void loadJsonDataSuccess(String json) {
					if(json!= null){
						// Malformed JSON ends in the empty JSONException catch, so no message is
						// posted and no dialog appears.
						try {
							JSONObject data = new JSONObject(json);
							if(data!= null){
								JSONArray actList = data.optJSONArray("actList");
								if(actList != null){
									int len = actList.length();
									// The map is cleared first so that it holds only the ids in
									// this response.
									NetWorkUtil.recordUrl_new_or_old.clear();
									for(int i=0;i<len;i++){
										JSONObject jsonObj = actList.optJSONObject(i);
										if(jsonObj != null && jsonObj.has("id")){
											String actid = jsonObj.optString("id");
											String dynamic = jsonObj.optString("tpl");
											// Matches letters or digits, one underscore, then
											// letters or digits ending in "tpl": "home_v2tpl" is
											// true, while "hometpl" and "a_b_tpl" are false. A
											// missing tpl gives "" from optString, which is false.
											String pattern1 = "[a-zA-Z0-9]*_[a-zA-Z0-9]*tpl";
											NetWorkUtil.recordUrl_new_or_old.put(actid, Pattern.compile(pattern1).matcher(dynamic).matches());
											// Ids are compared after trimming act_id and ignoring
											// case; every matching entry posts its own message.
											if(act_id.trim().equalsIgnoreCase(actid)){
												String act_url = jsonObj.optString("sdktpl");
												// A missing sdktpl key gives "" from optString, and
												// that empty string is still posted.
												if(act_url != null){
													Message msg = handler.obtainMessage();
													msg.what = JSON_VIEW_URL;
													// act_id must be a decimal integer; otherwise
													// Integer.parseInt throws NumberFormatException,
													// which the JSONException catch does not handle.
													msg.arg1 = Integer.parseInt(act_id.trim());
													msg.obj = act_url;
													handler.sendMessage(msg);
												}
											}
										}
									}
								}
							}
						} catch (JSONException e) {
						}
					}
				}
				
				@Override
				public void loadJsonDataFailure() {
				}
			});
			ThreadPoolFactory.getThreadPool().execute(netRunnable);	
		}
	}

	/**
	 * 初始化获取 工作站 和 json 地址 
	 */
	public static void initGetUrl(){
		// Runs only while json_path or CDN is still null; both callbacks ignore their result, so
		// the only effect is whatever getHomeData does itself.
		if(StaticParameter.json_path == null || StaticParameter.CDN == null){ // 还没有根据channelId获取到对应的json地址
			NetworkCallBack callBack = new NetworkCallBack() {
				@Override
				public void loadJsonDataSuccess(String json) { }
				
				@Override
				public void loadJsonDataFailure() { }
			};
			NetWorkUtil.getHomeData(callBack);
		}
	}
	/**
	 * 初始化界面指针参数 
	 * @param context
	 * @param screen -1到3，-1为屏幕的100%，0到3分别为60%,70%,80%,90% 
	 */
	public static void init_screen(Context context,int screen){
		// Out-of-range values fall back to full screen, e.g. 5 becomes -1 and gives 100%.
		if(screen < 0 || screen >3){
			screen = -1;
		}
		if(screen == -1){
			set_screen(context, 100);
		}else{
			// Maps 0, 1, 2 and 3 to 60, 70, 80 and 90 percent.
			switch(screen){
			case 0:
				set_screen(context, 60);
				break;
			case 1:
				set_screen(context, 70);
				break;
			case 2:
				set_screen(context, 80);
				break;
			case 3:
				set_screen(context, 90);
				break;
			}
		}
	}
	
	/**
	 * 加载数据，启动弹窗
	 * @param json
	 */
	public static void loadingStartSDK(String json){
		// Unlike the abs and push windows, app "9009" with a null channel uses the v2 file:
		// channel "7" gives "activity_listview_v7.json", while channel "2" or null gives
		// "activity_listview_v2.json".
		String fileName="activity_listview.json";
		if (StaticParameter.appid.equals("9009")) {
			if (StaticParameter.channeID != null) {
				if (StaticParameter.channeID.equals("2")) {
					fileName="activity_listview_v2.json";
				} else {
					fileName="activity_listview_v" + StaticParameter.channeID + ".json";
				}
			} else {
				fileName="activity_listview_v2.json";
			}
		} else {
			fileName="activity_listview.json";
		}
		new ViewUtil().createView_Data(mContext,fileName,json,DialogViewHolder.class,new LoadViewOnListener() {
					@Override
					public void loadSuccess(ViewUtil viewUtil,View sucView,HashMap<String, View> nameMap) {
						if (StaticParameter.processDialog != null) {
							StaticParameter.processDialog.dismiss();
						}
						FullDialog dialog = new  FullDialog(mContext,sucView,nameMap,viewUtil);
						dialog.show(); 
						StaticParameter.centerDialog = dialog;
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							
							@Override
							public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
								// Only the ACTION_DOWN of the back key is consumed. When
								// is_close_huodong is false, a press more than 2000 ms after
								// keyTime shows a toast and resets keyTime, and a press within
								// 2000 ms closes. For example, presses at 0 and 1500 ms close, but
								// presses at 0 and 2500 ms show two toasts. When it is true, one
								// press closes.
								if (event.getAction() == KeyEvent.ACTION_DOWN 
										&& keyCode == KeyEvent.KEYCODE_BACK) {
									if (!StaticParameter.is_close_huodong) {
										if (System.currentTimeMillis() - StaticParameter.keyTime > 2000) {
											StaticParameter.keyTime = System.currentTimeMillis();
											Toast.makeText(mContext, StaticParameter.close_webview_toast,Toast.LENGTH_SHORT).show();
										} else {
											Constants.close();
										}
									} else {
										Constants.close();
									}

									return true;
								}
								// Other keys and key-up events return false, so the dialog's
								// default handling still runs for them.
								return false;
							}
						});
					}	
					@Override
					public void loadFailure(String fMsg) {
						L.i("异常日志：" + fMsg);
						if (StaticParameter.processDialog != null) {
							StaticParameter.processDialog.dismiss();
						}
					}
				});	
	}

	/**
	 * 直接启动某个活动
	 * @param act_id
	 */
	public static void pushSDK(final Activity context, String act_id) {
		mContext = context;
		BaseOnClickListener.context = context;
		String fileName="push_window.json";
		if (StaticParameter.appid.equals("9009")) {
			if (StaticParameter.channeID != null) {
				if (StaticParameter.channeID.equals("2")) {
					fileName="push_window.json";
				} else {
					fileName="push_window"+ "_v" + StaticParameter.channeID + ".json";
				}
			} else {
				fileName="push_window.json";
			}
		} else {
			fileName="push_window.json";
		}
		Config.act_id = act_id;
		new ViewUtil().createView(context,fileName,null,DialogViewHolder.class,new LoadViewOnListener() {
					
					@Override
					public void loadSuccess(ViewUtil viewUtil,View sucView,HashMap<String, View> nameMap) {
						FullDialog dialog = new  FullDialog(context,sucView,nameMap,viewUtil);
						dialog.show();
						StaticParameter.relatedDialog = dialog;
					}	
					@Override
					public void loadFailure(String fMsg) {
						if (StaticParameter.processDialog != null) {
							StaticParameter.processDialog.dismiss();
						}
						// A non-empty failure message goes to StaticParameter.handler with code 3,
						// the same code startSDK uses for network_bad_toast.
						if (fMsg != null&& !TextUtils.isEmpty(fMsg)) {
							Message message = StaticParameter.handler.obtainMessage();
							message.what = 3;
							message.obj = fMsg;
							StaticParameter.handler.sendMessage(message);
						} 
					}
				});	
	}
 
	/**
	 * Scales the display size and the default Paint text size by percent. Width and height use
	 * integer math, so 1079 at 70% gives 75530 / 100 = 755. Text size uses float division.
	 */
	@SuppressWarnings("deprecation")
	private static void set_screen(Context context,int percent) {
		Paint paint = new Paint();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		StaticParameter.screen_width = wm.getDefaultDisplay().getWidth() * percent/100;
		StaticParameter.screen_height = wm.getDefaultDisplay().getHeight() * percent/100;
		StaticParameter.default_textsize = paint.getTextSize() * percent/100f;
	}
	
	/**
	 * Shows the progress dialog, then either fetches home data on a first entry or, once json_path
	 * and CDN are known, builds the list directly from Config.getAct_list_url().
	 */
	public static void startSDK(final Activity context) {
		mContext = context;
		BaseOnClickListener.context = context;
		init_screen(mContext,-1);
		LanveriaProgressDialog.show();
		if(StaticParameter.json_path == null || StaticParameter.CDN == null){ // 还没有根据channelId获取到对应的json地址
			L.d(TAG, "Jsonpath为空或CND为空");
			NetworkCallBack callBack = new NetworkCallBack() {
				@Override
				public void loadJsonDataSuccess(String json) {
					// The JSON is posted as LIST_DATA, so loadingStartSDK builds the view on the
					// handler's thread instead of inside this callback.
					Message msg = handler.obtainMessage();
					msg.what = Main.LIST_DATA;
					msg.obj = json;
					handler.sendMessage(msg);
				}
				
				@Override
				public void loadJsonDataFailure() {
					if (StaticParameter.processDialog != null) {
						StaticParameter.processDialog.dismiss();
					}
					// On failure, network_bad_toast goes to StaticParameter.handler with code 3
					// after the progress dialog is dismissed.
					Message msg = StaticParameter.handler.obtainMessage();
					msg.what = 3;
					msg.obj = StaticParameter.network_bad_toast;
					StaticParameter.handler.sendMessage(msg);
				}
			};
			NetWorkUtil.getHomeData(callBack);
		}else{
			L.d(TAG, "再次进入活动中心");
			// Uses the same file name rule as loadingStartSDK, so a first entry and a later entry
			// load the same layout.
			String fileName="activity_listview.json";
			if (StaticParameter.appid.equals("9009")) {
				if (StaticParameter.channeID != null) {
					if (StaticParameter.channeID.equals("2")) {
						fileName="activity_listview_v2.json";
					} else {
						fileName="activity_listview_v" + StaticParameter.channeID + ".json";
					}
				} else {
					fileName="activity_listview_v2.json";
				}
			} else {
				fileName="activity_listview.json";
			}
			
			String url = Config.getAct_list_url();
			new ViewUtil().createView(mContext,fileName,url,DialogViewHolder.class,new LoadViewOnListener() {
						@Override
						public void loadSuccess(ViewUtil viewUtil,View sucView,HashMap<String, View> nameMap) {
							if (StaticParameter.processDialog != null) {
								StaticParameter.processDialog.dismiss();
							}
							FullDialog dialog = new  FullDialog(context,sucView,nameMap,viewUtil);
							dialog.show(); 
							StaticParameter.centerDialog = dialog;
							// Uses the same two-press back key rule as loadingStartSDK, with the
							// same shared keyTime.
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
								
								@Override
								public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
									if (event.getAction() == KeyEvent.ACTION_DOWN 
											&& keyCode == KeyEvent.KEYCODE_BACK) {
										if (!StaticParameter.is_close_huodong) {
											if (System.currentTimeMillis() - StaticParameter.keyTime > 2000) {
												StaticParameter.keyTime = System.currentTimeMillis();
												Toast.makeText(mContext, StaticParameter.close_webview_toast,Toast.LENGTH_SHORT).show();
											} else {
												Constants.close();
											}
										} else {
											Constants.close();
										}

										return true;
									}
									return false;
								}
							});
						}	
						@Override
						public void loadFailure(String fMsg) {
							L.i("异常日志：" + fMsg);
							if (StaticParameter.processDialog != null) {
								StaticParameter.processDialog.dismiss();
							}
						}
					});
		}
	}
}
