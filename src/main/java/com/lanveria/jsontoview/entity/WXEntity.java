/*
 * Parses a JSON share payload into way, title, image and url. optString gives empty strings for
 * missing keys. Unparsable input is only printed, and all four fields stay null.
 */
package com.lanveria.jsontoview.entity;

import org.json.JSONObject;

/**分享到微信所需要的信息
 */
public class WXEntity {
    public String way;
    public String title;
    public String url;
    public String image;

    public WXEntity(String data) {
        try {
            JSONObject mJSONObject = new JSONObject(data);
            way = mJSONObject.optString("way");
            title = mJSONObject.optString("title");
            image = mJSONObject.optString("image");
            url = mJSONObject.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
