/*
 * Methods a push plugin class must expose, with the listener that hears of alias and tag failures.
 * The calls go by method name and signature, so a renamed or changed method in a plugin is not
 * found at run time; the compiler does not catch it.
 */
package com.lanveria.godsdk.protocol;

import android.content.Context;

import com.lanveria.godsdk.callback.PushListener;

import java.util.List;

/**
 * A push plugin, called by GodSDKPush through reflection on these names.
 */
public interface PushPluginProtocol {
	String getPushName();

	String getRegistrationId(Context context);

	boolean isSupportAddAlias();

	boolean isSupportRemoveAlias();

	boolean isSupportRemovetTags();

	boolean isSupportSetTags();

	void addAlias(Context context, String alias, PushListener listener);

	void removeAlias(Context context, String alias, PushListener listener);

	void setTags(Context context, List<String> tagList, PushListener listener);

	void setTags(Context context, List<String> tagList, PushListener listener, String pkgNames);

	void removeTags(Context context, List<String> tagList, PushListener listener);

	void turnOnPush(Context context);

	void turnOffPush(Context context);
}
