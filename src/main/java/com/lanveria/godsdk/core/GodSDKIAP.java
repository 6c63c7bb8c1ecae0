/*
 * Routes in-app payment requests to IAP plugins chosen by pmode code. The pmode-to-class map and
 * the default-pmode priority list are built lazily. Both ask each configured plugin's IAP
 * interface for its pmode string through reflection on IAPPluginProtocol. requestPay checks SDK
 * init and any login requirement, then calls the plugin's pay. requestPayDirectly first fetches an
 * order over HTTP, from a URL in the params or through the bare-code flow for pmode 9999, then
 * pays with the returned order data. Failures reach the single shared IAPListener through
 * onPayFailed, and most paths skip the callback when no listener is set.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.HttpTask;
import com.lanveria.godsdk.core.utils.HttpUtils;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类作为一个内部代理，对外提供IAP（应用内支付）。
 *
 */
public class GodSDKIAP implements IIAPPlugin {
	/**
	 * 定义日志打印默认标签
	 */
	private static final String TAG = "GodSDKIAP";

	/**
	 * 定义内部插件协议类，用于快速反射调用
	 */
	private static final Class IAP_PLUGIN_PROTOCOL = IAPPluginProtocol.class;

	/**
	 * 定义IAP支付模块对外对象
	 */
	private static GodSDKIAP instance = null;

	/**
	 * 定义支付结果回调对象
	 */
	private IAPListener mIAPListener = null;

	/**
	 * 定义是否启用Debug标志
	 */
	private boolean mDebugMode = false;

	/**
	 * 定义 pmode 码至支付插件类名的映射
	 */
	private Map<String, String> mSupportingPmodesMap;
	/**
	 * Set true only after initSupportingPmodes walks a non-null plugin list; while it is false,
	 * getSupportingPmodesMap rebuilds the map on every call.
	 */
	private boolean isInitSupportingPmodes = false;
	/**
	 * Pmodes in plugin-list order, then in the order each plugin lists them; the first entry is
	 * the default pmode. It may hold duplicates, and once created it is never rebuilt, even if it
	 * stays empty.
	 */
	private List<String> mPmodePriorityList;

	private Debug mDebug = new Debug(this);

	/**
	 * 构造单例模式
	 */
	private GodSDKIAP() {
		super();
	}

	/**
	 * Bare-code order flow for pmode "9999". HttpUtils.generateBareCodeURL returns a JSON reply
	 * whose ret field tells whether result holds an order URL. On ret 1 that URL is fetched with a
	 * GET and the body goes to dealOrderInfo; otherwise the whole reply string becomes the failure
	 * message. Empty params fail at once with 20100/-2. Parse errors in the first reply propagate
	 * to requestPayDirectly, which reports them.
	 */
	private void createBareCodeOrderAndPay(final Activity activity,final String params) throws Exception{
		mDebug.d("createBareCodeOrderAndPay go in");
		if(TextUtils.isEmpty(params)) {
			responseCallbackPay(20100, -2,"创建订单失败,传入下单参数为null");
			return;
		}
		
		String jsonStr = HttpUtils.generateBareCodeURL(activity, params);
		
		// 生成错误时，返回错误信息jsonStr，或者错误参数，以及提示
		JSONObject resultObj = new JSONObject(jsonStr);
		int ret = resultObj.getInt("ret");
		String resultStr = resultObj.getString("result");
		if (ret == 1) { // 调用接口，生成支付订单串，进行支付
			// The order reply is handled in onPostExecute; a null Bundle means no result was
			// produced and is reported as a failed order.
			new HttpTask(activity) {
				@Override
				protected void onPostExecute(Bundle result) {
					if (result == null) {
						mDebug.d("create order failed,maybe network is disconnected");
						responseCallbackPay(20100, -2, "创建订单失败");
						return;
					}

					try {
						// The body is read as UTF-8 bytes under the key http_body; any exception
						// from decoding or from dealOrderInfo becomes a 20100/-2 parse failure.
						String resultStr = new String(result.getByteArray("http_body"), "UTF-8");
						GodSDK.getInstance().getDebugger().d("barecode 订单信息：" + resultStr);

						dealOrderInfo(activity, params, resultStr);
					} catch (Exception e) {
						e.printStackTrace();
						mDebug.d("parse order response error:" + e.getMessage());
						responseCallbackPay(20100, -2, "解析订单参数异常");
					}
				}

			}.doGet(resultStr);
		} else { // 返回错误信息
			responseCallbackPay(20100, -2,jsonStr);
			return;
		}
		
		
	}
	
