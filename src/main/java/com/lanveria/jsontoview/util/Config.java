/*
 * Builds the request URLs for the activities service by joining the server base from
 * StaticParameter, a fixed query for each page, and the API and serialized parameters supplied by
 * LanveriaData. getAct_conf_url records the activity id in the shared act_id field, and getActUrl,
 * getAct_id_WebView, getAct_id_WebView_new and get_submit read it, so it must run first for the
 * same activity. The LanveriaAPI objects are built once, from the context present when the class
 * first loads.
 */
package com.lanveria.jsontoview.util;

import android.content.Context;

import com.lanveria.jsontoview.tool.DynamicView;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 生成最终url
 * 
 *
 */
public class Config {
	/**
	 * Read once, when the class loads; DynamicView.context must already be set, or the LanveriaAPI
	 * lookups below receive null.
	 */
	public static Context context = DynamicView.context;

	private static final String TAG = "Config";

	/**
	 * Shared activity id: empty until getAct_conf_url sets it, and set to null again by
	 * Constants.close.
	 */
	public static String act_id = "";

	public final static int LIST_DATA = 1;
	public static Map<String, String> data = new HashMap<String, String>();
	public static LanveriaAPI lanveriaAPI = LanveriaAPI.getInstance(context);
	public static LanveriaAPI.LanveriaData lanveriaData = lanveriaAPI.getLanveriaData(context);
	/**
	 * Appended to the configuration URL; the extra[keys] value lists the wanted fields separated
	 * by |.
	 */
	public static String conf = "&extra[keys]=conf|data_interface|rewardlistAll"; // 配置文件
																			// 截取数据字段

	public static String getRecord = "|rewardlistAll";// 截取领取明细

	/** 获取活动地址 **/
	public static String getAct_conf_url(String actid) {
		act_id = actid;
		StringBuffer url = new StringBuffer();
		url.append(StaticParameter.current_url);
		// For actid "7" the URL is the base URL, then ?m=activities&act_id=7&appid= with the app
		// id and &, then the API and serialized parameters, &p=data and conf.
		url.append("?m=activities&act_id=" + actid + "&appid="
				+ StaticParameter.appid + "&");
		url.append(lanveriaData.getAPIUrl());
		url.append(lanveriaData.getSerializeUrl());
		url.append("&p=data");
		url.append(conf);
		return url.toString();

	}

	/** 活动中心 **/
	public static String getActUrl() {
		// NetWorkUtil.isNewUrl decides from the stored id which form to build: the new form
		// carries the id in a fragment, the old one in the act_id parameter.
		boolean newUrl = NetWorkUtil.isNewUrl(act_id);
		if (newUrl) return  getAct_id_WebView_new();
			
		return getAct_id_WebView();
	}

	/** 活动url拼接 **/
	public static String getAct_id_WebView() {
		StringBuffer url = new StringBuffer();
		url.append(StaticParameter.current_url);
		url.append("?m=activities&p=show&act_id=" + act_id + "&appid="
				+ StaticParameter.appid + "&");
		url.append(lanveriaData.getAPIUrl());
		url.append(lanveriaData.getSerializeUrl());
		return url.toString();
	}

	/** 新域名活动url拼接 **/
	public static String getAct_id_WebView_new() {
		StringBuffer url = new StringBuffer();

		url.append(StaticParameter.current_url);
		url.append("?m=activities&p=index&appid=" + StaticParameter.appid + "&");
		url.append(lanveriaData.getAPIUrl());
		url.append(lanveriaData.getSerializeUrl());
		// The id goes after # as a fragment, which browsers keep on the client instead of sending
		// it to the server, so the page itself reads it.
		url.append("&#act/" + act_id);
		return url.toString();
	}

	/** 活动列表请求地址 **/
	public static String getAct_list_url() {
		StringBuffer url = new StringBuffer();
		url.append(StaticParameter.current_url);
		url.append("?m=activities&p=sdkonline&appid=" + StaticParameter.appid
				+ "&");
		url.append(lanveriaData.getAPIUrl());
		url.append(lanveriaData.getSerializeUrl());
		L.d(TAG, "查看服务器地址为:" + StaticParameter.current_url);
		L.d(TAG, "拼接活动中心地址:" + url.toString());
		return url.toString();
	}

	/** 活动首页 **/
	public static String getHomeUrl() {
		StringBuffer url = new StringBuffer();
		url.append(StaticParameter.current_url);
		url.append("?m=activities&p=index&appid=" + StaticParameter.appid + "&");
		url.append(lanveriaData.getAPIUrl());
		url.append(lanveriaData.getSerializeUrl());
		url.append("&#index");
		return url.toString();
	}

	/** 用户信息请求地址 **/
	public static String getUserInfo_url(String act_id) {
		// Uses its own act_id argument, not the shared field.
		StringBuffer url = new StringBuffer();
		url.append(StaticParameter.current_url);
		url.append("?m=activities&p=getUserInfo&act_id=" + act_id + "&appid="
				+ StaticParameter.appid + "&");
		url.append(lanveriaData.getAPIUrl());
		url.append(lanveriaData.getSerializeUrl());
		return url.toString();
	}

	/**
	 * 提交表单
	 * */
	public static String get_submit(String type, Map<String, String> submit) {
		StringBuffer url = new StringBuffer();
		url.append(StaticParameter.current_url);
		url.append("?m=activities&act_id=" + act_id + "&appid="
				+ StaticParameter.appid + "&");
		url.append(lanveriaData.getAPIUrl());
		url.append(lanveriaData.getSerializeUrl());
		url.append("&p=" + type);
		// A null or empty map leaves the URL ending at &p= followed by the type.
		if (submit != null && !submit.isEmpty()) {
			Iterator<Entry<String, String>> iterator = submit.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					// Values are URL-encoded as UTF-8 while keys are appended as given, and the
					// pairs follow the map's iteration order, which a HashMap does not fix.
					url.append("&" + key + "=" + URLEncoder.encode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return url.toString();
	}
}
