/*
 * Exposes a singleton facade that shows promotional and event pages in popup windows, plus a
 * nested LanveriaData class that holds session parameters and runs the background HTTP requests
 * behind them. Almost all state lives in static fields of StaticParameter, which both classes read
 * and write. getInstance needs an Activity; it configures screen metrics and the global image
 * loader. Popup requests become Handler messages that choose a window type for PopupwindowManager.
 * LanveriaData setters fill in the session fields, InitAllUrl loads the endpoint URLs, and finish
 * checks the fields, builds the request strings, fetches the push data and the event count, and
 * reports results to a Lua bridge class through reflection.
 */
package com.solmelor.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.jsontoview.Main;
import com.lanveria.jsontoview.cache.disck.FileCache;
import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.util.NetWorkUtil;
import com.solmelor.base.LanveriaCallBack;
import com.solmelor.base.CloseCallBack;
import com.solmelor.base.JSONHelper;
import com.solmelor.base.PushCallBack;
import com.solmelor.window.HuodongPopuWindow;
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.LeftRelatedHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;
import com.solmelor.window.SubHuodongPopuWindow;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Construction is private, so the only way in is getInstance. The constructor casts its context to
 * Activity, so passing an Application or Service context fails with a ClassCastException.
 */
public class LanveriaAPI {

	public static final String TAG = "LanveriaAPI";
	/**
	 * The context from the first getInstance call. The handler later casts it to Activity for
	 * every popup, so it stays bound to that one Activity.
	 */
	Context _context;

	private static LanveriaAPI instance = null;
	/**
	 * Overwritten from the shared static mid at the start of every handler message, then passed to
	 * each popup.
	 */
	String mid = "";
	/**
	 * Passed as it stands to every showPopupWindow call made from the handler.
	 */
	HashMap<String, HashMap<String, Integer>> _huodong_hashmap;
	protected static final int HUODONG_LIST_DATA = 4;

	private LanveriaData lanveria_data = null;

	// 构造方法
	private LanveriaAPI(Context c) {
		_context = c;
		StaticParameter._context = c;
		// Runs synchronously inside getInstance, so screen metrics and the image loader are ready
		// before the singleton is returned.
		init_sdk2((Activity)c);
	}

	
	/**
	 * Records the raw display size, derives a design reference size from the orientation, and sets
	 * up Universal Image Loader once for the process. It is public, so calling it again rewrites
	 * these values and re-inits the loader configuration.
	 */
	public void init_sdk2(Activity c){
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);  
		int width = wm.getDefaultDisplay().getWidth();  
		int height = wm.getDefaultDisplay().getHeight();
		StaticParameter.screen_width = width;
		StaticParameter.screen_height = height;
		// Measures the default text size from a fresh Paint so that scaled text can be computed
		// relative to it.
		StaticParameter.default_textsize = new Paint().getTextSize();

		// Debug logging starts off; LanveriaData.set_debug_toast_show can turn it on later.
		L.isDebug=false;
		
