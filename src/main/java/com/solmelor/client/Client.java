/*
 * Exposes methods to WebView JavaScript and routes each call into a script-side handler, a popup
 * window or a share class. goTo, popUp and update load the class named by
 * StaticParameter.call_lua, create it with its no-argument constructor, and invoke call_lua_method
 * with current_calllua_type and the JSON text. Most window calls choose a popup from
 * PopupwindowManager by checking isHuodongWindow (11), then isLeftHuodongWindow (14), then
 * isLeftRelatedHuodongWindow (13), and otherwise use 12. The Facebook, QQ and WeChat shares load
 * their classes by name, so a missing class is only logged.
 */
package com.solmelor.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lanveria.jsontoview.util.Constants;
import com.solmelor.data.StaticParameter;
import com.solmelor.window.HuodongPopuWindow;
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.LeftRelatedHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;
import com.solmelor.window.SubHuodongPopuWindow;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONObject;

@SuppressLint("JavascriptInterface") public class Client {
	Activity _context;

	public Client(Activity activity) {
		_context = activity;
	}

	/**
	 * Static, so the last value given to setInputType through any Client is what every instance
	 * and other classes read.
	 */
	public static String inputtype = "";
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this Client, so
	 * runnables posted by shareToQQ run there.
	 */
	Handler mHandler = new Handler();

	/**
	 * 从入口客户端调用
	 * 
	 * @param jsonParam
	 * @throws Exception
	 */
	@JavascriptInterface
	public void goTo(String jsonParam) throws Exception {
		// Invalid JSON throws here, so nothing is logged, invoked or closed.
		JSONObject json = new JSONObject(jsonParam);
		if (StaticParameter.is_toast_show){
			Toast.makeText(StaticParameter._context, json.toString(), Toast.LENGTH_LONG).show();
		}
		Log.i("调用lua方法", jsonParam);
		
		
		String calllua_type = StaticParameter.current_calllua_type;
		Class cls = Class.forName(StaticParameter.call_lua);// 反射包名+类名，作为实例化调用lua的类
		Object obj = cls.newInstance();// 创建对象实例
		Method method = cls.getMethod(StaticParameter.call_lua_method, String.class,String.class);
		method.invoke(obj, calllua_type, json.toString());
		// Closing happens only after invoke returns; if loading the class or the handler throws,
		// the window stays open.
		close(StaticParameter.huodong_anim_out);
	}
	/**
	 * 从入口客户端调用（更新用）
	 * 
	 * @param jsonParam
	 */
	@JavascriptInterface
	public void update(String jsonParam) {
		// Unlike goTo, the raw string is passed without JSON parsing, and every failure is
		// swallowed, so the page gets no error signal.
		try{
			String calllua_type = StaticParameter.current_calllua_type;
			Class cls = Class.forName(StaticParameter.call_lua);// 反射包名+类名，作为实例化调用lua的类
			Object obj = cls.newInstance();// 创建对象实例
			Method method = cls.getMethod(StaticParameter.call_lua_method, String.class,String.class);
			method.invoke(obj, calllua_type, jsonParam.toString());
		}catch (Exception e){}
		
	}
	/**
	 * 调用lua方法，不关闭窗口
	 * 
	 * @param jsonParam
	 */
	@JavascriptInterface
	public void popUp(String jsonParam) throws Exception {
		JSONObject json = new JSONObject(jsonParam);
		if (StaticParameter.is_toast_show){
			Toast.makeText(StaticParameter._context, json.toString(), Toast.LENGTH_LONG).show();	
		}
		Log.i("调用lua方法", jsonParam);
		
		
		// This is the same reflective call as goTo, but the window is left open afterwards.
		String calllua_type = StaticParameter.current_calllua_type;
		Class cls = Class.forName(StaticParameter.call_lua);// 反射包名+类名，作为实例化调用lua的类
		Object obj = cls.newInstance();// 创建对象实例
		Method method = cls.getMethod(StaticParameter.call_lua_method, String.class,String.class);
		method.invoke(obj, calllua_type, json.toString());
	}

