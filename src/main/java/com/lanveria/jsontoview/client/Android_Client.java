/*
 * Bridge object whose @JavascriptInterface methods are called from page script in a WebView.
 * update, goTo and popUp forward a JSON string to a class and method whose names come from
 * StaticParameter fields: they load the class by reflection, create a fresh instance and invoke
 * the method with (current call type, json). close picks one of four registered popup windows
 * according to global flags, and calls Constants.close before and after it. The share methods load
 * their share classes by name and log any failure instead of throwing. UpdateAPK builds a dialog
 * from JSON through ViewUtil.
 */
package com.lanveria.jsontoview.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.solmelor.data.StaticParameter;
import com.solmelor.window.HuodongPopuWindow;
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.LeftRelatedHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;
import com.solmelor.window.SubHuodongPopuWindow;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class Android_Client {
	private static final String TAG = "Android_Client";
	/**
	 * Used only by UpdateAPK to build and show dialogs; it stays null with the no-argument
	 * constructor. Other methods use StaticParameter._context instead.
	 */
	Activity _context;

	public Android_Client() {
	
	}

	public Android_Client(Activity context) {
		this._context = context;
	}

	/**
	 * 将Bitmap转换为字节数组，取左上角的正方形区域并缩放到80*80
	 * 
	 * @param bitmap
	 * @param needRecycle 是否回收原Bitmap
	 * @return
	 */
	private static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
		// 定义图片宽度和高度
		int targetSize = 80;
		// Crops a square whose side is the smaller dimension from the top-left corner, then scales
		// it to 80x80. For example, a 200x120 bitmap gives the source rect (0,0,120,120), drawn
		// into (0,0,80,80).
		Bitmap photoSizeBitmap = Bitmap.createBitmap(targetSize, targetSize,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(photoSizeBitmap);
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// 如果高度大于宽度，就用Bitmap的宽度来画正方形
		if (bitmap.getHeight() > bitmap.getWidth()) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getWidth();
		} else {
			// 否则就用Bitmap的高度来画正方形
			bitmapWidth = bitmap.getHeight();
			bitmapHeight = bitmap.getHeight();
		}
		canvas.drawBitmap(bitmap,
				new Rect(0, 0, bitmapWidth, bitmapHeight), new Rect(0, 0,
						targetSize, targetSize), null);
		// 回收资源
		if (needRecycle) {
			bitmap.recycle();
		}
		// 将Bitmap写入取字节码输出流
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Quality 100 on JPEG, so the size of the result depends only on the 80x80 content.
		photoSizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
				byteArrayOutputStream);
		// 回收资源
		photoSizeBitmap.recycle();
		// 返回写好的字节码流
		byte[] byteArray = byteArrayOutputStream.toByteArray();
		try {
			byteArrayOutputStream.close();//关闭数据流
		} catch (Exception e) {
			return byteArrayOutputStream.toByteArray();//返回字节流对象
		}
		return byteArray;
	}

	/**
	 * 处理 UpdateAPK js接口
	 * 
	 * @param isExit 是否用传入的json创建弹窗，否则使用内置的更新弹窗
	 * @param json 弹窗的json描述
	 */
	@JavascriptInterface
	public void UpdateAPK(boolean isExit, String json) {
		// true builds the dialog from the json argument, and false loads the bundled asset
		// act/update_dialog.json. In both cases a LanveriaDialog on _context is shown on success,
		// and failure is only logged.
		if (isExit) {
			new ViewUtil().createView(_context, json, null,
					DialogViewHolder.class,
					new ViewUtil.LoadViewOnListener() {

						@Override
						public void loadSuccess(ViewUtil viewUtil,
								View getView, HashMap<String, View> views) {
							new LanveriaDialog(_context, getView, views).show();
						}

						@Override
						public void loadFailure(String message) {
							L.i(TAG, "无法显示更新弹出");
						}
					});
		} else {
			new ViewUtil().createViewAssets(_context, "act/update_dialog.json",
					null, DialogViewHolder.class,
					new ViewUtil.LoadViewOnListener() {

						@Override
						public void loadSuccess(ViewUtil viewUtil,
								View getView, HashMap<String, View> views) {
							new LanveriaDialog(_context, getView, views).show();
						}

						@Override
						public void loadFailure(String message) {
							L.i(TAG, "无法显示更新弹出");
						}
					});
		}
	}

	/**
	 * Bound to the thread that creates this object. shareToQQ posts its share Runnable here, so it
	 * runs on that thread rather than on the WebView bridge thread that calls the interface
	 * methods.
	 */
	Handler mHandler = new Handler();

	/**
	 * 处理 close js接口
	 */
	@JavascriptInterface
	public void close(int status) {
		Constants.close();
		// The flags are checked in this order and only the first true one counts. When none is
		// set, the sub window is closed. Each cast assumes the registry holds that window type
		// under the given id.
		if (StaticParameter.isHuodongWindow) {//判断是否是活动弹窗
			((HuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(11)).close(status);
		} else if(StaticParameter.isLeftHuodongWindow){//判断是否是游戏内置提醒弹窗
			((LeftHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(14)).close(status);
		}else if(StaticParameter.isLeftRelatedHuodongWindow){//判断是否是游戏内置提醒弹窗
			((LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(13)).close(status);
		}else {
			((SubHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(12)).close(status);
		}
		Constants.close();
	}

	/**
	 * 处理 update js 接口
	 */
	@JavascriptInterface
	public void update(String json) {
		// Any exception is swallowed, so the page gets no sign of failure. That includes a missing
		// class or method, an error inside the invoked method, or a null json.
		try {
			String _current_calllua_type = StaticParameter.current_calllua_type;
			Class<?> cls = Class.forName(StaticParameter.call_lua);
			Method callLuaMethod = cls.getMethod(StaticParameter.call_lua_method,
					new Class[] { String.class, String.class });
			Object obj = cls.newInstance();
			callLuaMethod.invoke(obj, new Object[] { _current_calllua_type,
					json.toString() });
		} catch (Exception e) {
		}
	}

	/**
	 * 处理 CallResponder放法，通知2.0 的lua 方法处理
	 * 
	 * @param str
	 * @throws Exception
	 */
	@JavascriptInterface
	public void goTo(String str) throws Exception {
		JSONObject json = null;
		// Unlike update, exceptions reach the caller. Invalid JSON throws here before anything is
		// invoked, and the string passed on is the re-serialised JSON, not str itself.
		json = new JSONObject(str);
		if (StaticParameter.is_toast_show) {
			Toast.makeText(StaticParameter._context, json.toString(),
					Toast.LENGTH_LONG).show();
		}
		Log.i("调用lua方法 sdk2.0", str);
		String _current_calllua_type = StaticParameter.current_calllua_type;
		Class<?> cls = Class.forName(StaticParameter.call_lua);
		Method callLuaMethod = cls.getMethod(StaticParameter.call_lua_method,
				new Class[] { String.class, String.class });
		Object obj = cls.newInstance();
		callLuaMethod.invoke(obj, new Object[] { _current_calllua_type,
				json.toString() });
		Log.i("开始关闭========", str);
		// Runs only after the invoked method returns normally.
		Constants.close();
	}

	/**
	 * 弹层出现的方法
	 * 
	 * @param str
	 * @throws Exception
	 */
	@JavascriptInterface
	public void popUp(String str) throws Exception {
		// Same reflective call as goTo, but Constants.close is not called afterwards.
		JSONObject json = new JSONObject(str);
		if (StaticParameter.is_toast_show) {
			Toast.makeText(StaticParameter._context, json.toString(),
					Toast.LENGTH_LONG).show();
		}
		Log.i("调用lua方法", str);
		String _current_calllua_type = StaticParameter.current_calllua_type;
		Class<?> cls = Class.forName(StaticParameter.call_lua);
		Method callLuaMethod = cls.getMethod(StaticParameter.call_lua_method,
				new Class[] { String.class, String.class });
		Object obj = cls.newInstance();
		callLuaMethod.invoke(obj, new Object[] { _current_calllua_type,
				json.toString() });
	}

	/**
	 * Static, so the last value set from any page applies to every instance; starts empty.
	 */
	public static String inputtype = "";

	@JavascriptInterface
	public void setInputType(String type) {
		inputtype = type;
	}

	/**
	 * 在活动窗口里面，外链到外部浏览器。
	 * 
	 * @param address
	 */
	@JavascriptInterface
	public void explorer(String address) {
		      // The scheme of address decides which app opens it. If no app can handle the URI,
		      // startActivity throws ActivityNotFoundException to the script caller.
		      Uri uri = Uri.parse(address);
		      Intent it = new Intent();
		      it.setAction(Intent.ACTION_VIEW);
		      it.setData(uri);
		      StaticParameter._context.startActivity(it);
	}

	/**
	 * 直接短信分享
	 * 
	 * @param str
	 */
	@JavascriptInterface
	public void shareToMessage(String str) {
		// "smsto:" with no number opens a messaging app with the body filled in and the recipient
		// left empty.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", str);
		StaticParameter._context.startActivity(sendIntent);
	}

	/**
	 * 分享到FB调用js 接口
	 * 
	 * @param title
	 * @param content
	 * @param path
	 * @param url
	 */
	@JavascriptInterface
	public void shareToFB(String title, String content, String path, String url) {
		try {
			// Loaded by name, so this class builds and runs without the share library present. A
			// missing class is logged apart from other reflection failures, and both are
			// swallowed.
			Class<?> clazz = Class
					.forName("com.solmelor.client.share.FBShared");
			Constructor<?> constuct = clazz.getConstructor();
			Object obj = constuct.newInstance();
			Method method = clazz.getMethod("shared",
					new Class[] { String.class, String.class, String.class,
							String.class });
			method.invoke(obj,title,content,path,url);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("FB分享失败","找不到分享jar包");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FB享失败","反射失败");
		}
	}

	/**
	 * 分享到qq 调用JS 接口
	 * 
	 * @param title
	 * @param content
	 * @param url
	 * @param shareImageUrl
	 * @param mType
	 */
	@JavascriptInterface
	public void shareToQQ(String title, String content, String url,
			String shareImageUrl,String mType) {
		// A null app id skips sharing with only a log. The class is built with the five-string
		// constructor and must implement Runnable, or the cast fails and lands in the generic
		// catch.
		if (StaticParameter.QQ_API_ID != null) {
			try {
				Class<?> clzz = Class
						.forName("com.solmelor.client.share.QQShared");
				Constructor<?> constuct = clzz
						.getConstructor(new Class[] { String.class,
								String.class, String.class, String.class ,String.class});
				Object obj = constuct.newInstance(new Object[] { title, content,
						url, shareImageUrl,mType });
				mHandler.post((Runnable) obj);
			} catch (ClassNotFoundException e) {
				Log.e("QQ空间分享失败","找不到分享jar包");
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("QQ空间分享失败","反射失败");
				e.printStackTrace();
			}
			} else {
			Log.e("QQ空间分享失败", "必须要先提供APP ID，才可以进行分享");
		}
	}

	/**
	 * 分享到微信
	 * @param title
	 * @param content
	 * @param path
	 * @param url
	 */
	@JavascriptInterface
	public void shareToWX(String title,String content,String path,String url){
		
		// Same pattern as shareToFB, gated on the app id being non-null. The share method runs
		// directly on the calling thread, not through mHandler.
		if (StaticParameter.WX_APP_ID != null) {
			try {
				Class<?> clazz = Class
						.forName("com.solmelor.client.share.WXShared");
				Constructor<?> constuct = clazz
						.getConstructor();
				Object obj = constuct.newInstance();
				Method method = clazz.getMethod("shared",
						new Class[] { String.class, String.class, String.class,
								String.class });
				method.invoke(obj,title,content,path,url);
			
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Log.e("微信分享失败","找不到分享jar包");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("微信分享失败","反射失败");
			}
		}else {
			Log.e("微信分享失败", "必须要先提供APP ID，才可以进行分享");
		}
	}
}
