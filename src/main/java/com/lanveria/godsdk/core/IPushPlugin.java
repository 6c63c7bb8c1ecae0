/*
 * Contract of the push facade: alias, tag and on/off calls that take a Context, plus isSupport
 * queries. A caller can check an isSupport query before using the matching operation. Failed alias
 * and tag calls are reported to the PushListener given to setPushListener, together with the push
 * plugin's name.
 */
package com.lanveria.godsdk.core;

import android.content.Context;

import com.lanveria.godsdk.callback.PushListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.List;
import java.util.Map;

/**
 * The push facade (GodSDKPush): routes to the first configured push plugin.
 */
public interface IPushPlugin {
	void setDebugMode(boolean debugMode);

	boolean getDebugMode();

	String getDebugTag();

	PluginType getPluginType();

	void addAlias(Context context, String alias);

	Object callSpecialMethod(String appID, String methodName, Map param, SpecialMethodListener listener);

	Object callSpecialMethod(String methodName, Map param, SpecialMethodListener listener);

	String getPushName();

	String getRegistrationId(Context context);

	boolean isSupportAddAlias();

	boolean isSupportMethod(String methodName);

	boolean isSupportMethod(String appID, String methodName);

	boolean isSupportRemoveAlias();

	boolean isSupportRemoveTags();

	boolean isSupportSetTags();

	void removeAlias(Context context, String alias);

	void removeTags(Context context, List<String> tagList);

	void setPushListener(PushListener listener);

	void setTags(Context context, List<String> tagList);

	void setTags(Context context, List<String> tagList, String pkgNames);

	void turnOffPush(Context context);

	void turnOnPush(Context context);
}
