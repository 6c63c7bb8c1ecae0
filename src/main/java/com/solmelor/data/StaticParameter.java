/*
 * Holds the SDK's process-wide settings, endpoints and UI text as public static fields, with
 * helpers that read and rewrite them. Endpoint strings are built from appid when the class loads
 * and are rebuilt by CutService, which picks a server set by service_cut; getData and
 * getDataForComplete call it before fetching the activity list from Config's URL on the shared
 * thread pool. The four Auto*Check methods each probe an endpoint on a new thread, set
 * isCountRight or isNetWorkRight, and then report that flag to the callback. checkHuodongCount
 * compares the list's ids with those saved through FileCache to choose huodong_count_flag.
 * _context must be set before the handler shows a toast or any method here reads it.
 */
package com.solmelor.data;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanveria.jsontoview.cache.disck.FileCache;
import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.util.Config;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.lanveria.jsontoview.window.FullDialog;
import com.solmelor.base.LanveriaCallBack;
import com.solmelor.base.CloseCallBack;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticParameter {
	/**
	 * Read by the handler's toasts, the LanveriaAPI lookups and FileCache in checkHuodongCount; no
	 * method here assigns it, so callers must set it first.
	 */
	public static Context _context;
	private final static String TAG = "StaticParameter";
	// 请求文件的地址(选用文件存放以及网络模式时,请对url对应的私有路径进行赋值)
	public static String json_path = null;
	//需要SDK的网络请求功能属于服务器的哪一个一级目录
	public static String WebFuncList = "client";

	public static String sdkversion = "2.0";
	// 关闭动画后的回调
	public static CloseCallBack close = null;
	// 关闭动画后的回调
	public static CloseCallBack single_close = null;
	// 将要调用的lua方法,如果该方法参数为String，则在调用lua方法的对应的data属性的取值为String的value值
	public static String call_lua = null;
	public static String current_calllua_type;
	public static String call_lua_method;
	public static boolean is_sdk_back_button = false;
	// 相关活动界面中是否设置界面背景透明
	public static boolean dialog_color_transparent = true;
	// 是否拥有相关活动数据
	public static boolean has_related_data = false;
	// 活动状态标志
	public static int huodong_count_flag = 0;
	public static int refreshLinActivityFlag;
	// 活动列表数据
	public static List huodong_listdata = null;
	// 用户的唯一标识
	public static String deviceno = null;
	// 活动的地址
	public static String url = null;
	// 用户的渠道
	public static String channeID = null;
	// 调用活动中心的窗口
	public static FullDialog centerDialog = null;
	// 相关活动弹出窗口
	public static FullDialog relatedDialog = null;
	// 相关活动的dialog
	public static LanveriaDialog abs_relatedDialog = null;
	public static String abs_act_poster;
	// 屏幕宽度
	public static int screen_width;
	// 适配后的缩放比例
	public static float default_textsize;
	public static float standard_textsize = 12.0f;
	// 屏幕高度
	public static int screen_height;
	// 用户的ip地址
	public static String USER_IP = null;
	public static String mid = null;
	public static String push_actid;
	// 用户类型
	public static String usertype = null;
	// 直接在相关活动界面进入的活动的号码
	public static String act_id;
	// 相关活动的地址
	public static String related_url = null;
	// CDN地址
	public static String CDN = null;
	public static int act_push_rate = 0;
	// 当前时间的年数
	public static int now_year = 0;
	// 当前时间的月数
	public static int now_month = 0;
	// 当前时间的天数
	public static int now_day = 0;
	// 记录的年数
	public static int yearPush = 0;
	// 活跃次数
	public static int countPush = 0;
	// 活跃月数
	public static int monthPush = 0;
	// 活跃天数
	public static int dayPush = 0;
	// 对应的概率
	public static int ratePush = 0;
	// 所需要的总时间
	public static Long need_time;
	// 活动信息地址（弹窗）
	public static String huodongAPI;
	public static String huodongUrl;
	public static String huodongCountUrl;
	public static String api;
	// app对应的唯一id
	public static String appid = "";
	// app对应的唯一密钥
	public static String secret_key = "";
	// 网络超时时间
	public static long Timeout = 10 * 1000;
	/**
	 * The fallback endpoint used by AutoHuodongCountCheck and AutoNetWorkCheck. appid is joined in
	 * when the class loads, so a later change to appid reaches this string only after CutService
	 * rebuilds it.
	 */
	public static String SecondUrl = "http://192.168.204.70/apps/interface.php?m=apps&p=data&appid=" + appid + "&";
	/**
	 * Copied from url during class loading, while url is still null, so it holds null until
	 * CutService assigns it.
	 */
	public static String current_url = url;
	public static String sitemid = null;
	public static String verision = null;
	// 活动页面背景
	public static int huodonglayoutbg = 0;
	public static long keyTime = 0;
	// 活动状态：无活动、有活动、有新活动
	public static int NOT_ACTIVITY_FLAG = 0;
	public static int HAS_ACTIVITY_FLAG = 1;
	public static int NEW_ACTIVITY_FLAG = 2;
	// 活动退出入场动画
	public static int huodong_anim_out = 0;
	public static int huodong_anim_in = 3;
	// 子活动窗口背景
	public static int sub_huodonglayoutbg = 0;
	// 相关活动接口
	public static String get_related = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid=" + appid + "&";

	// 获取相关活动数据的标志位
	public static boolean has_get_related = false;
	public static String related_act = "";

	// activities接口
	public static String FirstUrl = "http://192.168.204.68/operating/web/index.php?m=activities&p=index&appid=" + appid + "&";
	// 相关活动获取活动数接口
	public static String CountUrl = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid=" + appid + "&";
	// 参数发送给php的接口
	public static String SendPHPUrl = "http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid=" + appid + "&";
	// 启动网站接口
	public static String StartUrl = "http://192.168.204.70/apps/interface.php?m=apps&p=data";
	// 服务器切换的标志
	public static int service_cut = 0;

	public static String PAY_URL = "http://192.168.204.68/operating/web/index.php?";

	// 返回键是否显示提示
	public static boolean is_toast_show = false;
	public static boolean is_close_huodong = false;
	public static boolean isHuodongWindow = false;
	public static boolean isLeftHuodongWindow = false;
	public static boolean isLeftRelatedHuodongWindow = false;
	// 语言类型切换标识（0为中文，1为泰文）
	public static int language_type = 0;
	public static ViewGroup.LayoutParams layoutparams;
	public static boolean has_show_huodong = false;
	// 是否需要QQ分享回调
	public static boolean is_need_qqshare_callback = false;
	public static boolean is_act_id = false;
	public static String QQ_SHARE_TYPE;
	public static String WX_SHARE_TYPE;

	public static int standard_width = 1280;
	public static int standard_height = 800;
	public static String ALIPAY_INFO;
	public static String WX_APP_ID;
	public static String QQ_API_ID;
	public static String WB_APP_ID;
	public static String PRO_ID;

	/**
	 * 前台对应的汉语
	 */
	public static String loading_view_error = "页面加载失败";
	public static String download_failure = "下载失败,请检查网络";
	public static String check_network = "网络连接出现异常，请检查网络再试！";
	public static String network_bad_toast = "您的网络状况不佳，加载时间过长...";
	public static String close_webview_toast = "再按一次退出活动中心";
	public static String network_error_toast = "获取网络数据异常，请稍后再试！";
	public static String refresh_webview_toast = "刷新成功";
	public static String loading = "加载中...";
	public static String get_act_count_fail = "获取活动数目失败...";
	public static String hint_cut_url = "必须提供正式域名，才能切换到正式服务器哦！";
	public static String yinnidating_related_text = "精彩活动";
	public static String webview_network_error_text = "页面访问出现异常,请退出重试!";
	public static int loading_dialog_bg = 0;
	public static int loading_dialog_show = 0;
	public static int loading_dialog_hint = 0;
	public static int loading_button_bg = 0;
	public static int loading_dialog_show_anim = 2;
	
	//为其他活动中心提供的图片缓存的动态配置
	public static boolean OrSaveJsonView = true;
	public static HashMap<String, Drawable> bitmap_hash = new HashMap<String, Drawable>();
	/** 转圈Progressdialog* */
	public static Dialog processDialog = null;
	public static List<Dialog> listDialog = new ArrayList<Dialog>();
	
	//判断活动中心是否可以打开
	public static boolean isCountRight = false;
	/**
	 * Like isCountRight, this is only ever set to true in this class, so after one successful
	 * probe every later probe also reports true, even when its own request fails.
	 */
	public static boolean isNetWorkRight = false;
	public static boolean isfullscreen = true;
	public static int current_service = 1;
	public static boolean is_show_loading_cancel = true;
	
	/**
	 * Whether url lies on the host of the page the view shows, so that it may load in place beside
	 * the client bridge.
	 */
	public static boolean isPageHost(WebView view, String url) {
		// Uri.getHost gives null for relative or opaque strings such as a mailto link, so those
		// never count as the page host; so does a view with no page loaded. The match ignores
		// case, so differently cased host strings match, but a subdomain of the page host does
		// not.
		String host = Uri.parse(url).getHost();
		return host != null && view.getUrl() != null && host.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost());
	}

	/** Opens a link to another host in the browser, out of reach of the client bridge; true when it did. */
	public static boolean openOutside(WebView view, String url) {
		// Same host: report false so the WebView goes on loading the link itself.
		if (isPageHost(view, url)) {
			return false;
		}
		// If no installed app handles the URI, startActivity throws ActivityNotFoundException and
		// the exception reaches the caller.
		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}

	/**
	 * Runs on a new thread, so the callback also runs on that thread and not on the UI thread.
	 */
	public static void AutoHuodongCountCheck(final LanveriaCallBack callBack) {
		new Thread(){
			public void run() {
				try {
					LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
					// If huodongCountUrl is still null, the concatenation begins with "null", the
					// URL constructor throws MalformedURLException, and control goes to the
					// fallback in the catch block.
					URL url = new URL(huodongCountUrl + huodongAPI + data.getSerializeUrl());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					int code = conn.getResponseCode();
					// Only exactly 200 counts as success; any other status, redirects included,
					// goes to the SecondUrl request.
					if (code == 200) {
						isCountRight = true;
					} else {
						// The fallback does not change isCountRight. It only stores the reply's
						// act_push value, with "&" appended, in huodongUrl, which is the field
						// AutoNetWorkCheck probes next.
						URL url1 = new URL(SecondUrl);
						HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
						conn1.setRequestMethod("GET");
						int code1 = conn1.getResponseCode();
						if (code1 == 200) {
							InputStream inStream = conn1.getInputStream();
							byte[] data1 = convertIsToByteArray(inStream);
							// Bytes are decoded with the platform default charset.
							String json = new String(data1);
							JSONObject obj = new JSONObject(json);
							if (obj.has("act_push")) {
								huodongUrl = obj.getString("act_push") + "&";
							}
						}
					}
				} catch (Exception e) {
					// Repeats the fallback when the first request throws; any failure in this
					// request is dropped silently, leaving isCountRight unchanged.
					try {
						URL url1 = new URL(SecondUrl);
						HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
						conn1.setRequestMethod("GET");
						int code1 = conn1.getResponseCode();
						if (code1 == 200) {
							InputStream inStream = conn1.getInputStream();
							byte[] data1 = convertIsToByteArray(inStream);
							String json = new String(data1);
							JSONObject obj = new JSONObject(json);
							if (obj.has("act_push")) {
								huodongUrl = obj.getString("act_push") + "&";
							}
						}
					} catch (Exception e1) {
					}
				}
				// the one report, whichever path was taken
				callBack.execute(isCountRight);
			}
		}.start();
	}
	
	/**
	 * Has the same first request as AutoHuodongCountCheck but no fallback. A failure posts what=2
	 * to handler, which shows get_act_count_fail on the handler's looper thread, and then the
	 * callback still runs on this worker thread.
	 */
	public static void AutoHuodongCountCheck2(final LanveriaCallBack callBack) {
		new Thread(){
			public void run() {
				try {
					LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
					URL url = new URL(huodongCountUrl + huodongAPI + data.getSerializeUrl());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					int code = conn.getResponseCode();
					if (code == 200) {
						isCountRight = true;
					} else {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				callBack.execute(isCountRight);
			}
		}.start();
	}

	public static boolean isShowHuodong = false;
	public static boolean isShowInputDialog = false;

	/**
	 * Same shape as AutoHuodongCountCheck, but it probes huodongUrl and its fallback reads
	 * index_url. Both methods can overwrite huodongUrl, so the order of the calls decides which
	 * URL the next network probe uses.
	 */
	public static void AutoNetWorkCheck(final LanveriaCallBack callBack) {
		new Thread(){
			public void run() {
				try {
					LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
					URL url = new URL(huodongUrl + huodongAPI + data.getSerializeUrl());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					int code = conn.getResponseCode();
					if (code == 200) {
						isNetWorkRight = true;
					} else {
						URL url1 = new URL(SecondUrl);
						HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
						conn1.setRequestMethod("GET");
						int code1 = conn1.getResponseCode();
						if (code1 == 200) {
							InputStream inStream = conn1.getInputStream();
							byte[] data1 = convertIsToByteArray(inStream);
							String json = new String(data1);
							JSONObject obj = new JSONObject(json);
							// Stored with "&" appended so that huodongAPI and the serialized
							// parameters can follow as query text on the next probe.
							if (obj.has("index_url")) {
								huodongUrl = obj.getString("index_url") + "&";
							}
						}
					}
				} catch (Exception e) {
					try {
						URL url1 = new URL(SecondUrl);
						HttpURLConnection conn1 = (HttpURLConnection) url1.openConnection();
						conn1.setRequestMethod("GET");
						int code1 = conn1.getResponseCode();
						if (code1 == 200) {
							InputStream inStream = conn1.getInputStream();
							byte[] data1 = convertIsToByteArray(inStream);
							String json = new String(data1);
							JSONObject obj = new JSONObject(json);
							if (obj.has("index_url")) {
								huodongUrl = obj.getString("index_url") + "&";
							}
						}
					} catch (Exception e1) {
					}
				}
				// the one report, whichever path was taken
				callBack.execute(isNetWorkRight);
			}
		}.start();
	}
	
	/**
	 * Like AutoNetWorkCheck without the fallback. A failure posts what=1, which shows
	 * network_bad_toast through handler.
	 */
	public static void AutoNetWorkCheck2(final LanveriaCallBack callBack) {
		new Thread(){
			public void run() {
				try {
					LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
					URL url = new URL(huodongUrl + huodongAPI + data.getSerializeUrl());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					int code = conn.getResponseCode();
					if (code == 200) {
						isNetWorkRight = true;
					} else {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				callBack.execute(isNetWorkRight);
			}
		}.start();
	}
	
	
	// 转换为对应的语言类型
	public static void CutLanguge(int i) {
		// 0 is simplified Chinese, 1 Thai, 2 Indonesian, 3 traditional Chinese and 4 English.
		// yinnidating_related_text is set only for 0 and 2, so 1, 3 and 4 keep whatever value it
		// had before. Any other value changes nothing, and language_type is not updated here.
		if (i == 0) {
			check_network = "网络连接出现异常，请检查网络再试！";
			network_bad_toast = "您的网络状况不佳，加载时间过长...";
			close_webview_toast = "再按一次退出活动中心";
			network_error_toast = "获取网络数据异常，请稍后再试！";
			refresh_webview_toast = "刷新成功";
			loading = "加载中...";
			get_act_count_fail = "获取活动数目失败...";
			yinnidating_related_text = "精彩活动";
			webview_network_error_text = "页面访问出现异常,请退出重试!";
		} else if (i == 1) {
			check_network = "การเชื่อมต่อเน็ตผิดปกติ กรุณาตรวจสอบและลองใหม่อีกครั้งค่ะ!";
			network_bad_toast = "เน็ตของคุณไม่ดีค่ะ เวลาในการโหลดนานเกินไป";
			close_webview_toast = "กดอีกครั้งเพื่อออกจากศูนย์กิจกรรมค่ะ";
			network_error_toast = "การรับข้อมูลเน็ตล้มเหลว โปรดลองใหม่อีกครั้งค่ะ!";
			refresh_webview_toast = "รีเฟรชสำเร็จ";
			loading = "กำลังโหลดอยู่...";
			get_act_count_fail = "การโหลดกิจกรรมล้มเหลว...";
			webview_network_error_text = "เข้าเยี่ยมชมหน้าผิดปกติกรุณาเลิกอีกครั้ง!";
		} else if (i == 2) {
			check_network = "Koneksi gagal, harap periksa kembali koneksi kamu!";
			network_bad_toast = "Koneksi gagal, harap periksa kembali koneksi kamu!";
			close_webview_toast = "Tekan lagi untuk keluar dari Pengumuman Event";
			network_error_toast = "Gagal menarik data, silakan coba lagi!";
			refresh_webview_toast = "Refresh berhasil";
			loading = "Loading...";
			get_act_count_fail = "Gagal menarii data event...";
			yinnidating_related_text = "Event Seru";
			webview_network_error_text = "Halaman yang abnormal, exit coba lagi!";
		} else if (i == 3) {
			check_network = "網絡連接出現異常，請檢查網絡再試！";
			network_bad_toast = "您的網絡狀況不佳，加載時間過長...";
			close_webview_toast = "再按一次退出活動中心";
			network_error_toast = "獲取網絡數據異常，請稍後再試！";
			refresh_webview_toast = "刷新成功";
			loading = "加載中...";
			get_act_count_fail = "獲取活動數目失敗...";
			webview_network_error_text = "頁面訪問出現異常，請退出重試！";
		} else if (i == 4) {
			check_network = "Network connection is abnormal, please try again check the network.";
			network_bad_toast = "Your network condition, the loading time is too long...";
			close_webview_toast = "Again according to the exit";
			network_error_toast = "Access to the network data is unusual, please try again later.";
			refresh_webview_toast = "Refresh the success";
			loading = "Loading ...";
			get_act_count_fail = "Failed to get activity number...";
			webview_network_error_text = "There was an error accessing the page. Please exit and try again!";
		}
	}

	public static void CutService(int i) {
		//将url的地址切换
		StaticParameter.service_cut = i;
		// 1 selects fixed endpoints, the same ones the fields start with; 0 builds the activity
		// endpoints from url. Any other value leaves every endpoint as it was.
		if (i == 1) {
			StaticParameter.current_url = "http://192.168.204.68/operating/web/index.php";
			StaticParameter.get_related = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid=" + appid + "&";
			StaticParameter.FirstUrl = "http://192.168.204.68/operating/web/index.php?m=activities&p=index&appid=" + appid + "&";
			StaticParameter.CountUrl = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid=" + appid + "&";
			StaticParameter.SendPHPUrl = "http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid=" + appid + "&";
			StaticParameter.SecondUrl = "http://192.168.204.70/apps/interface.php?m=apps&p=data&appid=" + appid + "&";
		} else if (i == 0) {
			if (url != null) {
				current_url = url;
				// With url "U" this gives "U/?m=activities&p=actrelated&appid=" + appid + "&";
				// appid is read at this point, so values set after class loading take effect here.
				StaticParameter.get_related = url + "/?m=activities&p=actrelated&appid=" + appid + "&";
				StaticParameter.FirstUrl = url + "/?m=activities&p=index&appid=" + appid + "&";
				StaticParameter.CountUrl = url + "/?m=activities&p=actrelated&appid=" + appid + "&";
				StaticParameter.SendPHPUrl = "http://service.example/interface.php?m=data&p=initdata&appid=" + appid + "&";
				StaticParameter.SecondUrl = "http://service.example/interface.php?m=apps&p=data&appid=" + appid + "&";
			} else {
				// Without url the endpoints keep their previous values; the hint_cut_url text is
				// sent to handler as a what=3 toast.
				Message msg = StaticParameter.handler.obtainMessage();
				msg.what = 3;
				msg.obj = hint_cut_url;
				StaticParameter.handler.sendMessage(msg);
			}
		}
		
		Log.d(TAG, "修改获取强推数据的标志位为false");
		// Cleared on every call, whichever branch ran.
		has_get_related = false;
	}

	/**
	 * The local variable hides the static deviceno field, so that field is not updated. If
	 * getDeviceId throws, for example SecurityException without the phone-state permission, the
	 * result is ""; if it returns null, null is returned.
	 */
	public static String getDeviceNo(Context context) {
		String deviceno = "";
		try {
			deviceno = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {

		}
		return deviceno;
	}

	/**
	 * Created during class loading with the no-argument constructor, so it binds to the Looper of
	 * the thread that first touches this class. Each message it gets is a toast: 1 a failed
	 * network probe, 2 a failed activity count, 3 the text in obj.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Toast.makeText(_context, network_bad_toast, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(_context, get_act_count_fail, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// A toast of the text in obj, posted by the SDK's views and requests.
					Toast.makeText(_context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					break;
				default:
					// Other what values go to the base Handler, whose handleMessage does nothing.
					super.handleMessage(msg);
					break;
			}
		}
	};

	public static boolean checkNetWorkInfo(Context context) {
		// For these three appid values it returns true without asking the system.
		if (appid.equalsIgnoreCase("9802")||appid.equalsIgnoreCase("9006")||appid.equalsIgnoreCase("9007")) {
			return true;
		}
		// Defaults to connected: a null ConnectivityManager, or a device with no info for either
		// mobile or Wi-Fi, reports true.
		boolean is_success = true;

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				NetworkInfo.State mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				NetworkInfo.State wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				// false only when both states are DISCONNECTED, DISCONNECTING or UNKNOWN;
				// CONNECTING or SUSPENDED count as connected. Example: mobile SUSPENDED with Wi-Fi
				// DISCONNECTED gives true.
				if ((mobile == NetworkInfo.State.DISCONNECTED || mobile == NetworkInfo.State.DISCONNECTING || mobile == NetworkInfo.State.UNKNOWN) && (wifi == NetworkInfo.State.DISCONNECTED || wifi == NetworkInfo.State.DISCONNECTING || wifi == NetworkInfo.State.UNKNOWN)) {
					is_success = false;
				}
			}
		}
		return is_success;
	}

	/**
	 * Returns a list of maps with the keys id, title, icon and details. It returns null, not an
	 * empty list, when actList is missing or empty and also on a JSONException, and only the empty
	 * case sets huodong_count_flag.
	 */
	public static List getDataList(String value) {
		List listData = new ArrayList();
		try {
			JSONObject jsonObject = new JSONObject(value);
			String cdn = jsonObject.optString("cdn");
			JSONArray jsonArray = jsonObject.optJSONArray("actList");
			// a reply without the list counts as an empty one
			if (jsonArray == null || jsonArray.length() == 0) {
				huodong_count_flag = NOT_ACTIVITY_FLAG;
			} else if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.optJSONObject(i);

					String id = jo.optString("id");
					String title = jo.optString("title");
					// optString gives "" for a missing key, so with cdn "C/" and icon "a.png" the
					// result is "C/a.png", and with no cdn it is just "a.png".
					String icon = cdn + jo.optString("icon");
					String detail = jo.optString("details");

					HashMap mapData = new HashMap();
					mapData.put("id", id);
					mapData.put("title", title);
					mapData.put("icon", icon);
					mapData.put("details", detail);
					listData.add(mapData);
				}
				return listData;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getNetWorkAccess(Context context) {
		// These three appid values get "UNKNOWN" without any system query.
		if(appid.equalsIgnoreCase("9802")||appid.equalsIgnoreCase("9006")||appid.equalsIgnoreCase("9007")){
			return "UNKNOWN";
		}
		String result = "UNKNOWN";
		NetworkInfo.State mobile = null;
		NetworkInfo.State wifi = null;
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
			mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		}
		// Mobile is checked first: a CONNECTED mobile network yields "WLAN" even when Wi-Fi is
		// also connected, a CONNECTED Wi-Fi alone yields "WIFI", and anything else keeps
		// "UNKNOWN".
		if (mobile == NetworkInfo.State.CONNECTED) {
			result = "WLAN";
		} else if (wifi == NetworkInfo.State.CONNECTED) {
			result = "WIFI";
		}
		return result;
	}
	
	/**将流转换成数组的方法**/
	public static byte[] convertIsToByteArray(InputStream inStream) {
		// Copies the stream in 1024-byte chunks until read returns -1. On an IOException it
		// returns the bytes read so far and skips the close, so callers that own the stream, as
		// checkHuodongCount does, close it again in their own finally.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			inStream.close();
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
	/**活动相关的内容**/
	public static void getData(){
		// Reapplies the current service_cut so the endpoints reflect the current url and appid. As
		// a side effect this clears has_get_related and, with service_cut 0 and no url, shows the
		// hint toast.
		CutService(StaticParameter.service_cut);
		// The list address comes from Config, not from the fields above; with none set, nothing is
		// fetched.
		String url = Config.getAct_list_url();
		L.d(TAG, "getData活动中心列表数据地址:" + url);
		if(url==null||url.isEmpty()){
			L.e(TAG, "未设置url");
		}else{
			NetWrokRunnable runnable = new NetWrokRunnable(url,new NetworkCallBack() {
				@Override
				public void loadJsonDataSuccess(String result) {
					L.d(TAG,"活动中心列表数据:"+result.toString());
					// Assigned from the network callback thread; getDataList gives null for an
					// empty list. On failure the previous list stays in place.
					huodong_listdata = getDataList(result);
				}
				@Override
				public void loadJsonDataFailure() {
					L.e(TAG,"获取活动中心具体数据操作出现错误.");
				}
			});
			ThreadPoolFactory.getThreadPool().execute(runnable);
		}
	}
	
	/**
	 * When Config has no list URL, only a log line is written and callBack is never called, so
	 * callers waiting on it get no result.
	 */
	public static void getDataForComplete(final LanveriaAPI.HuodongFlagCallBack callBack){
		CutService(StaticParameter.service_cut);
		String url = Config.getAct_list_url();
		L.d(TAG, "getDataForComplete活动中心列表数据地址:" + url);
		if(url==null||url.isEmpty()){
			L.e(TAG, "未设置url");
		}else{
			NetWrokRunnable runnable = new NetWrokRunnable(url,new NetworkCallBack() {
				@Override
				public void loadJsonDataSuccess(String result) {
					L.d(TAG,"活动中心列表数据:"+result.toString());
					// checkHuodongCount runs on the thread that delivers the network result.
					checkHuodongCount(result,callBack);
				}
				@Override
				public void loadJsonDataFailure() {
					L.e(TAG,"获取活动中心具体数据操作出现错误.");
					callBack.LoadedFailed("获取活动中心具体数据操作出现错误.");
				}
			});
			ThreadPoolFactory.getThreadPool().execute(runnable);
		}
	}
	
	/**
	 * Reports exactly one of LoadedSuccess or LoadedFailed for most inputs. The callback is
	 * invoked before huodong_count_flag is updated and before the id file is rewritten, so code
	 * inside the callback still sees the old flag.
	 */
	public static void checkHuodongCount(String result,LanveriaAPI.HuodongFlagCallBack back){
		try {
			FileCache fileCache = new FileCache(_context);
			try {
				JSONObject json = new JSONObject(result);
				// A reply without actList gives null here; the length call then throws, and the
				// outer catch reports LoadedFailed.
				JSONArray local_jsonArray = json.optJSONArray("actList");
				if (local_jsonArray.length() != 0) {
					InputStream in = null;
					JSONArray jsonArray = new JSONArray();
					List localhuodongIds = new ArrayList();
					List huodongIds = new ArrayList();
					// The saved file is a JSON array of integer ids written by
					// writeToHuodongIdFile on an earlier call.
					File f = fileCache.getFile("huodongArray");
					// A null or empty file (no ids saved) is handled as "everything is new" in the
					// else branch further down.
					if (f != null && f.length() > 0) {
						L.d(TAG, "本地文件进入梳理");
						if (f.exists()&& f.length() > 0) {
							L.d(TAG, "开始梳理");
							try {
								in = new FileInputStream(f);
								// 得到文件的二进制数据
								byte[] data = convertIsToByteArray(in);
								// 得到字符串数据
								String jsonString = new String(data);
								JSONArray localjsonArray = new JSONArray(jsonString);
								for (int i = 0; i < localjsonArray.length(); i++) {
									int local_huodong_id = localjsonArray.getInt(i);
									L.d(TAG, "本地集合添加活动号"+ local_huodong_id);
									localhuodongIds.add(local_huodong_id);
								}
								L.d(TAG, "检查本地集合为:"+localhuodongIds.toString());
								
								L.d(TAG, "活动中心列表有"+ local_jsonArray.length()+"个");
								if (local_jsonArray.length() > 0) {
									// 获取活动的数目
									for (int i = 0; i < local_jsonArray.length(); i++) {
										JSONObject jo = local_jsonArray.optJSONObject(i);
										String id = jo.optString("id");
										// Ids are parsed as ints. A non-numeric id throws into the
										// inner catch, which only logs, so back receives neither
										// callback.
										huodongIds.add(Integer.parseInt(id));
										L.d(TAG, "平台集合添加活动号:"+ Integer.parseInt(id));
										jsonArray.put(Integer.parseInt(id));
									}
								}
								L.d(TAG, "检查平台集合:"+ huodongIds.toString());
								L.d(TAG, "检查平台jsonArray:"+ jsonArray.toString());
								// Only ids added on the server count. Example: saved [3,5] with
								// server [5,7] finds 7, reports NEW and saves [5,7]; saved [3,5]
								// with server [5] reports HAS and saves [5], because removed ids
								// are ignored.
								for (Iterator it = huodongIds.iterator(); it.hasNext();) {
									int huodong_id = (Integer) it.next();
									if (!localhuodongIds.contains(huodong_id)) {
										L.d(TAG, "有新活动");
										back.LoadedSuccess(NEW_ACTIVITY_FLAG);
										huodong_count_flag = NEW_ACTIVITY_FLAG;
										fileCache.writeToHuodongIdFile(jsonArray,"huodongArray");
										// The return still passes through the finally block, so
										// the file stream is closed.
										return;
									}
								}
								L.d(TAG, "有活动");
								back.LoadedSuccess(HAS_ACTIVITY_FLAG);
								huodong_count_flag = HAS_ACTIVITY_FLAG;
								fileCache.writeToHuodongIdFile(jsonArray,"huodongArray");
							} catch (Exception e) {
								e.printStackTrace();
								L.d(TAG, "getHuodongIdFile has error:"+ e.toString());
							} finally {
								if (in != null) {
									try {
										in.close();
									} catch (IOException e) {
										e.printStackTrace();
										L.d(TAG, "getHuodongIdFile close input error:" + e.toString());
									}
								}
							}

						} else {
							// An empty file goes to the branch for no file, so this is not reached.
							L.d(TAG, "文件不为空,但没内容");
							back.LoadedSuccess(NOT_ACTIVITY_FLAG);
						}
					} else {
						// With no saved ids, every listed activity counts as new, and all their
						// ids are written so the next check can compare against them.
						back.LoadedSuccess(NEW_ACTIVITY_FLAG);
						huodong_count_flag = NEW_ACTIVITY_FLAG;
						L.d(TAG, "本地无活动记录文件,活动中心列表有"+ local_jsonArray.length()+"个");
						if (local_jsonArray.length() > 0) {
							// 获取活动的数目
							for (int i = 0; i < local_jsonArray.length(); i++) {
								JSONObject jo = local_jsonArray.optJSONObject(i);
								String id = jo.optString("id");
								jsonArray.put(Integer.parseInt(id));
							}
						}
						fileCache.writeToHuodongIdFile(jsonArray,"huodongArray");
					}
				} else {
					// An empty list clears the saved ids, so the next non-empty list is reported
					// as NEW.
					back.LoadedSuccess(NOT_ACTIVITY_FLAG);
					fileCache.clearHuodongIdCache();
					huodong_count_flag = NOT_ACTIVITY_FLAG;
				}
			} catch (Exception e) {
				e.printStackTrace();
				back.LoadedFailed(e.toString());
				L.d(TAG, "checkHuodongId has error:" + e.toString());
			}
		} finally {
		}
	}
}
