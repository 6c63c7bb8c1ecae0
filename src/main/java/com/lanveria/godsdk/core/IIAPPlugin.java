/*
 * Contract of the payment facade that callers use in place of the plugins. Each pay and
 * special-method call has an overload that takes a pmode naming the payment mode to use. Outcomes
 * arrive through the IAPListener given to setIAPListener. getSupportingPmodes and getDefaultPmode
 * tell callers which modes exist.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.Map;
import java.util.Set;

/**
 * The in-app payment facade (GodSDKIAP): pays through the plugin of a pmode.
 */
public interface IIAPPlugin {
	boolean getDebugMode();

	String getDebugTag();

	/**
	 * GodSDK.getPluginListByType keeps the configured plugins whose type contains every bit of
	 * this value.
	 */
	PluginType getPluginType();

	void setDebugMode(boolean debugMode);

	boolean isSupportMethod(String methodName);

	boolean isSupportMethod(String pmode, String methodName);

	Object callSpecialMethod(String methodName, Map map, SpecialMethodListener methodListener);

	Object callSpecialMethod(String pmode, String methodName, Map map, SpecialMethodListener methodListener);

	void setIAPListener(IAPListener listener);

	void requestPay(Activity activity, String params);

	void requestPay(Activity activity, String params, String pmode);

	void requestPayDirectly(Activity activity, String params);

	void requestPayDirectly(Activity activity, String params, String pmode);

	Set<String> getSupportingPmodes();

	String getDefaultPmode();
}
