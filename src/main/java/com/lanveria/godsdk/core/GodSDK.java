package com.lanveria.godsdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment framework: builds each configured plugin by class name, starts it, and hands out
 * the activity request codes the plugins use.
 */
public class GodSDK {
	private static GodSDK instance;
	/**
	 * Logs are tagged "GodSDK", this class's simple name.
	 */
	private final Debug mDebug = new Debug(this);
	/**
	 * Keeps configuration order. A class configured twice keeps its first position, holding the
	 * last instance built.
	 */
	private final Map<String, SDKPluginProtocol> mPlugins = new LinkedHashMap<String, SDKPluginProtocol>();
	private List<GodSDKConfigParser.Plugin> mPluginList;
	private IGodSDKIterator<Integer> mRequestCodes;
	private boolean mInitSuccess;
	private boolean mDebugMode;

	/** Supplies values one by one, such as the request codes the plugins may use. */
	public interface IGodSDKIterator<T> extends Iterator<T> {
	}

	public static synchronized GodSDK getInstance() {
		if (instance == null) {
			instance = new GodSDK();
		}
		return instance;
	}

	public static void runOnMainThread(Runnable runnable) {
		// A new Handler each call; the runnable always runs later, even when posted from the main
		// thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	public Debug getDebugger() {
		return mDebug;
	}

	/**
	 * Reads the configuration and builds and starts each plugin. A plugin that cannot be built is
	 * left out; the start fails only when the configuration cannot be read.
	 */
	public boolean initSDK(Activity activity, IGodSDKIterator<Integer> requestCodes) {
		// Kept even when the configuration cannot be read.
		mRequestCodes = requestCodes;
		try {
			mPluginList = GodSDKConfigParser.parse(activity);
		} catch (Exception e) {
			mDebug.e("GodSDK config error", e);
			mInitSuccess = false;
			return false;
		}
		// Plugins from an earlier start are dropped here without release being called on them.
		mPlugins.clear();
		for (final GodSDKConfigParser.Plugin plugin : mPluginList) {
			try {
				// Needs a public no-argument constructor. A missing class, or one that is not an
				// SDKPluginProtocol, is logged and skipped.
				SDKPluginProtocol object = (SDKPluginProtocol) Class.forName(plugin.getClassName()).newInstance();
				// Stored before initSDK, so a plugin whose initSDK throws stays in the map and
				// still gets lifecycle calls.
				mPlugins.put(plugin.getClassName(), object);
				// The boolean initSDK returns is ignored; the listener results are only logged.
				object.initSDK(activity, plugin.getParams(), new SDKListener() {
					@Override
					public void onInitSuccess(CallbackStatus status) {
						mDebug.i(plugin.getClassName() + " init success " + status);
					}

					@Override
					public void onInitFailed(CallbackStatus status) {
						mDebug.i(plugin.getClassName() + " init failed " + status);
					}
				});
			} catch (Exception e) {
				mDebug.e("GodSDK plugin " + plugin.getClassName() + " not built", e);
			}
		}
		// True even when no plugin could be built.
		mInitSuccess = true;
		return true;
	}

	public boolean isInitSuccess() {
		return mInitSuccess;
	}

	public SDKPluginProtocol getPluginObjectByClassName(String className) {
		return mPlugins.get(className);
	}

	/** The built plugins, in configuration order. */
	List<SDKPluginProtocol> getPluginObjects() {
		return new ArrayList<SDKPluginProtocol>(mPlugins.values());
	}

	public List<GodSDKConfigParser.Plugin> getPluginList() {
		return mPluginList;
	}

	/** The configured plugins whose type has every bit of the facade's type. */
	public List<GodSDKConfigParser.Plugin> getPluginListByType(IIAPPlugin facade) {
		// Null, not an empty list, before a configuration has been read.
		if (mPluginList == null) {
			return null;
		}
		int type = facade.getPluginType().getType();
		List<GodSDKConfigParser.Plugin> list = new ArrayList<GodSDKConfigParser.Plugin>();
		for (GodSDKConfigParser.Plugin plugin : mPluginList) {
			try {
				// With a facade type of 4, configured "5" (1|4) gives 5 & 4 == 4 and matches,
				// while "2" gives 0 and does not. A non-numeric type is logged and skipped.
				if ((Integer.parseInt(plugin.getPluginType()) & type) == type) {
					list.add(plugin);
				}
			} catch (NumberFormatException e) {
				mDebug.e("GodSDK plugin type " + plugin.getPluginType(), e);
			}
		}
		return list;
	}

	/** The next free activity request code; throws once the iterator has none left. */
	public synchronized int getActivityRequestCode() throws Exception {
		// mRequestCodes is null before initSDK has run.
		if (mRequestCodes == null || !mRequestCodes.hasNext()) {
			throw new Exception("not enough requestCode");
		}
		return mRequestCodes.next();
	}

	public void release(Activity activity) {
		for (SDKPluginProtocol plugin : getPluginObjects()) {
			try {
				plugin.release(activity);
			} catch (Exception e) {
				mDebug.e("GodSDK release", e);
			}
		}
		// Cleared even when a plugin's release threw.
		mPlugins.clear();
		mInitSuccess = false;
	}
}