	@JavascriptInterface
	public void getUser(String jsonParam) throws Exception {
		JSONObject json = new JSONObject(jsonParam);
		// the bridge runs off the UI thread; the windows' loadurl hands the call to it
		String type = json.getString("type");
		// Only the main event window flag is tested, so every other state, including the left
		// windows, goes to window 12.
		if (StaticParameter.isHuodongWindow) {
			((HuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(11))
					.loadurl("userInfo", type);
		}  else {
			((SubHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(12))
					.loadurl("userInfo", type);
		}
	}

	@JavascriptInterface
	public void refresh() throws Exception {
		// When several flags are set, the first match wins. For example, with isHuodongWindow
		// false and isLeftHuodongWindow true, window 14 is refreshed whatever
		// isLeftRelatedHuodongWindow holds.
		if (StaticParameter.isHuodongWindow) {
			((HuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(11))
					.refresh();
		} else if (StaticParameter.isLeftHuodongWindow) {
			((LeftHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(14))
					.refresh();
		}  else if(StaticParameter.isLeftRelatedHuodongWindow){
			((LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(13))
					.refresh();
		}else {
			((SubHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(12))
					.refresh();
		}
	}

	@JavascriptInterface
	public void goBack() {
		// This uses the same flag precedence as refresh.
		if (StaticParameter.isHuodongWindow) {
			((HuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(11))
					.goBack();
		}  else if (StaticParameter.isLeftHuodongWindow) {
			((LeftHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(14))
					.goBack();
		}else if(StaticParameter.isLeftRelatedHuodongWindow){
			((LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(13))
					.goBack();
		} else {
			((SubHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(12))
					.goBack();
		}
	}

	@JavascriptInterface
	public void shareToFB(String url, String imageurl, String title, String summary) {
		try {
			// A missing class is logged separately from other reflection failures, and neither
			// reaches the caller.
			Class cls = Class.forName("com.solmelor.client.share.FBShared");
			Object obj = cls.getConstructor().newInstance();
			
			Method method = cls.getMethod("shared", new Class[] { String.class,String.class,String.class,String.class });
			// FBShared.shared takes title, description, link and image in that order, so summary
			// becomes the dialog description and url becomes the shared link.
			method.invoke(obj, title, summary, url, imageurl);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("FB分享失败", "找不到分享jar包");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FB享失败", "反射失败");
		}

	}

	@JavascriptInterface
	public void shareToQQ(String type, String shareTitle, String text,
			String url, String shareImageUrl) {
		// Without an app ID the share stops here and no QQ class is loaded.
		if (StaticParameter.QQ_API_ID == null) {
			Log.e("QQ空间分享失败", "必须要先提供APP ID，才可以进行分享");
			return;
		}
		try {
			Class cls = Class.forName("com.solmelor.client.share.QQShared");
			Constructor con = cls.getConstructor(new Class[] { String.class,
					String.class, String.class, String.class, String.class });

			Object[] params = new Object[] { type, shareTitle, text, url,
					shareImageUrl };
			Object obj = con.newInstance(params);
			// Posting runs QQShared.run on the handler's looper thread instead of the JavaScript
			// bridge thread that called this method.
			mHandler.post((Runnable) obj);
		} catch (ClassNotFoundException e) {
			Log.e("QQ空间分享失败", "找不到分享jar包");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("QQ空间分享失败", "反射失败");
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void shareToWX(String type, String shareTitle, String shareImageUrl,
			String url) {

		if (StaticParameter.WX_APP_ID == null) {
			Log.e("微信分享失败", "必须要先提供APP ID，才可以进行分享");
			return;
		}
		try {
			Class cls = Class.forName("com.solmelor.client.share.WXShared");
			Object obj = cls.getConstructor().newInstance();
			Method method = cls.getMethod("shared", new Class[] { String.class,
					String.class, String.class, String.class });
			// This maps to WXShared.shared(type, title, url, site): shareImageUrl fills the
			// parameter that is downloaded for the thumbnail, and url becomes the shared page
			// link.
			method.invoke(obj, type, shareTitle, shareImageUrl, url);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("微信分享失败", "找不到分享jar包");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("微信分享失败", "反射失败");
		}
	}

	@JavascriptInterface
	public void shareToMessage(String content) {
		// An smsto: URI without a number leaves the recipient for the user to choose, while
		// sms_body prefills the text.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra("sms_body", content);
		StaticParameter._context.startActivity(intent);
	}

	@JavascriptInterface
	public void explorer(String https) {
		// If no installed app handles this URI, startActivity throws ActivityNotFoundException,
		// and this method does not catch it.
		Uri uri = Uri.parse(https);
		Intent viewIntent = new Intent();
		viewIntent.setAction(Intent.ACTION_VIEW);
		viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		viewIntent.setData(uri);
		StaticParameter._context.startActivity(viewIntent);
	}

	@JavascriptInterface
	public void setInputType(String fun_type) {
		inputtype = fun_type;
	}

	/**
	 * The flag-selected window is closed with the given animation, and then Constants.close() runs
	 * in every case, whichever branch was taken.
	 */
	@JavascriptInterface
	public void close(int anim_out) {
		// 关闭窗口部分
		if (StaticParameter.isHuodongWindow) {
			((HuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(11))
					.close(anim_out);
		} else if (StaticParameter.isLeftHuodongWindow) {
			((LeftHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(14))
					.close(anim_out);
		}else if(StaticParameter.isLeftRelatedHuodongWindow){
			((LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(13))
					.close(anim_out);
		} else {
			((SubHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(12))
					.close(anim_out);
		}
		
		
		// 全部关闭窗口
		Constants.close();
		
		
	}
	/**
	 * 显示悬浮按钮
	 */
	@JavascriptInterface
	public void display() {
		// Does nothing unless the left event window flag is set.
		if(StaticParameter.isLeftHuodongWindow){
			((LeftHuodongPopuWindow) PopupwindowManager.getInstance()
					.getPopupWindow(14))
					.display();
		}
	}
	
}