	/**
	 * Turns a bare-code order reply into pay parameters, with RET "0" meaning success. RET, MSG,
	 * PAYTYPE, ORDER, PAMOUNT and EXT are required, since getString throws when they are absent.
	 * ITEM_ID, URL, SMS_RECEIVERS, SHIELD and SMS_COUNT default to empty or 0. The caller's params
	 * JSON is extended with these fields and paid through the plugin mapped to pmode "9999".
	 */
	private void dealOrderInfo(final Activity activity, String params, String resultStr) throws JSONException{
		JSONObject responseJson = new JSONObject(resultStr);
		String ret = responseJson.getString("RET");
		String msg = responseJson.getString("MSG");
		if ("0".equals(ret)) {
			String payType = responseJson.getString("PAYTYPE");
			String orderId = responseJson.getString("ORDER");
			String pamount = responseJson.getString("PAMOUNT");
			String ext = responseJson.getString("EXT");
			String itemId = responseJson.optString("ITEM_ID");
			String url = responseJson.optString("URL");
			String smsReceivers = responseJson.optString("SMS_RECEIVERS");
			String shield = responseJson.optString("SHIELD");
			int smsCount = responseJson.optInt("SMS_COUNT");

			JSONObject smsBody = new JSONObject();

			// SMS_RECEIVERS is itself a JSON string keyed address1..addressN, and SMS_COUNT
			// decides how many keys are read. For example, a count of 2 collects address1 and
			// address2 in that order. With no receivers the receivers field stays an empty object,
			// and a count of 0 adds an empty array.
			if (!TextUtils.isEmpty(smsReceivers)) {
				JSONObject smsReceiversJson = new JSONObject(smsReceivers);
				List<JSONObject> smsBodyJsonList = new LinkedList<JSONObject>();
				for (int i = 0; i < smsCount; i++) {
					JSONObject json = smsReceiversJson.optJSONObject("address" + (i + 1));
					smsBodyJsonList.add(json);
				}
				smsBody.put("smsbody", new JSONArray(smsBodyJsonList));
			}

			mDebug.d("dealOrderInfo------------smsBody=" + smsBody);

			// Keys from params are kept, but the order fields overwrite any same-named keys
			// already present.
			JSONObject payResult = new JSONObject(params);
			payResult.put("paytype", payType);
			payResult.put("receivers", smsBody);
			payResult.put("orderid", orderId);
			payResult.put("pamount", pamount);
			payResult.put("url", url);
			payResult.put("ext", ext);
			payResult.put("shield", shield);
			payResult.put("itemId", itemId);

			mDebug.d("dealOrderInfo------------payResult=" + payResult);

			pay(activity, payResult.toString(), "9999");
		} else {
			mDebug.d("create order failed:" + msg);
			responseCallbackPay(20100, -2, msg);
		}
	}
	
	
	/**
	 * Generic order flow: params must be a JSON object with a url field, and HttpUtils.genURL
	 * builds the request URL from it and the other params. A successful reply (RET "0") adds
	 * order, ext and the caller's pmode to the params map. It then pays through the plugin for the
	 * reply's PMODE.
	 */
	private void createOrderAndPay(final Activity activity, final String params, final String pmode) throws Exception {
		Map<String, Object> paramsMap = HttpUtils.jsonStrToMap(params);
		String url = (String) paramsMap.get("url");
		url = HttpUtils.genURL(activity, url, paramsMap);

		new HttpTask(activity) {
			@Override
			protected void onPostExecute(Bundle result) {
				if (result == null) {
					mDebug.d("create order failed,maybe network is disconnected");
					responseCallbackPay(20100, -2, "创建订单失败");
					return;
				}

				try {
					String resultStr = new String(result.getByteArray("http_body"), "UTF-8");
					GodSDK.getInstance().getDebugger().d("订单信息：" + resultStr);
					JSONObject responseJson = new JSONObject(resultStr);
					String ret = responseJson.getString("RET");
					String msg = responseJson.getString("MSG");

					if ("0".equals(ret)) {
						String order = responseJson.getString("ORDER");
						String pamount = responseJson.getString("PAMOUNT");
						String ext = responseJson.getString("EXT");
						String payPmode = responseJson.getString("PMODE");
						// paramsMap is shared with the outer method and changed here, so the pay
						// parameters are the original params plus these three keys.
						paramsMap.put("order", order);
						paramsMap.put("ext", ext);
						paramsMap.put("pmode", pmode);
						String payParams = new JSONObject(paramsMap).toString();
						// Routing uses PMODE from the server reply, which may differ from the
						// caller's pmode stored under the pmode key.
						pay(activity, payParams, payPmode);
					} else {
						mDebug.d("create order failed:" + msg);
						responseCallbackPay(20100, -2, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mDebug.d("parse order response error:" + e.getMessage());
					responseCallbackPay(20100, -2, "解析订单参数异常");
				}
			}

		}.doGet(url);
	}
	

	/**
	 * 返回IAP支付对外对象
	 * 
	 * @return IAP支付实例对象
	 */
	public static GodSDKIAP getInstance() {
		// The fast path skips locking; syncInit re-checks under the class lock so only one
		// instance is created.
		if (instance == null) {
			syncInit();
		}

		return instance;
	}

	/**
	 * 通过pmode获取对应插件类
	 */
	private SDKPluginProtocol getPluginObjectByPmode(final String pmode) throws Exception {
		// An unmapped pmode gives a null class name, which is passed on as is; every caller wraps
		// this lookup in try/catch.
		String className = getSupportingPmodesMap().get(pmode);
		SDKPluginProtocol _plugin = GodSDK.getInstance().getPluginObjectByClassName(className);
		return _plugin;
	}

	/**
	 * 根据支付插件类名，通过反射获取该插件支持的pmode值
	 * 
	 * @param className
	 *            插件类
	 * @return pmode码值，获取失败时为null
	 */
	private String getPmodeByClassName(String className) {
		String pmode = null;
		try {
			SDKPluginProtocol plugin = GodSDK.getInstance().getPluginObjectByClassName(className);
			Object mInterface = plugin.getPluginByType(PluginType.IAP);
			// Static invocation through the protocol class, with no arguments, returns the
			// plugin's pmode string, which may list several codes joined by separators. Any
			// failure is logged and yields null.
			pmode = (String) ReflectUtils.invokeMethod(IAP_PLUGIN_PROTOCOL, "getPmode", null, mInterface, null);
		} catch (Exception e) {
			mDebug.e("getPmodeByClassName Exception", e);
		}
		return pmode;
	}

	/**
	 * 获取支持的IAP插件以及pmode值,存储到map类型中
	 * 
	 * @return Map<pmode,className>
	 */
	private Map<String, String> getSupportingPmodesMap() {
		// Rebuilds while the init flag is false, so a failed or incomplete scan is retried on the
		// next lookup.
		if (mSupportingPmodesMap == null || !isInitSupportingPmodes()) {
			initSupportingPmodes();
		}
		return mSupportingPmodesMap;
	}

	/**
	 * Fills the priority list from GodSDK's full plugin list. It keeps plugins whose declared
	 * type, parsed as an integer, has all the IAP type bits set. A plugin with a non-numeric type
	 * is logged and skipped. Any other exception ends the scan, keeping the pmodes added so far.
	 */
	private synchronized void initDefaultPmodePriorityList() {
		if (null == mPmodePriorityList) {
			mPmodePriorityList = new ArrayList<String>();
		}
		List<GodSDKConfigParser.Plugin> loginPluginList = GodSDK.getInstance().getPluginList();
		try {
			for (GodSDKConfigParser.Plugin plugin : loginPluginList) {
				try {
					int pluginType = Integer.valueOf(plugin.getPluginType()) & getPluginType().getType();

					if (pluginType == getPluginType().getType()) {

						String pmodesStr = getPmodeByClassName(plugin.getClassName()).trim();

						if (!TextUtils.isEmpty(pmodesStr)) {
							// Separators are comma, underscore, hyphen and semicolon, so "a,b;c"
							// gives a, b and c; empty pieces, such as the middle of "a,,b", are
							// dropped.
							String[] pmodes = pmodesStr.split("[,_\\-;]");
							for (String pmode : pmodes) {
								if (!TextUtils.isEmpty(pmode)) {
									mPmodePriorityList.add(pmode);
								}
							}
						}

						mDebug.i("initDefaultPmodePriorityList pmodes list=" + Arrays.asList(mPmodePriorityList));
					}
				} catch (NumberFormatException e) {
					mDebug.e("initDefaultPmodePriorityList Plugin Type NumberFormatException plugin.getPluginType() = "
							+ plugin.getPluginType(), e);
				}
			}
		} catch (Exception e) {
			mDebug.e("initDefaultPmodePriorityList Exception", e);
		}

	}

	/**
	 * 为map进行初始化操作
	 */
	private synchronized void initSupportingPmodes() {
		// Re-checks under the lock so two callers do not both rebuild; a new map replaces the old
		// one before the scan starts.
		if (mSupportingPmodesMap == null || !isInitSupportingPmodes()) {
			mSupportingPmodesMap = new HashMap<String, String>();
			try {
				List<GodSDKConfigParser.Plugin> loginPluginList = GodSDK.getInstance().getPluginListByType(this);
				if (loginPluginList != null) {
					for (GodSDKConfigParser.Plugin plugin : loginPluginList) {
						String className = plugin.getClassName();
						String pmodesStr = getPmodeByClassName(className).trim();
						if (!TextUtils.isEmpty(pmodesStr)) {
							String[] pmodes = pmodesStr.split("[,_\\-;]");
							for (String pmode : pmodes) {
								if (!TextUtils.isEmpty(pmode)) {
									// If two plugins claim the same pmode, the later plugin in the
									// list wins.
									mSupportingPmodesMap.put(pmode, plugin.getClassName());
								}
							}
						}
					}
					// The flag is set only for a non-null list; a null list or an exception leaves
					// it false so the map is rebuilt on the next lookup.
					setInitSupportingPmodes(true);
				} else {
					mDebug.e("GodSDKIAP plugin is not parsed all");
				}
			} catch (Exception e) {
				mDebug.e("initSupportingPmodes Exception", e);
				setInitSupportingPmodes(false);
			}
		}

	}

	/**
	 * 通过反射方式透传调用支付操作
	 */
	private void pay(final Activity activity, final String params, final String pmode) {

		try {
			// Resolves the plugin by pmode and calls IAPPluginProtocol.pay on its IAP interface
			// with the shared listener, so the plugin reports the outcome itself. Any lookup or
			// reflection exception is reported as 20100/-2, with the stack trace in the message.
			SDKPluginProtocol plugin = getPluginObjectByPmode(pmode);
			Object mInterface = plugin.getPluginByType(PluginType.IAP);
			ReflectUtils.invokeMethod(IAP_PLUGIN_PROTOCOL, "pay", new Class[] { Activity.class, String.class,
					IAPListener.class }, mInterface, new Object[] { activity, params, mIAPListener });
		} catch (final Exception e) {
			mDebug.e("GodSDKIAP.pay Exception", e);
			if (mIAPListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(20100);
						status.setSubStatus(-2);
						status.setMsg("请求支付异常" + Log.getStackTraceString(e));
						mIAPListener.onPayFailed(status, pmode);
					}
				});
			}
		}
	}

	/**
	 * 线程安全地创建单例对象
	 */
	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDKIAP();
		}

	}

	@Override
	public boolean getDebugMode() {
		return mDebugMode;
	}

	@Override
	public String getDebugTag() {
		return TAG;
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.IAP;
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// Checks against the default pmode, the first in the priority list; with no default, no
		// method counts as supported.
		String defaultLoginTag = getDefaultPmode();
		if (TextUtils.isEmpty(defaultLoginTag)) {
			return false;
		}
		return isSupportMethod(defaultLoginTag, methodName);
	}

	@Override
	public boolean isSupportMethod(String pmode, String methodName) {
		// Starts true and turns false only in two cases: the IAP interface's class has no method
		// of that name taking (Map, SpecialMethodListener), or any step throws.
		boolean supported = true;
		try {
			String className = getSupportingPmodesMap().get(pmode);
			SDKPluginProtocol plugin = GodSDK.getInstance().getPluginObjectByClassName(className);
			Object mInterface = plugin.getPluginByType(PluginType.IAP);
			String iapClassName = mInterface.getClass().getName();
			mDebug.i("isSupportMethod className == " + iapClassName + " isLocalClass == "
					+ mInterface.getClass().isLocalClass() + ", isMemberClass == " + mInterface.getClass().isMemberClass());
			Method method = ReflectUtils.getMethod(iapClassName, methodName, new Class[] { Map.class,
					SpecialMethodListener.class });
			if (null == method) {
				supported = false;
			}
		} catch (Exception e) {
			mDebug.e("isSupportMethod Exception", e);
			supported = false;
		}
		return supported;
	}

	@Override
	public Object callSpecialMethod(String methodName, Map map, SpecialMethodListener methodListener) {
		String defaultPmode = getDefaultPmode();
		if (TextUtils.isEmpty(defaultPmode)) {
			return null;
		}
		return callSpecialMethod(defaultPmode, methodName, map, methodListener);
	}

	@Override
	public Object callSpecialMethod(String pmode, String methodName, Map map, final SpecialMethodListener methodListener) {

		Object obj = null;
		try {
			String className = getSupportingPmodesMap().get(pmode);
			SDKPluginProtocol plugin = GodSDK.getInstance().getPluginObjectByClassName(className);
			Object IAPObject = plugin.getPluginByType(PluginType.IAP);
			// Invokes by the runtime class name, so the method may be one the protocol does not
			// declare. Its return value is passed back. On failure the result is null and the
			// listener gets 30100/-2.
			obj = ReflectUtils.invokeMethod(IAPObject.getClass().getName(), methodName, new Class[] { Map.class,
					SpecialMethodListener.class }, IAPObject, new Object[] { map, methodListener });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + methodName + "Exception", e);
			if (methodListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(30100);
						status.setSubStatus(-2);
						status.setMsg("callSpecialMethod发生异常");
						methodListener.onCallFailed(status, null);
					}
				});
			}
		}

		return obj;
	}

	@Override
	public void setIAPListener(IAPListener listener) {
		mIAPListener = listener;
	}

	@Override
	public void requestPay(Activity activity, String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String pmode = jsonObject.getString("pmode");
			requestPay(activity, params, pmode);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(20100);
			status.setSubStatus(-2);
			status.setMsg("支付参数异常，没有pmode字段");
			mIAPListener.onPayFailed(status, null);
		}

	}

	@Override
	public void requestPay(final Activity activity, final String params, final String pmode) {

		mDebug.i("GodSDKIAP.requestPay parmas == " + params + ", pmode = " + pmode);

		// Sub-codes here are -4 when GodSDK is not initialized and -3 when the plugin needs a
		// login that is not active.
		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mIAPListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(20100);
						status.setSubStatus(-4);
						status.setMsg("支付失败，GodSDK未初始化");
						mIAPListener.onPayFailed(status, pmode);
					}
				});
			}
			return;
		}

		// A non-empty tag from the plugin names the login that must be active; null or empty means
		// payment needs no login.
		String loginTag = isLoginRequired(pmode);
		if (!TextUtils.isEmpty(loginTag)) {
			if (GodSDKAccount.getInstance().isLogined(activity, loginTag)) {
				pay(activity, params, pmode);
			} else {
				if (mIAPListener != null) {
					GodSDK.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							CallbackStatus status = CallbackStatus.obtain();
							status.setMainStatus(20100);
							status.setSubStatus(-3);
							status.setMsg("支付需要登录，但未登录");
							mIAPListener.onPayFailed(status, pmode);
						}
					});
				}
			}
		} else {
			pay(activity, params, pmode);
		}
	}

	@Override
	public void requestPayDirectly(Activity activity, String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String pmode = jsonObject.getString("pmode");
			requestPayDirectly(activity, params, pmode);
		} catch (JSONException e) {
			CallbackStatus status = CallbackStatus.obtain();
			status.setMainStatus(20100);
			status.setSubStatus(-2);
			status.setMsg("支付参数异常，没有pmode字段");
			mIAPListener.onPayFailed(status, null);
		}

	}

	@Override
	public void requestPayDirectly(final Activity activity, final String params, final String pmode) {
		mDebug.i("GodSDKIAP.requestPayDirectly parmas == " + params + ", pmode = " + pmode);

		if (!GodSDK.getInstance().isInitSuccess()) {
			if (mIAPListener != null) {
				GodSDK.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(20100);
						status.setSubStatus(-4);
						status.setMsg("支付失败，GodSDK未初始化");
						mIAPListener.onPayFailed(status, pmode);
					}
				});
			}
			return;
		}

		String loginTag = isLoginRequired(pmode);
		if (!TextUtils.isEmpty(loginTag)) {
			if (GodSDKAccount.getInstance().isLogined(activity, loginTag)) {
				try {
					// "9999" selects the bare-code order flow; every other pmode fetches its order
					// from the "url" in params. Synchronous exceptions thrown here are reported
					// as a failed order.
					if (!"9999".equals(pmode)) {
						createOrderAndPay(activity, params, pmode);
					} else {
						createBareCodeOrderAndPay(activity, params);
					}
				} catch (Exception e) {
					e.printStackTrace();
					responseCallbackPay(20100, -2, "创建订单失败");
				}
			} else {
				if (mIAPListener != null) {
					GodSDK.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							CallbackStatus status = CallbackStatus.obtain();
							status.setMainStatus(20100);
							status.setSubStatus(-3);
							status.setMsg("支付需要登录，但未登录");
							mIAPListener.onPayFailed(status, pmode);
						}
					});
				}
			}
		} else {
			// Same order dispatch as the logged-in branch, used when the plugin names no login
			// tag.
			try {
				if (!"9999".equals(pmode)) {
					createOrderAndPay(activity, params, pmode);
				} else {
					createBareCodeOrderAndPay(activity, params);
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseCallbackPay(20100, -2, "创建订单失败");
			}
		}
	}

	/**
	 * Posts a failure to the listener through GodSDK.runOnMainThread with a null pmode, and does
	 * nothing when no listener is set. The order flows use it with 20100/-2.
	 */
	public void responseCallbackPay(final int main, final int sub, final String msg) {
		if (mIAPListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					CallbackStatus status = CallbackStatus.obtain();
					status.setMainStatus(main);
					status.setSubStatus(sub);
					status.setMsg(msg);
					mIAPListener.onPayFailed(status, null);
				}
			});
		}
	}

	@Override
	public Set<String> getSupportingPmodes() {
		// Returns the key set view of the cached map; a rebuild replaces the map, so an earlier
		// view does not see new entries.
		return getSupportingPmodesMap().keySet();
	}

	/**
	 * Returns the login tag that the plugin for pmode demands, read through the protocol's
	 * isLoginRequired. Any failure, including an unmapped pmode, is logged and returns null, which
	 * callers treat as no login needed.
	 */
	public String isLoginRequired(String pmode) {
		String pluginTag = null;
		try {
			SDKPluginProtocol plugin = getPluginObjectByPmode(pmode);
			Object mInterface = plugin.getPluginByType(PluginType.IAP);
			pluginTag = (String) ReflectUtils.invokeMethod(IAP_PLUGIN_PROTOCOL, "isLoginRequired", null, mInterface, null);
			mDebug.i("GoDSDKIAP isLoginRequired == " + pluginTag);
		} catch (Exception e) {
			mDebug.e("GoDSDKIAP getPmode isLoginRequired", e);
		}
		return pluginTag;
	}

	@Override
	public String getDefaultPmode() {
		// The list is built only while it is null. Building creates it first, so an empty result
		// is not retried and the default stays null.
		if (mPmodePriorityList == null) {
			initDefaultPmodePriorityList();
		}
		mDebug.i("getDefaultLoginTag mLoginTagPriorityList == " + mPmodePriorityList);
		String defaultPmode = null;
		if (mPmodePriorityList != null && mPmodePriorityList.size() > 0) {
			defaultPmode = mPmodePriorityList.get(0);
		}
		return defaultPmode;
	}

	public IAPListener getIAPListener() {
		return mIAPListener;
	}

	public boolean isInitSupportingPmodes() {
		return isInitSupportingPmodes;
	}

	public void setInitSupportingPmodes(boolean isInitSupportingPmodes) {
		this.isInitSupportingPmodes = isInitSupportingPmodes;
	}
}
