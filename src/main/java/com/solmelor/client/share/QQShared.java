/*
 * A Runnable that shares to QQ or Qzone through the Tencent SDK and reports the outcome back to
 * the script handler. The constructor only stores the strings. run builds the share Bundle, parses
 * the image list, records the type in StaticParameter.QQ_SHARE_TYPE and calls shareToQzone or
 * shareToQQ. The listener turns cancel, completion or error into a JSON result for the reflected
 * call_lua method when is_need_qqshare_callback is set.
 */
package com.solmelor.client.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.solmelor.data.StaticParameter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQShared implements Runnable {

	private String title, summary, type, url, image_json;

	/**
	 * The parameter order is type, title, summary, url, image_json, which matches the reflective
	 * constructor call in Client.shareToQQ.
	 */
	public QQShared(String type, String title, String summary, String url,
			String image_json) {
		this.title = title;
		this.summary = summary;
		this.type = type;
		this.url = url;
		this.image_json = image_json;
	}

	@Override
	public void run() {
		Tencent mTencent = Tencent.createInstance(StaticParameter.QQ_API_ID,
				(Activity) StaticParameter._context);
		Bundle shareParams = new Bundle();
		shareParams.putInt("req_type", 1);
		shareParams.putString("title", title);
		shareParams.putString("summary", summary);
		shareParams.putString("targetUrl", url);

		String url_qq = "";
		ArrayList<String> imageUrls = new ArrayList<String>();
		try {
			// image_json must be a JSON array of strings. For example, ["a.png","b.png"] gives
			// imageUrls [a.png, b.png], and url_qq keeps only the last element, b.png. A parse
			// error is only printed, and sharing continues with no images.
			JSONArray json_array = new JSONArray(image_json);
			for (int i = 0; i < json_array.length(); i++) {
				url_qq = json_array.getString(i);
				imageUrls.add(json_array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (mTencent != null) {
			// The comparison is case-sensitive, and a type other than "qzone" or "qq" shares and
			// logs nothing. A null type throws NullPointerException.
			if (type.equals("qzone")) {
				// This is set before the share call because the listener reads the static later to
				// fill the desc field of its result.
				StaticParameter.QQ_SHARE_TYPE = "qzone";
				shareParams.putStringArrayList("imageUrl",
						imageUrls);
				mTencent.shareToQzone((Activity) StaticParameter._context,
						shareParams, qZoneShareListener);

			} else if (type.equals("qq")) {
				StaticParameter.QQ_SHARE_TYPE = "qq";
				shareParams.putString("imageUrl", url_qq);
				mTencent.shareToQQ((Activity) StaticParameter._context,
						shareParams, qZoneShareListener);
			}
		} else {
			Log.e("QQ空间分享失败", "参数配置错误");
		}
	}

	/**
	 * One listener serves both share kinds and invokes the handler the same reflective way
	 * Client.goTo does, with desc read from the static at callback time. For example, a completed
	 * QQ share sends {"target":"share","desc":"qq","result":true}, while cancel and error send
	 * result false. Reflection failures are printed, and the log line still runs.
	 */
	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			if (StaticParameter.is_need_qqshare_callback) {
				try {
					JSONObject json_qq_share = new JSONObject(
							"{\"target\":\"share\",\"desc\":\"" + StaticParameter.QQ_SHARE_TYPE + "\",\"result\":false}");
					
					String calllua_type = StaticParameter.current_calllua_type;
					Class cls = Class.forName(StaticParameter.call_lua);// 反射包名+类名，作为实例化调用lua的类
					Object obj = cls.newInstance();// 创建对象实例
					Method method = cls.getMethod(StaticParameter.call_lua_method, String.class,String.class);
					method.invoke(obj, calllua_type, json_qq_share.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.i("QQ空间分享", "用户取消分享");
		}

		@Override
		public void onComplete(Object response) {
			if (StaticParameter.is_need_qqshare_callback) {
				try {
					JSONObject json_qq_share = new JSONObject(
							"{\"target\":\"share\",\"desc\":\"" + StaticParameter.QQ_SHARE_TYPE + "\",\"result\":true}");
					String calllua_type = StaticParameter.current_calllua_type;
					Class cls = Class.forName(StaticParameter.call_lua);// 反射包名+类名，作为实例化调用lua的类
					Object obj = cls.newInstance();// 创建对象实例
					Method method = cls.getMethod(StaticParameter.call_lua_method, String.class,String.class);
					method.invoke(obj, calllua_type, json_qq_share.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.i("QQ空间分享成功", response.toString());
		}

		@Override
		public void onError(UiError error) {
			if (StaticParameter.is_need_qqshare_callback) {
				try {
					JSONObject json_qq_share = new JSONObject(
							"{\"target\":\"share\",\"desc\":\"" + StaticParameter.QQ_SHARE_TYPE + "\",\"result\":false}");
					String calllua_type = StaticParameter.current_calllua_type;
					Class cls = Class.forName(StaticParameter.call_lua);// 反射包名+类名，作为实例化调用lua的类
					Object obj = cls.newInstance();// 创建对象实例
					Method method = cls.getMethod(StaticParameter.call_lua_method, String.class,String.class);
					method.invoke(obj, calllua_type, json_qq_share.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.e("QQ空间分享失败", error.errorMessage);
		}
	};
}
