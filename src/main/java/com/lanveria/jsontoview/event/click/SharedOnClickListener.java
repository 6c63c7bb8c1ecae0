/*
 * Reads a share payload out of the current data at the path held in param and passes it to the
 * share call for the platform that the path names. Click resolves the path with AnalysisUtil.get,
 * then tests the path text for qq, wx, sms and fb in that order, and takes the first match. It
 * builds the matching entity from the payload's string form.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.client.Android_Client;
import com.lanveria.jsontoview.entity.FBEntity;
import com.lanveria.jsontoview.entity.QQEntity;
import com.lanveria.jsontoview.entity.WXEntity;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.AnalysisUtil;

public class SharedOnClickListener extends BaseOnClickListener {

	/**
	 * 根据 param 取出当前数据中的分享内容，并分享到对应平台
	 */
	@Override
	public void Click(View view) {
		if (param != null&&!param.trim().equalsIgnoreCase("")) {// 如果为null就不处理

			String string = getCurrentData();

			Android_Client client = new Android_Client();
			Object key = AnalysisUtil.get(param, string);

			// A path that resolves to nothing shares nothing.
			if (key != null) {

				// contains is case-sensitive and qq is tested first, so a path such as
				// conf.spec_show.qq_wx goes to QQ.
				if ("conf.spec_show.qq".equalsIgnoreCase(param)||param.contains("qq")) {

					QQEntity qq = new QQEntity(key.toString());
					client.shareToQQ(qq.type, qq.title, qq.summary,
							qq.url, qq.image_json);

				} else if ("conf.spec_show.wx".equalsIgnoreCase(param)||param.contains("wx")) {

					WXEntity wx = new WXEntity(key.toString());
					client.shareToWX( wx.way,
							wx.title, wx.image, wx.url);

				} else if ("conf.spec_show.sms".equalsIgnoreCase(param)||param.contains("sms")) {

					client.shareToMessage(key.toString());

				} else if ("conf.spec_show.fb".equalsIgnoreCase(param)||param.contains("fb")) {

					FBEntity fb = new FBEntity(key.toString());
					client.shareToFB(fb.title, fb.contentDes, fb.contentUrl,
							fb.ImageUrl);

				}
			}
		}

	}

	/**
	 * The path of the share content in the current data; Click picks the platform from it.
	 */
	@Override
	public void setParam(String param) {
		this.param = param;
	}

}
