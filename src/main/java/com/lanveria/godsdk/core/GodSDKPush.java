/*
 * Routes push operations from the app to the first plugin that the GodSDK configuration lists with
 * the push type bit set, and calls that plugin through reflection against the PushPluginProtocol
 * interface. Callers get one shared instance through getInstance. The list of plugin class names
 * and the plugin's push name are worked out on first use and cached in fields. Each operation
 * looks up the plugin object again and invokes it; on failure it logs through Debug and, when a
 * listener is set, reports a CallbackStatus via GodSDK.runOnMainThread. Static helpers broadcast
 * received registration ids and raw payloads as intents that only the app's own package receives.
 */
package com.lanveria.godsdk.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.PushListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.PushPluginProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GodSDKPush implements IPushPlugin {
    private static final String TAG = "GodSDKPush";
    /**
     * Most operations look up method names on this interface type. Only callSpecialMethod and
     * isSupportMethod look them up on the plugin's concrete class.
     */
    private static final Class PUSH_PLUGIN_PROTOCOL = PushPluginProtocol.class;
    /**
     * Created by syncInit on the first getInstance call and never reset.
     */
    private static GodSDKPush instance = null;

    private boolean mDebugMode = false;
    private Debug mDebug = new Debug(this);

    /**
     * 设置是否调试模式
     */
    @Override
    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    /**
     * 获取是否调试模式
     */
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
        return PluginType.PUSH;
    }

    /**
     * Filled once by initDefaultPushPriorityList. It stays non-null afterward even when empty, so
     * the config is not scanned again and an empty list yields no plugin.
     */
    private List<String> mPushClassNamePriorityList;
    /**
     * Passed to the plugin on alias and tag calls and used for failure callbacks. It may be null,
     * and then failures are only logged.
     */
    private PushListener mPushListener;
    /**
     * Cached result of the plugin's getPushName. It stays null after a failed lookup, so the next
     * getPushName call tries again.
     */
    private String mPushName;

    /**
     * Extra keys put into the intents sent by the two broadcast helpers below.
     */
    public final class BundleKey {
        public static final String REGISTRATION_ID = "registrationId";
        public static final String PUSH_NAME = "pushName";
        public static final String RAW_DATA = "rawData";
    }

    /**
     * Intent action strings for the two broadcasts; receivers filter on these exact values.
     */
    public final class Action {
        public static final String RECEIVE_REGISTRATION_ID = "com.lanveria.godsdk.action.GodSDKPush.RECEIVE_REGISTRATION_ID";
        public static final String RECEIVE_RAW_DATA = "com.lanveria.godsdk.action.GodSDKPush.RECEIVE_RAW_DATA";
    }

    /**
     * Sends the registration id and push name as a broadcast; setPackage limits delivery to
     * receivers inside the calling app.
     */
    static void broadcastGetRegistrationId(Context context, String registrationId, String pushName) {
        Intent intent = new Intent();
        intent.setAction(Action.RECEIVE_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(BundleKey.REGISTRATION_ID, registrationId);
        intent.putExtra(BundleKey.PUSH_NAME, pushName);
        context.sendBroadcast(intent);
    }

    /**
     * Same delivery rule as broadcastGetRegistrationId, but carries the raw payload string under
     * RAW_DATA instead of a registration id.
     */
    static void broadcastReceiveRawData(Context context, String rawData, String pushName) {
        Intent intent = new Intent();
        intent.setAction(Action.RECEIVE_RAW_DATA);
        intent.setPackage(context.getPackageName());
        intent.putExtra(BundleKey.RAW_DATA, rawData);
        intent.putExtra(BundleKey.PUSH_NAME, pushName);
        context.sendBroadcast(intent);
    }

    /**
     * Returns the head of the list, which is the first push-capable plugin in config order, or
     * null when no plugin qualified.
     */
    private String getDefaultPushClassName() {
        if (mPushClassNamePriorityList == null) {
            initDefaultPushPriorityList();
        }

        mDebug.i("getDefaultPushClassName mPushClassNamePriorityList == " + mPushClassNamePriorityList);
        return mPushClassNamePriorityList != null && mPushClassNamePriorityList.size() > 0 ? mPushClassNamePriorityList.get(0) : null;
    }

    /**
     * Maps the class name to its registered plugin object and asks that object for its push part.
     * Any exception propagates, and every caller in this class catches it.
     */
    private Object getDefaultPushObject() throws Exception {
        String defaultPushClassName = getDefaultPushClassName();
        return GodSDK.getInstance().getPluginObjectByClassName(defaultPushClassName).getPluginByType(PluginType.PUSH);
    }

    /**
     * The fast path takes no lock; the null check repeated inside syncInit stops two first calls
     * from each creating an instance.
     */
    public static GodSDKPush getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * Scans the configured plugins in order and appends the class name of each one whose type bits
     * include the push bit. The method is synchronized on the instance, so concurrent first
     * lookups do not mix their appends.
     */
    private synchronized void initDefaultPushPriorityList() {
        if (mPushClassNamePriorityList == null) {
            mPushClassNamePriorityList = new ArrayList<String>();
        }
        List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginList();
        try {
            for (GodSDKConfigParser.Plugin plugin : pluginList) {
                try {
                    // The config stores the type as a string. A value that cannot be parsed only
                    // skips that plugin and logs the bad value.
                    int pluginType = Integer.valueOf(plugin.getPluginType());
                    int push = getPluginType().getType();
                    // Bitmask test, because one plugin can declare several types at once. If the
                    // push value were 4, a declared 6 (binary 110) matches and a declared 3
                    // (binary 011) does not.
                    if ((pluginType & push) == push) {
                        String className = plugin.getClassName();
                        // Empty class names are dropped so they can never become the default
                        // plugin.
                        if (!TextUtils.isEmpty(className)) {
                            mPushClassNamePriorityList.add(className);
                        }
                    }
                } catch (NumberFormatException e) {
                    mDebug.e("initDefaultPushPriorityList Plugin Type NumberFormatException plugin.getPluginType() = " + plugin.getPluginType(), e);
                }
            }
        } catch (Exception e) {
            // Catches anything else thrown during the scan, such as a null plugin list; names
            // appended before the failure stay in the list.
            mDebug.e("initDefaultPushPriorityList Exception", e);
        }
    }

    /**
     * Asks the default plugin for its name through the protocol's no-argument getPushName. The
     * null check is repeated under the lock, so once a lookup succeeds, callers that were waiting
     * do not invoke the plugin again.
     */
    private synchronized void initPushName() {
        if (mPushName == null) {
            try {
                Object plugin = getDefaultPushObject();
                mPushName = (String) ReflectUtils.invokeMethod(PUSH_PLUGIN_PROTOCOL, "getPushName", null, plugin, null);
            } catch (Exception e) {
                mDebug.e("getPushName Exception", e);
            }
        }
    }

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new GodSDKPush();
        }
    }

    /**
     * The capability check comes first: a plugin without alias support gets a failure callback
     * with sub status 40101 and is never invoked. Otherwise the current listener is passed on to
     * the plugin, and only failures of the lookup or the reflective call are reported here, as sub
     * status -2 under the same main status 40100.
     */
    @Override
    public void addAlias(final Context context, String alias) {
        // isSupportAddAlias also looks up the plugin and returns false when that fails, so a
        // missing plugin ends in the not-supported branch, not the exception branch.
        if (!isSupportAddAlias()) {
            if (mPushListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(40100);
                        callbackStatus.setSubStatus(40101);
                        callbackStatus.setMsg("不支持添加别名");
                        // getPushName is evaluated when the runnable runs, so the lazy name lookup
                        // may happen at that point.
                        mPushListener.onAddAliasFailed(callbackStatus, getPushName());
                    }
                });
            }
            return;
        }

        try {
            Object plugin = getDefaultPushObject();
            Class<?>[] parameterTypes = new Class[]{Context.class, String.class, PushListener.class};
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            ReflectUtils.invokeMethod(protocol, "addAlias", parameterTypes, plugin, new Object[]{context, alias, mPushListener});
        } catch (Exception e) {
            mDebug.e("GodSDKPush.addAlias Exception", e);
            if (mPushListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(40100);
                        callbackStatus.setSubStatus(-2);
                        callbackStatus.setMsg("添加别名异常");
                        mPushListener.onAddAliasFailed(callbackStatus, getPushName());
                    }
                });
            }
        }
    }

    /**
     * The appID is ignored; the call goes to the single default plugin.
     */
    @Override
    public Object callSpecialMethod(String appID, final String methodName, Map param, final SpecialMethodListener listener) {
        return callSpecialMethod(methodName, param, listener);
    }

    /**
     * Invokes methodName with the parameters (Map, SpecialMethodListener) on the plugin's concrete
     * class, so plugins can offer methods beyond the protocol. It returns whatever that method
     * returns, or null after an exception; in that case the listener gets main status 30100 and
     * sub status -2.
     */
    @Override
    public Object callSpecialMethod(String methodName, Map param, final SpecialMethodListener listener) {
        Object result = null;
        try {
            Object plugin = getDefaultPushObject();
            Class<?>[] parameterTypes = new Class[]{Map.class, SpecialMethodListener.class};
            result = ReflectUtils.invokeMethod(plugin.getClass().getName(), methodName, parameterTypes, plugin, new Object[]{param, listener});
        } catch (Exception e) {
            mDebug.e("callSpecialMethod " + methodName + "Exception", e);
            if (listener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(30100);
                        callbackStatus.setSubStatus(-2);
                        callbackStatus.setMsg("callSpecialMethod发生异常");
                        listener.onCallFailed(callbackStatus, null);
                    }
                });
            }
        }
        return result;
    }

    PushListener getPushListener() {
        return mPushListener;
    }

    /**
     * The first successful lookup is cached. While lookups keep failing, each call looks up the
     * plugin again and returns null.
     */
    @Override
    public String getPushName() {
        if (mPushName == null) {
            initPushName();
        }
        return mPushName;
    }

    @Override
    public String getRegistrationId(Context context) {
        // Null covers both a failed lookup and a plugin that returned no id.
        String registrationId = null;
        try {
            Object plugin = getDefaultPushObject();
            Class<?>[] parameterTypes = new Class[]{Context.class};
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            registrationId = (String) ReflectUtils.invokeMethod(protocol, "getRegistrationId", parameterTypes, plugin, new Object[]{context});
        } catch (Exception e) {
            mDebug.e("GodSDKPush.getRegistrationId Exception", e);
        }
        return registrationId;
    }

    @Override
    public boolean isSupportAddAlias() {
        // Defaults to false. A missing plugin, a failed call, or a null result (unboxing it throws
        // NullPointerException, which is caught) all report the feature as unsupported.
        boolean supportAddAlias = false;
        try {
            Object plugin = getDefaultPushObject();
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            supportAddAlias = (Boolean) ReflectUtils.invokeMethod(protocol, "isSupportAddAlias", null, plugin, null);
        } catch (Exception e) {
            mDebug.e("GodSDKPush.isSupportAddAlias Exception", e);
        }
        return supportAddAlias;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Starts as true and becomes false only when the lookup of methodName(Map,
        // SpecialMethodListener) on the concrete plugin class returns null or throws. This is the
        // same signature that callSpecialMethod invokes.
        boolean result = true;
        try {
            Object plugin = getDefaultPushObject();
            Class<?>[] parameterTypes = new Class[]{Map.class, SpecialMethodListener.class};
            Method get = ReflectUtils.getMethod(plugin.getClass().getName(), methodName, parameterTypes);
            if (get == null) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            mDebug.e("isSupportMethod Exception", e);
        }
        return result;
    }

    @Override
    public boolean isSupportMethod(String appID, String methodName) {
        // appID is ignored, as in callSpecialMethod.
        return isSupportMethod(methodName);
    }

    @Override
    public boolean isSupportRemoveAlias() {
        // Same false-on-any-failure rule as isSupportAddAlias; removeAlias uses it as its gate.
        boolean supportRemoveAlias = false;
        try {
            Object plugin = getDefaultPushObject();
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            supportRemoveAlias = (Boolean) ReflectUtils.invokeMethod(protocol, "isSupportRemoveAlias", null, plugin, null);
        } catch (Exception e) {
            mDebug.e("GodSDKPush.isSupportRemoveAlias Exception", e);
        }
        return supportRemoveAlias;
    }

    @Override
    public boolean isSupportRemoveTags() {
        // Same false-on-any-failure rule; removeTags uses it as its gate.
        boolean supportRemoveTags = false;
        try {
            Object plugin = getDefaultPushObject();
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            supportRemoveTags = (Boolean) ReflectUtils.invokeMethod(protocol, "isSupportRemovetTags", null, plugin, null);
        } catch (Exception e) {
            mDebug.e("GodSDKPush.isSupportRemovetTags Exception", e);
        }
        return supportRemoveTags;
    }

    @Override
    public boolean isSupportSetTags() {
        // Same false-on-any-failure rule; both setTags overloads use it as their gate.
        boolean supportSetTags = false;
        try {
            Object plugin = getDefaultPushObject();
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            supportSetTags = (Boolean) ReflectUtils.invokeMethod(protocol, "isSupportSetTags", null, plugin, null);
        } catch (Exception e) {
            mDebug.e("GodSDKPush.isSupportSetTags Exception", e);
        }
        return supportSetTags;
    }

    /**
     * Same flow as addAlias with main status 40300: an unsupported plugin gives sub status 40301
     * and an exception gives -2.
     */
    @Override
    public void removeAlias(final Context context, final String alias) {
        if (!isSupportRemoveAlias()) {
            if (mPushListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(40300);
                        callbackStatus.setSubStatus(40301);
                        callbackStatus.setMsg("不支持去除别名");
                        mPushListener.onRemoveAliasFailed(callbackStatus, getPushName());
                    }
                });
            }
            return;
        }
        try {
            Object plugin = getDefaultPushObject();
            Class<?>[] parameterTypes = new Class[]{Context.class, String.class, PushListener.class};
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            ReflectUtils.invokeMethod(protocol, "removeAlias", parameterTypes, plugin, new Object[]{context, alias, mPushListener});
        } catch (Exception e) {
            mDebug.e("GodSDKPush.removeAlias Exception", e);
            if (mPushListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(40300);
                        callbackStatus.setSubStatus(-2);
                        callbackStatus.setMsg("去除别名异常");
                        mPushListener.onRemoveAliasFailed(callbackStatus, getPushName());
                    }
                });
            }
        }
    }

    /**
     * Same flow as removeAlias, but for tag lists, with main status 40700 and sub status 40701
     * when the plugin reports no support.
     */
    @Override
    public void removeTags(final Context context, final List<String> tagList) {
        if (!isSupportRemoveTags()) {
            if (mPushListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(40700);
                        callbackStatus.setSubStatus(40701);
                        callbackStatus.setMsg("不支持去除标签");
                        mPushListener.onRemoveTagsFailed(callbackStatus, getPushName());
                    }
                });
            }
            return;
        }
        try {
            Object plugin = getDefaultPushObject();
            Class<?>[] parameterTypes = new Class[]{Context.class, List.class, PushListener.class};
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            ReflectUtils.invokeMethod(protocol, "removeTags", parameterTypes, plugin, new Object[]{context, tagList, mPushListener});
        } catch (Exception e) {
            mDebug.e("GodSDKPush.removeTags Exception", e);
            if (mPushListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(40700);
                        callbackStatus.setSubStatus(-2);
                        callbackStatus.setMsg("去除标签异常");
                        mPushListener.onRemoveTagsFailed(callbackStatus, getPushName());
                    }
                });
            }
        }
    }

    /**
     * Replaces any earlier listener. Later plugin calls receive the new one, and failure runnables
     * still waiting read the field again when they run.
     */
    @Override
    public void setPushListener(PushListener listener) {
        this.mPushListener = listener;
    }

    /**
     * Main status 40500 is used for both kinds of failure; sub status 40501 marks a plugin without
     * tag support and -2 marks an exception.
     */
    @Override
    public void setTags(final Context context, final List<String> tagList) {
        if (!isSupportSetTags()) {
            if (mPushListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(40500);
                        callbackStatus.setSubStatus(40501);
                        callbackStatus.setMsg("不支持设置标签");
                        mPushListener.onSetTagsFailed(callbackStatus, getPushName());
                    }
                });
            }
            return;
        }

        try {
            Object plugin = getDefaultPushObject();
            Class<?>[] parameterTypes = new Class[]{Context.class, List.class, PushListener.class};
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            ReflectUtils.invokeMethod(protocol, "setTags", parameterTypes, plugin, new Object[]{context, tagList, mPushListener});
        } catch (Exception e) {
            mDebug.e("GodSDKPush.setTags Exception", e);
            if (mPushListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(40500);
                        callbackStatus.setSubStatus(-2);
                        callbackStatus.setMsg("设置标签异常");
                        mPushListener.onSetTagsFailed(callbackStatus, getPushName());
                    }
                });
            }
        }
    }

    /**
     * Variant that also passes pkgNames. It selects the four-argument protocol setTags, with the
     * listener third and pkgNames last, and uses the same capability check and statuses as the
     * two-argument form.
     */
    @Override
    public void setTags(final Context context, final List<String> tagList, final String pkgNames) {
        if (!isSupportSetTags()) {
            if (mPushListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(40500);
                        callbackStatus.setSubStatus(40501);
                        callbackStatus.setMsg("不支持设置标签");
                        mPushListener.onSetTagsFailed(callbackStatus, getPushName());
                    }
                });
            }
            return;
        }

        try {
            Object plugin = getDefaultPushObject();
            Class<?>[] parameterTypes = new Class[]{Context.class, List.class, PushListener.class, String.class};
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            ReflectUtils.invokeMethod(protocol, "setTags", parameterTypes, plugin, new Object[]{context, tagList, mPushListener, pkgNames});
        } catch (Exception e) {
            mDebug.e("GodSDKPush.setTags Exception", e);
            if (mPushListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackStatus callbackStatus = CallbackStatus.obtain();
                        callbackStatus.setMainStatus(40500);
                        callbackStatus.setSubStatus(-2);
                        callbackStatus.setMsg("设置标签异常");
                        mPushListener.onSetTagsFailed(callbackStatus, getPushName());
                    }
                });
            }
        }
    }

    /**
     * Failures here are only logged; there is no listener callback and no return value.
     */
    @Override
    public void turnOffPush(Context context) {
        try {
            Object plugin = getDefaultPushObject();
            Class<?>[] parameterTypes = new Class[]{Context.class};
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            ReflectUtils.invokeMethod(protocol, "turnOffPush", parameterTypes, plugin, new Object[]{context});
        } catch (Exception e) {
            mDebug.e("GodSDKPush.turnOffPush Exception", e);
        }
    }

    /**
     * Same as turnOffPush, but calls the protocol's turnOnPush.
     */
    @Override
    public void turnOnPush(Context context) {
        try {
            Object plugin = getDefaultPushObject();
            Class<?>[] parameterTypes = new Class[]{Context.class};
            Class protocol = PUSH_PLUGIN_PROTOCOL;
            ReflectUtils.invokeMethod(protocol, "turnOnPush", parameterTypes, plugin, new Object[]{context});
        } catch (Exception e) {
            mDebug.e("GodSDKPush.turnOnPush Exception", e);
        }
    }
}
