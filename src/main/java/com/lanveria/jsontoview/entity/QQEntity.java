/*
 * Parses a JSON share payload into type, title, summary, url and image_json, where image_json
 * keeps whatever that key holds as a string. Missing keys become empty strings. Unparsable input
 * is only printed, and every field stays null.
 */
package com.lanveria.jsontoview.entity;

import org.json.JSONObject;

/**分享到QQ所需要的信息
 */
public class QQEntity {
    public String type;
    public String title;
    public String url;
    public String image_json;
    public String summary;

    public QQEntity(String data) {
        try {
            JSONObject mJSONObject = new JSONObject(data);
            type = mJSONObject.optString("type");
            title = mJSONObject.optString("title");
            summary = mJSONObject.optString("summary");
            url = mJSONObject.optString("url");
            image_json = mJSONObject.optString("image_json");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
