package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.core.ILoginRequired;
import com.lanveria.godsdk.core.IPurchasable;

/**
 * 充值插件
 *
 */
public interface IAPPluginProtocol extends ILoginRequired, IPurchasable{

	/**
	 * 支付
	 * @param activity
	 * @param productId
	 * @param handler
	 */
	public void pay(Activity activity,String productId,IAPListener handler);
	
}
