/*
 * Adapts a JSONArray to rows built from a single JSON row template, for use where a list of
 * choices is shown. getView reads each item as an object, an array or a string. It maps the row's
 * view_bindings keys onto that item and writes string values or nested field settings into the
 * bound views. refreshData replaces the array and triggers a redraw; with no array set, getCount
 * reports zero rows.
 */
package com.lanveria.jsontoview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.catur.R;
import com.lanveria.jsontoview.action.BaseAction;
import com.lanveria.jsontoview.action.BaseActionHelper;
import com.lanveria.jsontoview.tool.DynamicView;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioGroupAdapter extends BaseAdapter {
    private static final String TAG = "CommonAdapter";
    /**
     * Template passed to DynamicView.createView whenever a row has no recycled view.
     */
    JSONObject jsonItem;
    /**
     * Backing items; null until refreshData, so getCount is zero until then.
     */
    JSONArray data_arr;
    Context context;

    public RadioGroupAdapter(Context context, JSONObject data) {
        this.context = context;
        this.jsonItem = data;
    }

    @Override
    public int getCount() {
        return data_arr != null ? data_arr.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        try {
            // If get throws JSONException, here for a position outside the array, it is caught and
            // null is returned.
            o = data_arr.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id stops naming the same item once the array is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the item first as an object, then as an array, then as a string. If none succeeds,
        // binding is skipped and the view is returned unchanged.
        Object itemObject = null;
        try {
            itemObject = data_arr.getJSONObject(position);
        } catch (JSONException e) {
            try {
                itemObject = data_arr.getJSONArray(position);
            } catch (JSONException e1) {
                try {
                    itemObject = data_arr.getString(position);
                } catch (JSONException e2) {
                }
            }
        }
        // Only a missing convertView causes a build; recycled views reuse their existing bindings
        // map.
        if (convertView == null) {
            if (jsonItem != null) {
                convertView = DynamicView.createView(null, context, jsonItem);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            } else {
                Log.e(TAG, "json to view  json转view失败");
            }
        }
        // A null template leaves convertView null here, and this line needs a bindings Map stored
        // under R.id.view_bindings.
        Map<String, View> views = (HashMap<String, View>) convertView.getTag(R.id.view_bindings);
        Iterator<Map.Entry<String, View>> iterator = views.entrySet().iterator();
        if (itemObject != null) {
            while (iterator.hasNext()) {
                Map.Entry<String, View> next = iterator.next();
                String key = next.getKey();
                View view = next.getValue();
                Object object = null;
                if (itemObject instanceof JSONObject) {
                    if (((JSONObject) itemObject).has(key)) {
                        try {
                            object = ((JSONObject) itemObject).get(key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                } else if (itemObject instanceof JSONArray) {
                    // For array items each key is an index, e.g. key "0" on ["x","y"] gives "x". A
                    // key that is not numeric, or is out of range, skips that view.
                    try {
                        int keyInt = Integer.parseInt(key);
                        object = ((JSONArray) itemObject).get(keyInt);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                } else {
                    // A string item feeds the same text to every bound view.
                    object = itemObject;
                }
                // Only strings and nested objects are applied. Numbers, booleans, arrays and
                // missing keys are skipped, so those views keep content from a previous row.
                if (object instanceof String) {
                    setDataStringType(view, object.toString());
                } else if (object instanceof JSONObject) {
                    JSONObject jsonObject = ((JSONObject) object);
                    if (jsonObject != null) {
                        if (jsonObject.has("action")) {
                            JSONObject action = jsonObject.optJSONObject("action");
                            if (action != null) {
                                BaseActionHelper.applyAction(view, new BaseAction(action));
                            }
                        }
                        // "enable" and "visible" are applied only when present; false visibility
                        // hides the view as GONE.
                        if (jsonObject.has("enable")) {
                            view.setEnabled(jsonObject.optBoolean("enable"));
                        }
                        if (jsonObject.has("visible")) {
                            view.setVisibility(jsonObject.optBoolean("visible") ? View.VISIBLE : View.GONE);
                        }
                        if (jsonObject.has("value")) {
                            setDataStringType(view, jsonObject.optString("value"));
                        }
                    }
                }
            }
            // Removes the click listener a recycled row may carry before this row's own "action"
            // is applied.
            convertView.setOnClickListener(null);
            try {
                // Non-object items make the conditional yield null, so the call throws. An object
                // without an "action" object throws too, and both cases end in the catch with no
                // row listener.
                JSONObject action = (itemObject instanceof JSONObject ? (JSONObject) itemObject : null).getJSONObject("action");
                if (action != null) {
                    BaseActionHelper.applyAction(convertView, new BaseAction(action));
                }
            } catch (Exception e) {
                convertView.setOnClickListener(null);
            }
            return convertView;
        }
        return convertView;
    }

    public void refreshData(JSONArray data_arr) {
        this.data_arr = data_arr;
        notifyDataSetChanged();
    }

    public void setDataStringType(View view, String dataString) {
        if (dataString == null)
            return;
        // ImageView is checked before TextView, so image views never receive setText; WebView is
        // handled last.
        if (view instanceof ImageView) {
            if (!TextUtils.isEmpty(dataString.trim())) {
                ImageLoader mLoader = ImageLoader.getInstance();
                if (dataString.startsWith("http://") || dataString.startsWith("https://") || dataString.startsWith("assets://")) {
                    mLoader.displayImage(dataString, (ImageView) view);
                } else if (dataString.startsWith("drawable://")) {
                    String lastString = dataString.substring(dataString.indexOf("//") + 2, dataString.length());
                    int resId = view.getResources().getIdentifier(lastString, "drawable", view.getContext().getPackageName());
                    String uri = "drawable://" + resId;
                    mLoader.displayImage(uri, (ImageView) view);
                } else {
                    mLoader.displayImage(StaticParameter.CDN + dataString, (ImageView) view);
                }

            }
        } else if (view instanceof TextView) {
            // Empty strings are ignored, so they cannot blank out text set for an earlier row.
            if (!TextUtils.isEmpty(dataString))
                ((TextView) view).setText(dataString);
        } else if (view instanceof WebView) {
            LanveriaAPI mApi = LanveriaAPI.getInstance(StaticParameter._context);
            LanveriaAPI.LanveriaData mData = mApi.getLanveriaData(StaticParameter._context);
            String params = new StringBuilder(String.valueOf(mData.getAPIUrl())).append(mData.getSerializeUrl()).toString();
            if (!TextUtils.isEmpty(dataString) && dataString.startsWith("http://")) {
                String url = new StringBuilder(String.valueOf(dataString)).append(params).toString();
                ((WebView) view).loadUrl(url);
            }
        }
    }

}