		DynamicView.context = c;
		// The reference size depends only on orientation at init time. For example, a 1920x1080
		// display counts as landscape and gets 1280x800, while a 1080x1920 display gets 480x800.
		// set_standard_screen can overwrite this later.
		if (width>height) {
			StaticParameter.standard_width = 1280;
			StaticParameter.standard_height = 800;
		}else{
			StaticParameter.standard_width = 480;
			StaticParameter.standard_height = 800;
		}
		// 图片加载器配置
		File imageCacheDir = StorageUtils.getCacheDirectory(c);
		// These display defaults apply to every load that does not pass its own options: cache in
		// memory and on disk, honour EXIF rotation, and stretch the image to the exact target
		// size.
		DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)// 设置下载的图片是否缓存在手机的SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)// 是否在加载图片前重置ImageView
				.build();// 创建配置过的DisplayImageOptions对象
		// Uses 3 loader threads, a 2 MB frequency-limited memory cache, and an unlimited disk
		// cache in the app cache directory with MD5 file names. The most recently queued task runs
		// first (LIFO). Downloads use a 5 s connect timeout and a 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				c)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.diskCache(new UnlimitedDiskCache(imageCacheDir))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)// 内部处理图像任务
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(mDisplayImageOptions)
				.imageDownloader(
						new BaseImageDownloader(c, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();

		ImageLoader instance = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so this configuration applies to every image
		// load in the app.
		instance.init(config);
		// Turns off the image library's own log output globally, after the loader has been
		// initialised.
		com.nostra13.universalimageloader.utils.L.disableLogging();
	}

	/**
	 * 显示界面的处理，不可外部调用
	 */
	private Handler handler = new Handler() {
		// The handler is created with the no-argument constructor, so it is bound to the Looper of
		// the thread that built the singleton. Every popup is therefore shown on that thread.
		// Message codes: what 1 is the full event page, 2 is a sub page, and 3 is an ad page whose
		// arg1 picks between two window types.
		public void handleMessage(Message msg) {
			// The new LanveriaData has no state of its own for mid. getMid reads the static field
			// shared by all instances, so it returns the last value passed to setMid.
			LanveriaData mLanveriaData = new LanveriaData(_context);
			mid = mLanveriaData.getMid();

			switch (msg.what) {
			case 1:// 显示WEBVIEW界面
				if (StaticParameter.checkNetWorkInfo(_context)) {

					StaticParameter.isfullscreen = true;// 弹出全屏界面
					// Window type 11 loads the query string that display() stored in huodongAPI
					// just before sending this message.
					PopupwindowManager.getInstance().showPopupWindow(
							(Activity) _context,
							11,
							StaticParameter.huodongAPI, mid, 0, _huodong_hashmap);

				} else {
					// Without a connection, only a toast is shown and nothing is queued.
					Toast.makeText(_context, StaticParameter.check_network,
							Toast.LENGTH_LONG).show();
				}
				break;

			case 2:// 显示WEBVIEW子界面
				StaticParameter.isfullscreen = false;// 弹出子活动界面
				// Unlike case 1, there is no network check here. The query string is rebuilt on
				// the spot, and arg1 is forwarded as the popup's integer argument.
				PopupwindowManager.getInstance().showPopupWindow(
						(Activity) _context,
						12,
						mLanveriaData.getAPIUrl(), mid, msg.arg1, _huodong_hashmap);
				break;
			case 3:// 显示公告广告
				// arg1 comes from SingleDisplay. A value of 1 (closeflag false) opens window type
				// 13 non-fullscreen. Any other value opens type 14 fullscreen. msg.obj holds the
				// ad URL.
				if (msg.arg1 == 1) {
					StaticParameter.isfullscreen = false;
					PopupwindowManager.getInstance().showPopupWindow(
							(Activity) _context,
							13,
							String.valueOf(msg.obj), mid, 0, _huodong_hashmap);

				} else {
					StaticParameter.isfullscreen = true;
					PopupwindowManager.getInstance().showPopupWindow(
							(Activity) _context,
							14,
							String.valueOf(msg.obj), mid, 0, _huodong_hashmap);

				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取BoyaaAPI实例
	 */
	public static LanveriaAPI getInstance(Context context) {

		// Double-checked on the class lock. Once an instance exists, later calls skip this block
		// and ignore their context argument entirely.
		if (instance == null) {
			synchronized (LanveriaAPI.class) {
				if (instance == null) {
					instance = new LanveriaAPI(context);
					StaticParameter._context = context;
				}
			}
			//初始化屏幕像素 
			WindowManager wm = (WindowManager)StaticParameter._context.getSystemService(Context.WINDOW_SERVICE);  
			// Reads the display size again, through the stored static context. This happens only
			// on the call that created the instance.
			int width = wm.getDefaultDisplay().getWidth();  
			int height = wm.getDefaultDisplay().getHeight();
			StaticParameter.screen_width = width;
			StaticParameter.screen_height = height;
			
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
		}
		return instance;
	}

	/**
	 * Static and starting at 0, so the first display(Activity) call always passes the debounce
	 * check.
	 */
	private static long lastClickTime;

	/**
	 * Lazily creates one LanveriaData per LanveriaAPI. The lock is on LanveriaData.class, not on this
	 * instance.
	 */
	public LanveriaData getLanveriaData(Context context) {
		// The first caller's context is kept. A later call with another context still returns the
		// original instance.
		if (lanveria_data == null) {
			synchronized (LanveriaData.class) {
				if (lanveria_data == null) {
					lanveria_data = new LanveriaData(context);
					StaticParameter._context = context;
				}
			}
		}
		return lanveria_data;
	}

	/**
	 * 根据设置切换语言环境
	 */
	public static void init_language() {
		// Reapplies whatever language index was last stored, for example by
		// LanveriaData.set_language.
		StaticParameter.CutLanguge(StaticParameter.language_type);
	}

	/**
	 * 读取本地缓存中记录的强推日期和已弹出次数
	 */
	private void getLimitPushData() {

		// Loads the current date and the stored daily push record into StaticParameter.
		// isLimitedPush only compares these fields, so this must run first, as related() does.
		Calendar c = Calendar.getInstance();
		StaticParameter.now_year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January becomes 1 here, which matches the month values
		// written to the push file.
		StaticParameter.now_month = c.get(Calendar.MONTH) + 1;
		StaticParameter.now_day = c.get(Calendar.DAY_OF_MONTH);

		FileCache mFileCache = new FileCache(_context);

		// The record is keyed per app and per push event, for example appid "10" and push_actid
		// "55" give "10_55". A new actid therefore starts with no record.
		String pushFile = mFileCache.getStringFile(StaticParameter.appid + "_"
				+ StaticParameter.push_actid);
		// No stored record: all fields are zeroed, and isLimitedPush reads that all-zero state as
		// "never shown".
		if (pushFile == null) {
			StaticParameter.yearPush = 0;
			StaticParameter.countPush = 0;
			StaticParameter.monthPush = 0;
			StaticParameter.dayPush = 0;
			StaticParameter.ratePush = 0;
			L.d(TAG, "还没有存储强推数据");
		} else if (!(pushFile == null) && pushFile.length() > 0) {
			try {
				// Fields are assigned in order. If a later key is missing, the earlier ones keep
				// their new values and the rest keep their old ones.
				JSONObject pushJSON = new JSONObject(pushFile);
				StaticParameter.yearPush = Integer.parseInt(pushJSON
						.getString("year"));
				StaticParameter.countPush = Integer.parseInt(pushJSON
						.getString("count"));
				StaticParameter.monthPush = Integer.parseInt(pushJSON
						.getString("month"));
				StaticParameter.dayPush = Integer.parseInt(pushJSON
						.getString("day"));
				StaticParameter.ratePush = Integer.parseInt(pushJSON
						.getString("record"));
				L.d(TAG, "获取到的数据为:" + StaticParameter.countPush + "次"
						+ StaticParameter.yearPush + "年"
						+ StaticParameter.monthPush + "月"
						+ StaticParameter.dayPush + "日"
						+ StaticParameter.ratePush + "上次记录的限制次数");

			} catch (JSONException e) {
				e.printStackTrace();
				L.d(TAG, "get the pushData error:" + e.toString());
			}
		}
	}

	/**
	 * 比较当前日期与缓存中的记录，判断强推是否已达到弹出次数限制；
	 * 需要弹出时更新本地记录并返回false
	 */
	private boolean isLimitedPush() {

		// Returns true when the push must be suppressed and false when it should be shown. Every
		// path that allows a show first writes the new count to disk, and a failed write
		// suppresses the show. The all-zero state means no record, so the first show is written
		// with count 1.
		if (StaticParameter.yearPush == 0 && StaticParameter.countPush == 0
				&& StaticParameter.monthPush == 0
				&& StaticParameter.dayPush == 0) {
			/** 没有记录时，直接当做第一次强推写入 */

			String count = Integer.toString(1);
			String year = Integer.toString(StaticParameter.now_year);
			String month = Integer.toString(StaticParameter.now_month);
			String day = Integer.toString(StaticParameter.now_day);
			String record = Integer.toString(StaticParameter.act_push_rate);

			L.d(TAG, "第一次写入的数据为:" + count + "次" + year + "年" + month + "月"
					+ day + "日" + record + "记录当前限制总数");

			boolean flag = FileCache.getInstance().writeToPushFile(count,
					year, month, day, record);

			if (flag) { // 写文件成功后
				// 需要弹出广告
				return false;
			} else { // 写文件失败后
				// 不弹出广告
				return true;
			}
		} else if (StaticParameter.yearPush == StaticParameter.now_year
				&& StaticParameter.monthPush == StaticParameter.now_month
				&& StaticParameter.dayPush == StaticParameter.now_day) {

			// 平台的限制次数有变化时重新记录为第一次
			if (StaticParameter.ratePush != StaticParameter.act_push_rate) {
				L.d(TAG, "强推次数被修改,重新写入第一次");

				String count = Integer.toString(1);
				String year = Integer.toString(StaticParameter.now_year);
				String month = Integer.toString(StaticParameter.now_month);
				String day = Integer.toString(StaticParameter.now_day);
				String record = Integer.toString(StaticParameter.act_push_rate);

				boolean flag = FileCache.getInstance().writeToPushFile(count,
						year, month, day, record);

				if (flag) { // 写文件成功后
					// 需要弹出广告
					return false;
				} else { // 写文件失败后
					// 不弹出广告
					return true;
				}
			} else {
				// Same day and same limit. For example, with rate 3 and a stored count of 3, the
				// push is suppressed. With rate 0, any stored count of 1 or more already
				// suppresses it.
				if (StaticParameter.countPush == StaticParameter.act_push_rate
						|| StaticParameter.countPush > StaticParameter.act_push_rate) {
					// 达到平台设定的限制次数
					// 不能弹出广告
					return true;
				} else {
					// Below the limit, so the count goes up by one. For example, a stored count of
					// 2 with rate 3 writes 3 and allows this show. The next call on the same day
					// then hits the limit.
					int temp = StaticParameter.countPush + 1;
					String count = Integer.toString(temp);
					String year = Integer.toString(StaticParameter.now_year);
					String month = Integer.toString(StaticParameter.now_month);
					String day = Integer.toString(StaticParameter.now_day);
					String record = Integer
							.toString(StaticParameter.act_push_rate);

					L.d(TAG, "本地记录的强推次数小于平台次数,改写为:" + count + "次" + year + "年"
							+ month + "月" + day + "日" + record + "总次数");

					boolean flag = FileCache.getInstance().writeToPushFile(
							count, year, month, day, record);

					if (flag) { // 写文件成功后
						// 需要弹出广告
						return false;
					} else { // 写文件失败后
						// 不弹出广告
						return true;
					}
				}
			}
		} else {
			// 记录的日期与当前日期不符，覆盖记录
			String count = Integer.toString(1);
			// The record is from another day, so the count starts again at 1 for today.
			String year = Integer.toString(StaticParameter.now_year);
			String month = Integer.toString(StaticParameter.now_month);
			String day = Integer.toString(StaticParameter.now_day);
			String record = Integer.toString(StaticParameter.act_push_rate);

			boolean flag = FileCache.getInstance().writeToPushFile(count, year,
					month, day, record);

			if (flag) { // 写文件成功后
				// 需要弹出广告
				return false;
			} else { // 写文件失败后
				// 不弹出广告
				return true;
			}
		}
	}

	/**
	 * 广告
	 * 
	 * @param url
	 *            广告地址
	 * @param closeflag
	 *            是否需要关闭原界面
	 */
	public void SingleDisplay(String url, boolean closeflag) {
		// The service switch runs before the network check, so it applies even when nothing is
		// shown.
		StaticParameter.CutService(StaticParameter.service_cut);
		StaticParameter.need_time = System.currentTimeMillis();
		if (StaticParameter.checkNetWorkInfo(_context)) {
			Message mes = new Message();
			mes.what = 3;
			mes.obj = url;
			// closeflag true becomes arg1 0, which opens fullscreen window type 14. closeflag
			// false becomes arg1 1, which opens non-fullscreen type 13.
			mes.arg1 = closeflag ? 0 : 1;// 传入是否需要关闭原来窗口
			// The popup is shown later on the handler's thread, not inside this call.
			handler.sendMessage(mes);
		} else {
			Toast.makeText(_context, StaticParameter.check_network,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 活动
	 * 
	 */
	public void display() {
		// Clears any earlier act id so that the full event page opens at its start rather than at
		// a specific event.
		StaticParameter.need_time = System.currentTimeMillis();
		StaticParameter.act_id = null;
		StaticParameter.is_act_id = false;
		if (StaticParameter.checkNetWorkInfo(_context)) {
			StaticParameter.CutService(StaticParameter.service_cut);
			// Re-entry guard: once set, later calls do nothing. Nothing in this method clears the
			// flag.
			if (!StaticParameter.isShowHuodong) {
				StaticParameter.isShowHuodong = true;

				LanveriaData mLanveriaData;
				mLanveriaData = new LanveriaData(_context);

				// The index URL and the query string are stored statically before the message is
				// sent, because the handler case reads huodongAPI from StaticParameter.
				StaticParameter.huodongUrl = mLanveriaData.getHuodongUrl();
				StaticParameter.huodongAPI = mLanveriaData.getAPIUrl();
				Message mes = new Message();
				mes.what = 1;
				handler.sendMessage(mes);
			}
		} else {
			Toast.makeText(_context, StaticParameter.check_network,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * MAIN接口
	 * 
	 */
	public void display(Activity activity) {
		long newClickTime = System.currentTimeMillis();
		// The window is measured from the last accepted call, not the last attempt. For example,
		// calls at 1000 ms and 1500 ms: the second is dropped, and a third at 1900 ms passes
		// because 1900 - 1000 = 900.
		if (newClickTime - lastClickTime < 800) {// 忽略快速重复点击
			L.d(TAG, "MAIN快速点击");
			return;
		}
		lastClickTime = newClickTime;

		StaticParameter.need_time = System.currentTimeMillis();
		StaticParameter.act_id = null;
		StaticParameter.is_act_id = false;
		if (StaticParameter.checkNetWorkInfo(_context)) {
			StaticParameter.CutService(StaticParameter.service_cut);
			LanveriaData mLanveriaData;
			mLanveriaData = new LanveriaData(_context);

			StaticParameter.huodongUrl = mLanveriaData.getHuodongUrl();
			StaticParameter.huodongAPI = mLanveriaData.getAPIUrl();
			L.d(TAG, "对比活动数据");
			// Starts a refresh of the event data and then hands control to Main.startSDK, instead
			// of sending a handler message as display() does.
			StaticParameter.getData();
			Main.startSDK(activity);
			
		} else {
			Toast.makeText(_context, StaticParameter.check_network,	Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 跳转指定活动
	 * @param activity
	 * @param act_id
	 */
	public void displayAct(Context activity, String act_id) {
		// The service switch happens even without a network. The context is cast to Activity for
		// Main.enter, so a non-Activity context fails here.
		StaticParameter.CutService(StaticParameter.service_cut);
		if (StaticParameter.checkNetWorkInfo(_context)) {
			Main.enter((Activity)activity, act_id);

		} else {
			Toast.makeText(_context, StaticParameter.check_network,	Toast.LENGTH_LONG).show();
		}
		
	}

	
	/**
	 * 强推，可弹多次
	 * 
	 */
	public void related(int num, Activity activity) {
		// Shows the forced push at most rate times per day. It only works after finish's
		// background request has set has_related_data. Otherwise the related cache is cleared and
		// nothing is shown.
		StaticParameter.CutService(StaticParameter.service_cut);
		if (StaticParameter.checkNetWorkInfo(activity)) {
			if (StaticParameter.has_related_data) {
				// The order matters: the stored record must be loaded before isLimitedPush
				// compares it. The limit check also writes the incremented count, before any UI
				// appears.
				getLimitPushData();
				if (isLimitedPush()) {
					L.d(TAG, "related dialog be limited");
				} else {
					// When a CDN base is already known, the push opens at once. Otherwise the home
					// data is fetched first and the push opens in that callback.
					if (StaticParameter.CDN != null
							&& !("".equals(StaticParameter.CDN))) {
						Main.abs_pushSDK(activity, num);
					} else {
						// If this fetch fails, the push is silently skipped. The daily count
						// written by isLimitedPush is not rolled back.
						NetWorkUtil.getHomeData(new NetworkCallBack() {

							@Override
							public void loadJsonDataSuccess(String data) {
								Main.abs_pushSDK(activity, num);
							}

							@Override
							public void loadJsonDataFailure() {

							}
						});
					}
				}
			} else {
				FileCache.getInstance().clearRelatedCache();
			}
		} else {
			Toast.makeText(activity, StaticParameter.check_network,
					Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Returns the file cache's own success flag for removing the stored event-id cache.
	 */
	public boolean clearActIdCache() {
		FileCache mFileCache=FileCache.getInstance();
		boolean flag=mFileCache.clearHuodongIdCache();
		return flag;
	}

	public void clearRelatedCache(){
		FileCache.getInstance().clearRelatedCache();
	}

	public void dismiss(int mIntent) {
		// Only one window is closed, chosen by the first flag that is set, in this order: type 11
		// main, type 14, type 13, and otherwise type 12 sub. A missing window is skipped without
		// error.
		if (StaticParameter.has_show_huodong) {
			if (StaticParameter.isHuodongWindow) {
				HuodongPopuWindow mpopwindow = (HuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(11);
				if (mpopwindow != null) {
					mpopwindow.close(mIntent);
				}
			} else if(StaticParameter.isLeftHuodongWindow) {
				LeftHuodongPopuWindow mpopwindow = (LeftHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(14);
				if (mpopwindow != null) {
					mpopwindow.close(mIntent);
				}
			}else if(StaticParameter.isLeftRelatedHuodongWindow){
				LeftRelatedHuodongPopuWindow mpopwindow = (LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(13);
				if (mpopwindow != null) {
					mpopwindow.close(mIntent);
				}
			}else {
				SubHuodongPopuWindow mpopwindow = (SubHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(12);
				if (mpopwindow != null) {
					mpopwindow.close(mIntent);
				}
			}
			
		}
		// Runs even when no event window is marked as shown.
		Constants.close();
	}

	/**
	 * 手动关闭强推(中转)界面
	 */
	public void dismissCenter() {
		// Clearing the reference after dismissing makes a second call a no-op. The same pattern is
		// used in the two methods below.
		if (StaticParameter.centerDialog != null) {
			StaticParameter.centerDialog.dismiss();
			StaticParameter.centerDialog = null;
		}
	}

	/**
	 * 手动关闭强推(全屏)界面
	 */
	public void dismissAbs_Related() {
		if (StaticParameter.abs_relatedDialog != null) {
			StaticParameter.abs_relatedDialog.dismiss();
			StaticParameter.abs_relatedDialog = null;
		}
	}

	/**
	 * 手动关闭强推界面
	 */
	public void dismissRelated() {
		if (StaticParameter.relatedDialog != null) {
			StaticParameter.relatedDialog.dismiss();
			StaticParameter.relatedDialog = null;
		}
	}

	/**
	 * 返回给lua列表活动数据
	 */
	public List getHuodongListData() {
		// Returns the cached list when it exists. Otherwise it starts a data refresh and returns
		// null, so the caller gets data only on a later call after the refresh has filled the
		// list.
		List data = null;
		if (StaticParameter.huodong_listdata != null && !"".equals(StaticParameter.huodong_listdata)) {
			data = StaticParameter.huodong_listdata;
		} else {
			StaticParameter.getData();
		}
		return data;
	}

	/**
	 * 获取活动点击的状况
	 */
	public void getHuodongFlag(HuodongFlagCallBack huodongflag) {
		// The callback is handed to StaticParameter, which reports a status code or an error text
		// when the data request completes.
		StaticParameter.getDataForComplete(huodongflag);
	}

	/**
	 * 获取关闭按钮的点击
	 */
	public void getCloseCallBack(CloseCallBack close) {
		// Only one close callback is kept. Each call replaces the previous one.
		StaticParameter.close = close;
	}

	/**
	 * 获取关闭强推按钮的点击
	 */
	public void getRelatedCloseCallBack(CloseCallBack single_close) {
		StaticParameter.single_close = single_close;
	}

	/**
	 * 修改网络错误提示框内容
	 * @param text 提示框的内容
	 */
	public void set_network_error_toast(String text) {
		StaticParameter.network_error_toast = text;
	}

	/**
	 * 设置Loading的背景图片，进场动画，动画和按钮背景图片
	 * @param layout_bg Loading 的背景图片
	 * @param loading_dialog_show Loading 进场动画
	 * @param loading_dialog_show_anim Loading 动画
	 * @param loading_button_bg Loading按钮的背景图片
	 */
	public void set_loading(int layout_bg, int loading_dialog_show,
			int loading_dialog_show_anim, int loading_button_bg) {
		// Sets all four loading resources at once. Each can also be overridden on its own with the
		// setters below.
		StaticParameter.loading_dialog_bg = layout_bg;
		StaticParameter.loading_dialog_show = loading_dialog_show;
		StaticParameter.loading_dialog_show_anim = loading_dialog_show_anim;
		StaticParameter.loading_button_bg = loading_button_bg;
	}

	/**
	 * 设置Loading按钮的背景图片
	 * @param button_bg Loading按钮的背景图片
	 */
	public void set_loading_button_bg(int button_bg) {
		StaticParameter.loading_button_bg = button_bg;
	}

	/**
	 * Loading是否可以被取消
	 * @param is_show Loading是否可以被取消 true为可取消
	 */
	public void set_loading_cancel_show(boolean is_show) {
		StaticParameter.is_show_loading_cancel = is_show;
	}

	/**
	 * 设置Loading的背景图片
	 * @param loading_dialog_bg Loading的背景图片
	 */
	public void set_loading_dialog_bg(int loading_dialog_bg) {
		StaticParameter.loading_dialog_bg = loading_dialog_bg;
	}

	/**
	 * 设置Loading进场动画
	 * @param loading_dialog_show Loading进场动画
	 */
	public void set_loading_dialog_show(int loading_dialog_show) {
		StaticParameter.loading_dialog_show = loading_dialog_show;
	}

	/**
	 * 设置Loading动画
	 * @param loading_dialog_show_anim Loading动画
	 */
	public void set_loading_dialog_show_anim(int loading_dialog_show_anim) {
		StaticParameter.loading_dialog_show_anim = loading_dialog_show_anim;
	}

	/**
	 * 设置活动相关
	 * @param layout_bg 主界面加载时的背景图片
	 * @param sub_layout_bg 子界面加载时的背景图片
	 * @param huodong_anim_in 进场动画(资源键)
	 * @param huodong_anim_out 退场动画(资源键)
	 */
	public void set_huodong(int layout_bg, int sub_layout_bg,
			int huodong_anim_in, int huodong_anim_out) {
		StaticParameter.huodonglayoutbg = layout_bg;
		StaticParameter.sub_huodonglayoutbg = sub_layout_bg;
		StaticParameter.huodong_anim_in = huodong_anim_in;
		StaticParameter.huodong_anim_out = huodong_anim_out;
	}

	/**
	 * DISPLAY界面加载时的背景图片
	 * @param layout_bg 加载时的背景图片
	 */
	public void set_huodong_layout_bg(int layout_bg) {
		StaticParameter.huodonglayoutbg = layout_bg;
	}

	/**
	 * 子界面加载的时候背景图片
	 * @param sub_layout_bg 子界面加载的时候的背景图片
	 */
	public void set_sub_huodong_layout_bg(int sub_layout_bg) {
		StaticParameter.sub_huodonglayoutbg = sub_layout_bg;
	}

	/**
	 * 进场动画
	 * @param huodong_anim_in 进场动画(资源键)
	 */
	public void set_huodong_anim_in(int huodong_anim_in) {
		StaticParameter.huodong_anim_in = huodong_anim_in;
	}

	/**
	 * 退场动画
	 * @param huodong_anim_out 退场动画
	 */
	public void set_huodong_anim_out(int huodong_anim_out) {
		StaticParameter.huodong_anim_out = huodong_anim_out;
	}
	
	
	/**
	 * 活动页面点击手机自带返回按键时,是否由SDK内部处理事件
	 * @param isSDK_back true让SDK内部处理返回事件，false让活动外部处理返回事件
	 */
   public void set_huodong_isSDK_back(boolean isSDK_back){
	   StaticParameter.is_sdk_back_button = isSDK_back;
   }
   /**
    * 设置活动界面的位置与大小
    * @param params 活动界面的布局参数
    */
   public void set_huodong_params(ViewGroup.LayoutParams params){
	   StaticParameter.layoutparams = params;
   }
   
   /**
    * 设置没有网络时提示语
    * @param check_network 提示语
    */
   public void set_check_network_toast(String check_network){
	   StaticParameter.check_network = check_network;
   }
   /**
    * 设置关闭广告页提示语
    * @param close_webview_toast 提示语
    */
   public void set_close_webview_toast(String close_webview_toast){
	   StaticParameter.close_webview_toast = close_webview_toast;
   }

   /**
    * 设置重新连接访问网络提示语
    * @param network_bad_toast 提示语
    */
   public void set_network_bad_toast(String network_bad_toast){
	   StaticParameter.network_bad_toast = network_bad_toast;
   }
   /**
    * 设置刷新网页提示语
    * @param refresh_webview_toast 提示语
    */
   public void set_refresh_webview_toast(String refresh_webview_toast){
	   StaticParameter.refresh_webview_toast = refresh_webview_toast;
   }
   /**
    * 设置WebView的超时时限
    * @param timeout 超时时限
    */
   public void set_webview_timeout(long timeout){
	   StaticParameter.Timeout = timeout;
   }
   /**
    * 设置加载中的提示语
    * @param loading 提示语
    */
   public void set_loading_toast(String loading){
	   StaticParameter.loading = loading;
   }
   /**
    * 设置没有数据提示语
    * @param get_act_count_fail 提示语
    */
   public void set_get_act_count_fail_toast(String get_act_count_fail){
	   StaticParameter.get_act_count_fail = get_act_count_fail;
   }

   /**
     * 单击，双击 图片退出界面
     * @param clickFlag true 单击关闭，双击不关闭
     *                   false 双击关闭，单击不关闭
     */
   public void set_close_by_oneClick(boolean clickFlag){
	   StaticParameter.is_close_huodong=clickFlag;
   }

	/**
	 * Holds the session parameters in static fields, so every LanveriaData instance shares them.
	 * Setters also copy each value into StaticParameter.
	 */
	public static class LanveriaData {
		/**
		 * Static, so every LanveriaData instance, including the temporary ones created in the
		 * handler and the display methods, sees the same session values. The public setters write
		 * both here and into StaticParameter.
		 */
		private static String lang;
		private static String mid;
		private static String sitemid;
		private static String usertype;
		private static String api;
		private static String version;
		private static String channeID;
		private static String appid;
		private static String url;
		private static String secret_key;
		private static String deviceno;

		/**
		 * Holds the extra key/value pairs from setHashMap as JSON member fragments, each ending in
		 * a comma. It is spliced into every request string.
		 */
		private static String token = "";

		Context _context;

		/**
		 * Package-private, so outside code gets an instance through LanveriaAPI.getLanveriaData.
		 */
		LanveriaData(Context context) {
			_context = context;
		}

		/**
		 * lua调用的类，接口回调函数使用
		 * @param service_name
		 */
		public void set_lua_class(String service_name){
			// Fully qualified name of the class that SendLua and finish load by reflection. It
			// needs a public no-argument constructor and the method named by set_lua_method,
			// taking two Strings.
			StaticParameter.call_lua = service_name;
		}
		/**
		 * lua调用的方法，接口回调函数使用
		 * @param service_name
		 */
		public void set_lua_method(String service_name){
			StaticParameter.call_lua_method = service_name;
		}
		/**
		 * 当前要调用的lua的service
		 * @param service_name
		 */
		public void set_current_lua_type(String service_name){
			StaticParameter.current_calllua_type = service_name;
		}
		
		/**
		 * Writes only StaticParameter.appid, not the static field that finish checks, so finish
		 * still requires setAppid. The same applies to set_huodong_secret_key and setSecret_key.
		 */
		public void set_huodong_appid(String act_appid){
			StaticParameter.appid=act_appid;
		}
		public void set_huodong_secret_key(String secret_key){
			StaticParameter.secret_key=secret_key;
		}
		
		public void set_wx_app_id(String WX_APP_ID){
			   StaticParameter.WX_APP_ID = WX_APP_ID;
		   }
		
		public void set_qqshare_callback(boolean is_need_qqshare_callback){
			   StaticParameter.is_need_qqshare_callback=is_need_qqshare_callback;
		   }
		
		public void set_alipay_info(String PARTNER, String SELLER){
			   // Builds one query fragment from both values. For example, "p1" and "s1" give
			   // "partner=p1&seller_id=s1".
			   StaticParameter.ALIPAY_INFO="partner="+PARTNER+"&seller_id="+SELLER;
		   }
		
		public void set_standard_screen(int width,int height){
			   // Overrides the orientation-based reference size from init_sdk2, so it must be
			   // called after getInstance to take effect.
			   StaticParameter.standard_width = width;
			   StaticParameter.standard_height = height;
		   }

		public void set_product_id(String product_id){
			   StaticParameter.PRO_ID = product_id;
		   }
		public void set_user_ip(String user_ip){
			   StaticParameter.USER_IP = user_ip;
		   }
		
		public void set_qq_app_id(String QQ_API_ID){
			StaticParameter.QQ_API_ID=QQ_API_ID;
		}
		
		public void set_wb_app_id(String WB_APP_ID){
			StaticParameter.WB_APP_ID=WB_APP_ID;
		}
		
		/**
		 * 语言类型设置
		 * @param language_type
		 */
		public void set_language(int language_type){
			   StaticParameter.language_type = language_type;
			   // Keeps the index as a string as well, for example 2 becomes "2", and then applies
			   // the language at once.
			   lang = ""+language_type;
			   StaticParameter.CutLanguge(StaticParameter.language_type);
		   }
		
		public void set_debug_toast_show(boolean is_show) {
			StaticParameter.is_toast_show = is_show;
			// Also switches the SDK's debug logging, which init_sdk2 turned off.
			L.isDebug = is_show;
		}

		/**
		 * 切换服务
		 * @param i
		 */
		public void cut_service(int i) {
			StaticParameter.CutService(i);
		}

		/**
		 * Runs on a new thread. The GET URL is the count endpoint, followed by the current query
		 * string, followed by the signature. Only a 200 reply with an integer "act_num" reaches
		 * SendLua. Other codes and any exception end with nothing sent to Lua.
		 */
		final void HuodongCount() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						URL url = new URL(StaticParameter.huodongCountUrl
								+ StaticParameter.huodongAPI
								+ getSerializeUrl());
						HttpURLConnection openConnection = (HttpURLConnection) url
								.openConnection();
						openConnection.setRequestMethod("GET");
						int code = openConnection.getResponseCode();
						if (code == 200) {
							InputStream is = openConnection.getInputStream();
							byte[] convertIsToByteArray = convertIsToByteArray(is);
							// The bytes are decoded with the platform default charset.
							String result = new String(convertIsToByteArray);
							JSONObject json = new JSONObject(result);
							int num = json.getInt("act_num");
							SendLua(num);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			}).start();

		}

		/**
		 * Reads in 1 KB chunks until end of stream and closes the stream itself. If an IOException
		 * occurs, the bytes read so far are returned instead of an error.
		 */
		final byte[] convertIsToByteArray(InputStream is) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int temp = -1;
			try {
				while ((temp = is.read(buffer)) != -1) {
					baos.write(buffer, 0, temp);
				}
				is.close();
				baos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return baos.toByteArray();
		}

		private String getAppid() {
			return appid;
		}
		private String getApi() {
			return api;
		}

		/**
		 * Writes both copies: the static field checked by finish, and StaticParameter.appid used
		 * by the signature and the URLs.
		 */
		public void setAppid(String strAppid) {
			appid = strAppid;
			StaticParameter.appid = strAppid;
		}
		public void setChanneID(String strChannelID) {
			channeID = strChannelID;
			StaticParameter.channeID = strChannelID;
		}

		public void setApi(String apistr) {
			api = apistr;
			StaticParameter.api = apistr;
		}

		public void setUsertype(String usertypestr) {
			usertype = usertypestr;
			StaticParameter.usertype = usertypestr;
		}

		public void setVersion(String versionstr) {
			version = versionstr;
			StaticParameter.verision = versionstr;
		}

		public void setMid(String midStr) {
			mid = midStr;
			StaticParameter.mid = midStr;
		}

		public void setSitemid(String sitemidStr) {
			sitemid = sitemidStr;
			StaticParameter.sitemid = sitemidStr;
		}
		/**
		 * Both copies are needed: finish checks the local field, and getSerializeUrl signs with
		 * the StaticParameter one.
		 */
		public void setSecret_key(String secret_keyStr) {
			StaticParameter.secret_key = secret_keyStr;
			secret_key = secret_keyStr;
		} 
		public void setDeviceno(String devicenoStr) {
			deviceno = devicenoStr;
			StaticParameter.deviceno = devicenoStr;
		}

		public void setUrl(String urlstr) {
			url = urlstr;
			StaticParameter.url = urlstr;
		}

		/**
		 * A null map leaves the current token unchanged. A non-null map, even an empty one,
		 * replaces it, so an empty map clears all extra parameters.
		 */
		public void setHashMap(HashMap<String, String> mHashmap) {
			if (mHashmap == null) {
				return;
			}

			Iterator<Map.Entry<String, String>> entrySet = mHashmap.entrySet()
					.iterator();
			token = "";
			while (entrySet.hasNext()) {
				Map.Entry<String, String> next = entrySet.next();
				// A null key or value throws a NullPointerException here, and the token is left
				// half built.
				String key = next.getKey().toString();
				String value = next.getValue().toString();

				token = token + "" + "\"" + key + "\":" + "\"" + value + "\",";
			}

			// Removes every space, including those inside keys and values. For example, {"nick":"a
			// b"} becomes "nick":"ab",. The entry order follows HashMap iteration and is not
			// fixed.
			token = token.replaceAll(" ", "");
			return;
		}
		private String getVersion() {
			return version;
		}
		private String getChanneID() {
			return channeID;
		}

		private String getUsertype() {
			return usertype;
		}

		private String getDeviceno() {
			return deviceno;
		}

		private String getUrl() {
			return url;
		}

		private String getSecret_key() {
			return secret_key;
		}

		private String getMid() {
			return mid;
		}

		private String getSitemid() {
			return sitemid;
		}

		private String getHuodongCountUrl() {
			return StaticParameter.CountUrl;
		}
		
		public String getHuodongUrl() {
			return StaticParameter.FirstUrl;
		}
		
		/**
		 * 通过反射把活动数量发送给lua
		 * @param num 活动数量
		 */
		final void SendLua(int num) { 
			try {
				// Builds {"target":"activityNumber","count":num}. getHuodongCount calls this with
				// 0 when both count checks fail, so Lua always receives a number.
				JSONStringer mJsonStringer = new JSONStringer();
				mJsonStringer.object().key("target").value("activityNumber")
						.key("count").value(num).endObject();
				String InType = StaticParameter.current_calllua_type;

				// The Lua bridge is looked up by name on every call. If the class or method name
				// is unset or wrong, the exception is only printed.
				Class cls = Class.forName(StaticParameter.call_lua);
				Method m;
				m = cls.getMethod(StaticParameter.call_lua_method, String.class, String.class);
				m.invoke(cls.newInstance(), InType, mJsonStringer.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		final String getPHPUrl() {
			return StaticParameter.SendPHPUrl;
		}

		/**
		 * Produces the "param={...}" payload sent with the heartbeat. Here api goes under the key
		 * "client", while the other builders use "api". channeID goes under "appid" and usertype
		 * under "sid" in all three.
		 */
		final String getSendPHPUrl() {

			String ret = "";
			String param = "";

			param += "param={";
			if (mid != null)
				param += "\"mid\":\"" + mid + "\"" + ",";
			if (api != null)
				param += "\"client\":\"" + api + "\"" + ",";
			if (version != null)
				param += "\"version\":\"" + version + "\"" + ",";
			if (sitemid != null)
				param += "\"sitemid\":\"" + sitemid + "\"" + ",";
			if (channeID != null)
				param += "\"appid\":\"" + channeID + "\"" + ",";
			if (usertype != null)
				param += "\"sid\":\"" + usertype + "\"" + ",";

			param += "\"deviceno\":\""
					+ StaticParameter.getDeviceNo(this._context) + "\",";
			param += "\"lang\":\"" + Lang.getLang() + "\",";
			// The token's trailing comma is absorbed because more members always follow it.
			param = (token != null) ? param + "" + token : param;
			param += "\"networkstate\":\""
					+ StaticParameter.getNetWorkAccess(this._context) + "\",";
			param += "\"osversion\":\"" + Build.VERSION.RELEASE
					+ "\",";
			// Drops the comma left after osversion, which is always the last member, so the JSON
			// closes cleanly.
			param = param.substring(0, param.length() - 1);
			param += "}";
			ret += param;
			return ret;

		}

		/*
		 * 
		 * 拼接参数并追加到SecondUrl
		 */
		private void getSecondUrl() {

			// Same payload as getAPIUrl with the prefix "param=", but instead of returning it, the
			// method appends it to StaticParameter.SecondUrl. Each call appends once more, so
			// SecondUrl must be reset (as InitAllUrl does) before each finish.
			String ret = "";
			String param = "";
			param += "param={";
			if (mid != null)
				param += "\"mid\":\"" + mid + "\"" + ",";
			if (api != null)
				param += "\"api\":\"" + api + "\"" + ",";
			if (version != null)
				param += "\"version\":\"" + version + "\"" + ",";
			if (sitemid != null)
				param += "\"sitemid\":\"" + sitemid + "\"" + ",";
			if (channeID != null)
				param += "\"appid\":\"" + channeID + "\"" + ",";
			if (usertype != null)
				param += "\"sid\":\"" + usertype + "\"" + ",";

			param += "\"deviceno\":\""
					+ StaticParameter.getDeviceNo(this._context) + "\",";
			param += "\"lang\":\"" + Lang.getLang() + "\",";
			param = (token != null) ? param + "" + token : param;
			param += "\"networkstate\":\""
					+ StaticParameter.getNetWorkAccess(this._context) + "\",";
			param += "\"osversion\":\"" + Build.VERSION.RELEASE
					+ "\",";

			param = param.substring(0, param.length() - 1);
			param += "}";
			ret += param;
			StaticParameter.SecondUrl += ret;
			return;
		}

		/**
		 * 拼接接口请求参数
		 */
		public String getAPIUrl() {
			// Builds "newapi={...}" with only the non-null session fields. For example, mid "7"
			// and api "a" with the rest null give
			// newapi={"mid":"7","api":"a","deviceno":...,"lang":...,"networkstate":...,"osversion":...},
			// plus any token members before networkstate.
			String ret = "";
			String param = "";

			param += "newapi={";
			if (mid != null)
				param += "\"mid\":\"" + mid + "\"" + ",";
			if (api != null)
				param += "\"api\":\"" + api + "\"" + ",";
			if (version != null)
				param += "\"version\":\"" + version + "\"" + ",";
			if (sitemid != null)
				param += "\"sitemid\":\"" + sitemid + "\"" + ",";
			if (channeID != null)
				param += "\"appid\":\"" + channeID + "\"" + ",";
			if (usertype != null)
				param += "\"sid\":\"" + usertype + "\"" + ",";

			param += "\"deviceno\":\""
					+ StaticParameter.getDeviceNo(this._context) + "\",";
			param += "\"lang\":\"" + Lang.getLang() + "\",";
			param = (token != null) ? param + "" + token : param;
			param += "\"networkstate\":\""
					+ StaticParameter.getNetWorkAccess(this._context) + "\",";
			param += "\"osversion\":\"" + Build.VERSION.RELEASE
					+ "\",";

			param = param.substring(0, param.length() - 1);
			param += "}";
			ret += param;
			return ret;

		}

		public String getMd5() {
			// The string to be signed. Unlike the request builders, null fields are not skipped
			// and appear as the text "null", for example "&sitemid=null".
			String md5 = "";
			// Uses StaticParameter.appid, which setAppid and set_huodong_appid both write, not the
			// local appid field.
			md5 += "appid=" + StaticParameter.appid;
			md5 += "&mid=" + mid;
			md5 += "&api=" + api;
			md5 += "&version=" + version;
			md5 += "&sitemid=" + sitemid;
			md5 += "&sid=" + usertype;
			md5 += "&deviceno="
					+ StaticParameter.getDeviceNo(_context);
			return md5;
		}

		public String getSerializeUrl() {
			// 对数据进行MD5签名
			String identify = JSONHelper.md5(getMd5()
					+ StaticParameter.secret_key);
			L.i("MD5", identify);

			try {
				String gamever = StaticParameter._context.getPackageManager()
						.getPackageInfo(StaticParameter._context.getPackageName(), 0).versionName;
			} catch (Exception e) {
			}
			// The identify value is JSONHelper.md5 of getMd5() followed directly by
			// StaticParameter.secret_key. The result is meant to be appended after getAPIUrl in a
			// request URL.
			return "&identify=" + identify + "&sdkversion=" + StaticParameter.sdkversion;
		}

		public void getPushActivity(PushCallBack back) {
			// The callback always runs once, on the worker thread: with the body on a 200 reply,
			// or with an error text carrying the code or the exception. Callers must switch to the
			// UI thread themselves before touching views.
			new Thread() {
				public void run() {
					try {
						URL url = new URL(StaticParameter.get_related + getAPIUrl() + getSerializeUrl());
						HttpURLConnection openConnection = (HttpURLConnection) url.openConnection();
						openConnection.setRequestMethod("GET");
						int code = openConnection.getResponseCode();
						if (code == 200) {
							InputStream is = openConnection.getInputStream();
							byte[] convertIsToByteArray = convertIsToByteArray(is);
							String result = new String(convertIsToByteArray);
							back.execute(result);
						} else {
							back.execute("网路请求失败：errcode:" + openConnection.getResponseCode());
						}
					} catch (Exception e) {
						back.execute("网路请求失败：" + e);
					}
				}
			}.start();
		}

		public void finish() throws Exception {

			// The fields are checked in a fixed order and the first null one aborts the call with
			// its message, before any network work starts. All nine must have been set with the
			// setters of this class.
			if (appid == null) {
				throw new Exception("appid不能为空");
			}

			if (secret_key == null) {
				throw new Exception("secret_key不能为空");
			}
			if (url == null) {
				throw new Exception("url正式地址不能为空");

			}

			if (mid == null) {
				throw new Exception("mid不能为空");
			}

			if (api == null) {
				throw new Exception("api不能为空");
			}

			if (version == null) {
				throw new Exception("version不能为空");
			}

			if (sitemid == null) {
				throw new Exception("sitemid不能为空");
			}

			if (channeID == null) {
				throw new Exception("channeID不能为空");
			}

			if (usertype == null) {
				throw new Exception("usertype不能为空");
			}

			L.d(TAG, "-------------------------------------------------");
			// The order matters: SecondUrl gets the query appended, the language is applied, Main
			// loads its URLs, the event data refresh starts, the push fetch may start, and the
			// count check runs last.
			StaticParameter.CutService(StaticParameter.service_cut);
			
			getSecondUrl();
			init_language(); // 初始化语言配置
			Main.initGetUrl(); // 初始化广告UrL配置
			StaticParameter.getData();         //初始化数据
			
			// The push data is fetched only until one request has returned 200. Later finish calls
			// then reuse it.
			if (!StaticParameter.has_get_related) {// 强推在没有数据下获取
				new Thread() {
					public void run() {
						try {
							String getUrl = StaticParameter.get_related+ getAPIUrl() + getSerializeUrl();
							URL url = new URL(getUrl);
							HttpURLConnection openConnection = (HttpURLConnection) url.openConnection();
							openConnection.setRequestMethod("GET");
							L.i("强推地址：",StaticParameter.get_related+ getAPIUrl() + getSerializeUrl());
							// Cleared before the reply arrives, so related() shows nothing while a
							// fetch is in flight or after a failed one.
							StaticParameter.has_related_data=false;
							int code = openConnection.getResponseCode();
							if (code == 200) {
								// Set as soon as the reply is 200, even if the body later fails to
								// parse.
								StaticParameter.has_get_related=true;
								InputStream is = openConnection.getInputStream();
								byte[] convertIsToByteArray = convertIsToByteArray(is);
								String result = new String(convertIsToByteArray);
								JSONObject json = new JSONObject(result);
								try {
									// json.get throws if "act_push" is absent, which skips this
									// block through its catch. The block is also skipped when
									// appid equals that literal.
									if (json.get("act_push").toString().length() > 0
											&&!"9300".equalsIgnoreCase(StaticParameter.appid)) {
										JSONObject json_act = json.getJSONObject("act_push");
										if (json_act.has("url")) {
											// Adds the app id and a trailing "&" so that query
											// parameters can be appended later. For example,
											// ".../p?x=1" with appid "10" gives
											// ".../p?x=1&appid=10&".
											StaticParameter.related_url = json_act.getString("url")+ "&appid="+ StaticParameter.appid + "&";
											StaticParameter.has_related_data = true;
											L.d(TAG,"有强推地址,有强推数据1:"
													+ StaticParameter.has_related_data);
											L.d(TAG,"act_related_url:"
													+ StaticParameter.related_url);

										}
										// Reset to 0 first, so a reply without "rate" leaves a
										// limit of 0. With that limit, isLimitedPush allows only
										// the first show of each day.
										StaticParameter.act_push_rate = 0;
										if (json_act.has("rate")) {
											StaticParameter.act_push_rate = Integer.parseInt(json_act.getString("rate"));
											L.d(TAG,"act_push_rate:"+ StaticParameter.act_push_rate);
										}
										if (json_act.has("act_poster")) {// 地方棋牌预先强推
											try {
												String act_poster = json_act.getString("act_poster");
												if (act_poster != null	&& !act_poster.trim().equals("")) {
													StaticParameter.abs_act_poster = act_poster;
													L.i("地方棋牌广告强推");
												}

											} catch (Exception e) {
												StaticParameter.abs_act_poster = null;
											}

										}
										if (json_act.has("act_image")) {
											// The image URL is placed into
											// {"target":"act_image","src":...} and passed to the
											// Lua bridge class through reflection.
											String string = "{\"target\":\"act_image\",\"src\":\"" + json_act.getString("act_image") + "\"}";
											JSONObject json_actid = new JSONObject(string);
											try {
												String InType = StaticParameter.current_calllua_type;
												Class cls = Class.forName(StaticParameter.call_lua);
												Method m;
												m = cls.getMethod(StaticParameter.call_lua_method, String.class, String.class);
												m.invoke(cls.newInstance(), InType, json_actid.toString());
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
										// getString throws if "actid" is missing. The values
										// assigned above stay set, and the catch below logs the
										// error. push_actid also keys the daily push record.
										StaticParameter.push_actid = json_act.getString("actid");
									}

								} catch (Exception e) {
									L.i("act_push强推异常日志", "");
									e.printStackTrace();
								}
								// This block has its own try, so a failure in the act_push block
								// does not stop act_cmpush from being read.
								try {
									if (json.get("act_cmpush").toString().length() > 0) {
										JSONObject json_act = json.getJSONObject("act_cmpush");
										if (json_act.has("url")) {
											// When both sections carry a URL, this one wins,
											// because it is assigned last.
											StaticParameter.related_url = json_act.getString("url") + "&appid="+ StaticParameter.appid + "&";
										}
										try {
											String InType = StaticParameter.current_calllua_type;
											Class cls = Class.forName(StaticParameter.call_lua);
											Method m;
											m = cls.getMethod(StaticParameter.call_lua_method, String.class, String.class);
											m.invoke(cls.newInstance(), InType, json_act.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
										// optString returns an empty string instead of throwing
										// when "act" is missing.
										StaticParameter.related_act = json_act.optString("act");
									}
								} catch (Exception e1) {
									L.i("act_cmpush强推异常日志", "");
									e1.printStackTrace();
								}

								
							}
						} catch (Exception e) {
							L.i("强推异常日志", "");
							e.printStackTrace();
						}
					}
				}.start();

			}

			getHuodongCount();
		}

		/**
		 * Heartbeat on a new thread: a GET to the configured URL plus the "param=" payload. A 200
		 * reply is only logged, and other codes and errors are not reported.
		 */
		private void SendPHPMessage() {
			new Thread() {
				public void run() {
					try {
						LanveriaData mLanveriaData;

						mLanveriaData = new LanveriaData(_context);

						// A temporary instance is enough here, because getPHPUrl only reads a
						// static StaticParameter value.
						String strPHP_Url = mLanveriaData.getPHPUrl();
						URL url = new URL(strPHP_Url + getSendPHPUrl());
						HttpURLConnection openConnection = (HttpURLConnection) url
								.openConnection();
						openConnection.setRequestMethod("GET");
						int code = openConnection.getResponseCode();
						L.i("Send PHP", strPHP_Url + getSendPHPUrl());
						if (code == 200) {
							L.i("Send PHP", "与PHP数据交互成功");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		/**
		 * Stores the count URL and the current query string statically, sends the heartbeat, and
		 * then runs up to two count checks.
		 */
		private void getHuodongCount() {
			LanveriaData mLanveriaData;

			mLanveriaData = new LanveriaData(_context);

			StaticParameter.huodongCountUrl = mLanveriaData.getHuodongCountUrl();
			StaticParameter.huodongAPI = mLanveriaData.getAPIUrl();

			
			SendPHPMessage(); //向后台发心跳包

			// If the first check fails, the second one is tried. If both fail, Lua gets a count of
			// 0.
			StaticParameter.AutoHuodongCountCheck(new LanveriaCallBack() {

				@Override
				public void execute(boolean succeed) {
					if (succeed) {
						HuodongCount();
					} else {
						StaticParameter
								.AutoHuodongCountCheck2(new LanveriaCallBack() {

									@Override
									public void execute(boolean succeed) {
										if (succeed) {
											HuodongCount();
										} else {
											SendLua(0);
										}
									}

								});

					}
				}

			});
		}

		/**
		 * 接口初始化，获取各接口地址
		 * 
		 * @param back
		 */
		public void InitAllUrl(LanveriaCallBack back) {

			// Fetches the endpoint table for the current appid and service on a new thread. Every
			// stored URL gets a trailing "&" so that query strings can be appended. The callback
			// runs on the worker thread, with true only when a 200 reply was fully parsed.
			new Thread() {
				public void run() {
					try {
						URL url = new URL(StaticParameter.StartUrl + "&appid="
								+ StaticParameter.appid + "&service="
								+ StaticParameter.current_service);
						HttpURLConnection openConnection = (HttpURLConnection) url
								.openConnection();
						openConnection.setRequestMethod("GET");
						int code = openConnection.getResponseCode();
						if (code == 200) {
							InputStream is = openConnection.getInputStream();
							byte[] convertIsToByteArray = convertIsToByteArray(is);
							String result = new String(convertIsToByteArray);
							JSONObject json = new JSONObject(result);
							// get_related and CountUrl are both taken from the same "act_push"
							// key, so the push and count requests use the same base URL.
							StaticParameter.get_related = json
									.getString("act_push") + "&";
							StaticParameter.FirstUrl = json
									.getString("index_url") + "&";
							StaticParameter.CountUrl = json
									.getString("act_push") + "&";
							StaticParameter.SendPHPUrl = json
									.getString("sendphp_url") + "&";
							StaticParameter.SecondUrl = json
									.getString("second_url") + "&";
							
							back.execute(true);
						} else {
							back.execute(false);
						}

					} catch (Exception e) {
						// A missing key, bad JSON or a network error all end up here and report
						// false. Fields assigned before the failure keep their new values.
						back.execute(false);
					}
				};
			}.start();

		}

	}

	/**
	 * Returns "CH" whatever index is passed.
	 */
	public String getLangeType(int lang_index) {
		return "CH";
	}

	/**
	 * Receives the result of a data request started through getHuodongFlag: a status code on
	 * success, or an error text on failure.
	 */
	public interface HuodongFlagCallBack {
		public void LoadedSuccess(int status);

		public void LoadedFailed(String errString);
	}

}
