/*
 * Parses a JSON share payload into title, contentUrl, ImageUrl and contentDes. optString turns
 * missing keys into empty strings. Unparsable input is only printed, and every field stays null.
 */
package com.lanveria.jsontoview.entity;

import org.json.JSONObject;

/**分享到Facebook所需要的信息
 */
public class FBEntity {
    public String title;
    public String contentUrl;
    public String ImageUrl;
    public String contentDes;

    public FBEntity(String data) {
        try {
            JSONObject mJSONObject = new JSONObject(data);
            title = mJSONObject.optString("title");
            contentDes = mJSONObject.optString("contentDes");
            contentUrl = mJSONObject.optString("contentUrl");
            ImageUrl = mJSONObject.optString("ImageUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
