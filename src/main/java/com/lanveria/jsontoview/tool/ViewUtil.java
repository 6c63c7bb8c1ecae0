/*
 * Builds a screen from a JSON view description and fills it with values from a second JSON
 * document. A create method first asks ViewPoolFactory for a view cached under the layout name.
 * Otherwise a task on the ThreadPoolFactory pool fetches the layout text, through GetJsonTask or
 * from assets through GetJsonTaskAssets, and posts it to the handler, which builds the tree in run
 * through DynamicView. Data fetched by loadData or passed in by the caller is posted to the same
 * handler, and once both the root view and jsonData are set, refreshData writes values into the
 * bound subviews. The bindings are a map from dotted JSON path to View, kept in the root's
 * R.id.view_bindings tag, and the listener is told of success with that map or of failure with a
 * message.
 */
package com.lanveria.jsontoview.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveria.catur.R;
import com.lanveria.jsontoview.action.BaseAction;
import com.lanveria.jsontoview.action.BaseActionHelper;
import com.lanveria.jsontoview.adapter.CommonAdapter;
import com.lanveria.jsontoview.cache.imp.BaseDiskCache;
import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.factory.ViewPoolFactory;
import com.lanveria.jsontoview.task.GetJsonTask;
import com.lanveria.jsontoview.task.GetJsonTaskAssets;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.util.NetWorkUtil;
import com.lanveria.jsontoview.widget.CountdownView;
import com.lanveria.jsontoview.widget.LuckyPanView;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUtil
{
    private static final String TAG = "ViewUtil";
    /**
     * Root of the built tree, taken from the pool or built by run; refreshData runs only once this
     * is set.
     */
    private View view;
    private Activity mContext;
    private Class clazz;
    /**
     * Last layout JSON text delivered by a NEW_VIEW message.
     */
    private String jsonViewFile = null;
    /**
     * Latest data JSON, whether from the network, createView_Data or setStaticData. It is not
     * reset by a create call, so a newly built view is filled with whatever data is already held.
     */
    private String jsonData = null;
    /**
     * Replaced by every create call; refresh sets it to null.
     */
    private LoadViewOnListener mListener;
    private String jsonViewName, jsonDataUrl;
    /**
     * Message codes for the handler. The two data codes are handled the same way, and the failure
     * code carries no object.
     */
    private static final int JSON_REFRESH_DATA = 1;
    private static final int NEW_VIEW = 2;
    private static final int JSON_DATA = 3;
    private static final int JSON_DATA_FAILURE = 4;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created this object, and the pool tasks use it to hand their results to that thread for the
     * view work.
     */
    public Handler handler = new Handler()
    {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case JSON_REFRESH_DATA:
                jsonData = (String) msg.obj;
                break;
            case NEW_VIEW:
                jsonViewFile = (String) msg.obj;
                run(jsonViewFile);
                break;
            case JSON_DATA:
                jsonData = (String) msg.obj;
                break;
            case JSON_DATA_FAILURE:
                if (mListener != null)
                {
                    mListener.loadFailure(StaticParameter.network_bad_toast);
                }
                break;
            }

            // This runs after every message, failures included, so whichever of layout and data
            // arrives second triggers the fill. After a NEW_VIEW message whose run sets view, data
            // already held is applied right after loadSuccess.
            if (view != null && jsonData != null)
            {
                refreshData(jsonData, view);
            }

            super.handleMessage(msg);
        }

    };

    /**
     * 用该方法创建view,如果返回的数据格式有问题,则加载失败,并清除错误的缓存
     * @param mContext
     * @param jsonViewName
     * @param jsonDataUrl
     * @param clazz
     * @param listener
     */
    public void createView(Activity mContext, String jsonViewName, String jsonDataUrl, Class clazz, LoadViewOnListener listener)
    {
        // The network path. A pooled view is reported at once and only the data is fetched. With
        // no pooled view and no network, the listener gets check_network and nothing else starts.
        // With network, the layout task and the data request run side by side and meet in the
        // handler.
        this.mListener = listener;
        this.mContext = mContext;
        this.clazz = clazz;
        this.jsonViewName = jsonViewName;
        this.jsonDataUrl = jsonDataUrl;
        // The pool is keyed by the layout name, the same key that run uses with putView.
        view = ViewPoolFactory.getInstance().getView(jsonViewName);
        L.d(TAG, "creatView为:jsonViewName:" + jsonViewName + "--jsonDataUrl:" + jsonDataUrl);

        if (view == null)
        {
            L.d(TAG, "no cache view");

            if (!StaticParameter.checkNetWorkInfo(mContext))
            {
                if (this.mListener != null)
                {
                    this.mListener.loadFailure(StaticParameter.check_network);
                }
                return;
            } else
            {
                GetJsonTask getJsonTask = new GetJsonTask(jsonViewName, mContext, new GetJsonTask.JsonFileCallBask()
                {

                    @Override
                    public void call(String json)
                    {
                        Message msg = handler.obtainMessage();
                        msg.what = NEW_VIEW;
                        msg.obj = json;
                        handler.sendMessage(msg);
                    }

                });

                ThreadPoolFactory.getThreadPool().execute(getJsonTask);

                L.d(TAG, "loadData为:" + jsonDataUrl);
                // Data is requested before the layout arrives; if it comes first, it waits in
                // jsonData.
                loadData(jsonDataUrl);
            }

        } else
        {
            L.d(TAG, "have cache view");

            if (this.mListener != null)
            {
                // The binding map is read from the root's view_bindings tag and is null if that
                // tag was never set.
                this.mListener.loadSuccess(this, view, (HashMap<String, View>) view.getTag(R.id.view_bindings));
            }

            loadData(jsonDataUrl);
        }

    }

    /**
     * Same flow as createView, but the layout comes from the app's assets, so no network check
     * guards it; loadData still checks the network before it fetches data. The method is
     * synchronized on this object, and jsonDataUrl is not stored, so refresh keeps the value from
     * an earlier createView call.
     */
    public synchronized void createViewAssets(Activity mContext, String jsonViewName, String jsonDataUrl, Class clazz, LoadViewOnListener listener)
    {
        this.mListener = listener;
        this.mContext = mContext;
        this.clazz = clazz;
        this.jsonViewName = jsonViewName;
        view = ViewPoolFactory.getInstance().getView(jsonViewName);
        if (view == null)
        {
            // 解析assets文件夹的json文件创建view
            GetJsonTaskAssets getJsonTask = new GetJsonTaskAssets(jsonViewName, mContext, new GetJsonTaskAssets.JsonFileCallBask()
            {

                @Override
                public void call(String json)
                {
                    Message msg = handler.obtainMessage();
                    msg.what = NEW_VIEW;
                    msg.obj = json;
                    handler.sendMessage(msg);
                }

            });

            ThreadPoolFactory.getThreadPool().execute(getJsonTask);

            // 请求网络数据
            loadData(jsonDataUrl);
        } else
        {
            if (this.mListener != null)
            {
                this.mListener.loadSuccess(this, view, (HashMap<String, View>) view.getTag(R.id.view_bindings));
            }
            // 请求网络数据
            loadData(jsonDataUrl);
        }
    }

    /**
     * 创建view,并使用传入的数据
     * @param mContext
     * @param jsonViewName
     * @param jsonData
     * @param clazz
     * @param listener
     */
    public void createView_Data(Activity mContext, String jsonViewName, String jsonData, Class clazz, LoadViewOnListener listener)
    {
        // Uses data supplied by the caller in place of a data URL. The layout is fetched or taken
        // from the pool as in createView, and the data is posted as a JSON_DATA message in every
        // case, even when the layout fetch could not start.
        this.mListener = listener;
        this.mContext = mContext;
        this.clazz = clazz;
        this.jsonViewName = jsonViewName;
        view = ViewPoolFactory.getInstance().getView(jsonViewName);
        if (view == null)
        {
            if (!StaticParameter.checkNetWorkInfo(mContext))
            {
                if (this.mListener != null)
                {
                    this.mListener.loadFailure(StaticParameter.check_network);
                }
            } else
            {
                GetJsonTask getJsonTask = new GetJsonTask(jsonViewName, mContext, new GetJsonTask.JsonFileCallBask()
                {

                    @Override
                    public void call(String json)
                    {
                        Message msg = handler.obtainMessage();
                        msg.what = NEW_VIEW;
                        msg.obj = json;
                        handler.sendMessage(msg);
                    }

                });
                ThreadPoolFactory.getThreadPool().execute(getJsonTask);
            }

        } else
        {

            if (this.mListener != null)
            {
                this.mListener.loadSuccess(this, view, (HashMap<String, View>) view.getTag(R.id.view_bindings));
            }
        }

        // Posting instead of calling refreshData directly queues the data behind earlier messages
        // on the handler thread; a null jsonData here clears any data held before.
        Message msg = this.handler.obtainMessage();
        msg.what = JSON_DATA;
        msg.obj = jsonData;
        this.handler.sendMessage(msg);

    }

    /**
     * Does nothing for a null URL, and relies on mContext having been set by a create call for the
     * network check. Success posts JSON_REFRESH_DATA with the text; failure posts
     * JSON_DATA_FAILURE, which the handler reports to the listener as network_bad_toast.
     */
    public void loadData(String jsonDataUrl)
    {

        if (jsonDataUrl != null)
        {
            // 如果网络不可用
            if (!StaticParameter.checkNetWorkInfo(mContext))
            {
                if (this.mListener != null)
                {
                    this.mListener.loadFailure(StaticParameter.check_network);
                }
                return;
            } else
            {
                NetWrokRunnable netWrokRunnable = new NetWrokRunnable(jsonDataUrl, new NetworkCallBack()
                {

                    @Override
                    public void loadJsonDataSuccess(String json)
                    {
                        Message msg = handler.obtainMessage();
                        msg.what = JSON_REFRESH_DATA;
                        msg.obj = json;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void loadJsonDataFailure()
                    {
                        Message msg = handler.obtainMessage();
                        msg.what = JSON_DATA_FAILURE;
                        handler.sendMessage(msg);
                    }

                });

                ThreadPoolFactory.getThreadPool().execute(netWrokRunnable);

            }
        }
    }

    public String getStaticData()
    {
        return this.jsonData;
    }

    /**
     * refreshData runs here on the caller's thread and touches views, so call this from the thread
     * that owns the view tree.
     */
    public void setStaticData(String staticData)
    {
        this.jsonData = staticData;
        // a view still on its way gets the data from the handler when it arrives
        if (this.view != null)
        {
            refreshData(this.jsonData, this.view);
        }
    }

    /**
     * Called from the handler with the layout text. Null text reports loadFailure with an empty
     * message. Text that is not a JSON object reports loading_view_error and deletes the cached
     * layout file, so the next attempt fetches it again. Otherwise DynamicView builds the tree
     * using clazz, the result is pooled under jsonViewName, and the listener is told of success
     * or, when the builder returns null, of failure with the cache cleared.
     */
    @SuppressWarnings("unchecked")
    public void run(String jsonDataFile)
    {
        String json = null;
        if (jsonDataFile != null)
        {
            json = jsonDataFile;
        }

        else
        {
            if (this.mListener != null)
            {
                this.mListener.loadFailure("");
            }

            L.i("json文件为空");

            return;
        }

        JSONObject data = null;
        try
        {
            data = new JSONObject(json);
        } catch (JSONException e)
        {
            e.printStackTrace();
            data = null;
            if (this.mListener != null)
            {
                this.mListener.loadFailure(StaticParameter.loading_view_error);
            }
            clearInvalidCache();
        }
        if (data != null)
        {
            view = DynamicView.createView(null, mContext, data, null, clazz);
            ViewPoolFactory.getInstance().putView(jsonViewName, view);

            if (this.mListener != null)
            {
                if (view != null)
                {
                    L.d(TAG, "加载view成功");
                    this.mListener.loadSuccess(this, view, (HashMap<String, View>) view.getTag(R.id.view_bindings));
                } else
                {
                    this.mListener.loadFailure(StaticParameter.loading_view_error);
                    clearInvalidCache();
                }
            }
        } else
        {
            L.e("json to view", "json转view失败");

        }
    }

    /**
     * 清除无效的缓存
     */
    private void clearInvalidCache()
    {
        // Rebuilds the cache key from the layout name: a name not starting with "http" gets
        // Constants.SERVER_URL in front, e.g. "home" becomes SERVER_URL + "home". The file removed
        // is the path BaseDiskCache.get returns for that key plus ".json", and it is deleted only
        // if it exists.
        String url = jsonViewName;
        if (!url.startsWith("http"))
        {
            url = Constants.SERVER_URL + url;
        }

        BaseDiskCache cache = new BaseDiskCache(Constants.JSON_CACHE_FILE);
        File file = cache.get(url);
        File jsonFile = new File(file.getAbsolutePath() + ".json");
        if (jsonFile.exists())
        {
            L.i(TAG, "删除无效的缓存文件:" + jsonFile.getAbsolutePath());
            jsonFile.delete();
        }
    }

    /**
     * 刷新数据
     * @param json
     * @param child
     */
    @SuppressWarnings("unchecked")
    private void refreshData(String json, View child)
    {
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;
        String s = null;
        JSONObject o = null;
        // Fills each bound view from the data. Every key in the binding map is a dotted path that
        // analyse resolves against the whole JSON, and the type of the result picks the handling.
        // Arrays feed list adapters, radio groups or LuckyPanView. Objects are control records
        // with optional action, enable, visible and value keys. Anything else is shown as text, an
        // image, a page or a countdown, depending on the view type. The data must be a JSON
        // object, and one exception ends the pass for the remaining bindings and is logged as
        // non-JSON data.
        HashMap<String, View> arrayDataBinding = (HashMap<String, View>) child.getTag(R.id.view_bindings);
        try
        {
            jsonObject = new JSONObject(json);
            if (jsonObject != null)
            {
                NetWorkUtil.recordNewOrOld(json);
                Object obj = null;
                if (arrayDataBinding != null && arrayDataBinding.size() > 0)
                {
                    Set<Map.Entry<String, View>> set = arrayDataBinding.entrySet();
                    for (Map.Entry<String, View> entry : set)
                    {
                        String key = entry.getKey();
                        View bindView = entry.getValue();
                        if (key != null)
                        {
                            obj = analyse(key, json);
                            if (obj != null)
                            {
                                if (obj instanceof JSONArray)
                                {
                                    jsonArray = (JSONArray) obj;
                                    if (bindView instanceof AbsListView)
                                    {
                                        // The adapter of a bound AbsListView is cast to
                                        // CommonAdapter, which is handed the new array.
                                        CommonAdapter adapter = (CommonAdapter) ((AbsListView) bindView).getAdapter();
                                        adapter.refreshData(jsonArray);
                                    } else
                                    {
                                        if (bindView instanceof RadioGroup)
                                        {
                                            if (jsonArray != null)
                                            {
                                                int total = ((RadioGroup) bindView).getChildCount();
                                                int size = jsonArray.length();
                                                // i walks all children and j counts filled
                                                // RadioButtons, so other child views are skipped.
                                                // E.g. with three buttons and ["a","b"], the first
                                                // two get "a" and "b"; then get(2) throws, the
                                                // exception is swallowed, and the third button keeps
                                                // its text.
                                                for (int i = 0, j = 0; i < total; i++)
                                                {
                                                    View cView = ((RadioGroup) bindView).getChildAt(i);
                                                    if (cView instanceof RadioButton)
                                                    {
                                                        try
                                                        {
                                                            ((RadioButton) cView).setText(jsonArray.get(j).toString());
                                                            if (j < size)
                                                            {
                                                                j++;
                                                            }
                                                        } catch (Exception exception)
                                                        {
                                                        }

                                                    }
                                                }

                                                // 没有子按钮时按数据创建
                                                if (total <= 0)
                                                {
                                                    // An empty group is rebuilt from the array using its
                                                    // radio_item template.
                                                    createRadioButton(bindView, jsonArray);
                                                }
                                            }

                                        } else
                                        {
                                            if (bindView instanceof LuckyPanView)
                                            {
                                                ((LuckyPanView) bindView).setData(jsonArray);
                                            }
                                        }
                                    }

                                } else if (obj instanceof JSONObject)
                                {
                                    o = (JSONObject) obj;
                                    if (o != null)
                                    {
                                        if (o.has("action"))
                                        {
                                            JSONObject object = o.optJSONObject("action");
                                            if (object != null)
                                            {
                                                // The action object is wrapped in a BaseAction and
                                                // applied to the view by BaseActionHelper.
                                                BaseActionHelper.applyAction(bindView, new BaseAction(object));
                                            }
                                        }
                                        if (o.has("enable"))
                                        {
                                            bindView.setEnabled(o.optBoolean("enable"));
                                        }
                                        if (o.has("visible"))
                                        {
                                            boolean isVisible = o.optBoolean("visible");
                                            // false hides the view with GONE, so it also gives up
                                            // its space in the layout.
                                            int visible = (isVisible) ? View.VISIBLE : View.GONE;
                                            bindView.setVisibility(visible);
                                        }

                                        if (o.has("value"))
                                        {
                                            // The value goes through setDataStringType, which
                                            // applies the same rules as the plain-value branch
                                            // below.
                                            setDataStringType(bindView, o.opt("value"));
                                        }
                                    }

                                } else
                                {
                                    // Strings, numbers and booleans all arrive here as their
                                    // toString text, e.g. 30 becomes "30".
                                    s = obj.toString();
                                    if (bindView instanceof ImageView)
                                    {
                                        if (!TextUtils.isEmpty(s.trim()))
                                        {
                                            ImageLoader imageLoader = ImageLoader.getInstance();
                                            if (s.startsWith("http://") || s.startsWith("https://") || s.startsWith("assets://"))
                                            {
                                                imageLoader.displayImage(s, (ImageView) bindView);
                                            } else
                                            {
                                                if (s.startsWith("drawable://"))
                                                {
                                                    String imageName = s.substring(s.indexOf("//") + 2, s.length());
                                                    int id = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
                                                    imageLoader.displayImage("drawable://" + id, (ImageView) bindView);
                                                } else
                                                {
                                                    imageLoader.displayImage(StaticParameter.CDN + s, (ImageView) bindView);
                                                }
                                            }
                                        }

                                    } else
                                    {
                                        if (bindView instanceof TextView)
                                        {
                                            if (!TextUtils.isEmpty(s))
                                            {
                                                String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
                                                // A value matching the URL pattern is stored in a
                                                // Button's download_url tag instead of becoming its
                                                // label; other text views simply show it.
                                                if (s.matches(regex))
                                                {
                                                    if (bindView instanceof Button)
                                                    {
                                                        bindView.setTag(R.id.download_url, s);
                                                    } else
                                                    {
                                                        ((TextView) bindView).setText(s);
                                                    }

                                                } else
                                                {
                                                    ((TextView) bindView).setText(s);
                                                }

                                            }

                                        } else
                                        {
                                            if (bindView instanceof WebView)
                                            {
                                                LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(StaticParameter._context).getLanveriaData(StaticParameter._context);
                                                String serverUrl = lanveriaData.getAPIUrl() + lanveriaData.getSerializeUrl();
                                                if (!TextUtils.isEmpty(s) && s.startsWith("http://"))
                                                {
                                                    String url = s + serverUrl;
                                                    ((WebView) bindView).loadUrl(url);
                                                }

                                            } else
                                            {
                                                if (bindView instanceof CountdownView)
                                                {
                                                    if (!TextUtils.isEmpty(s))
                                                    {
                                                        long timer = 0;
                                                        try
                                                        {
                                                            // The text must parse as an int, which is widened to
                                                            // long for start; text that does not parse is only
                                                            // logged.
                                                            timer = Integer.parseInt(s);
                                                            ((CountdownView) bindView).start(timer);
                                                        } catch (Exception e)
                                                        {
                                                            L.d(TAG, "时间错误");
                                                        }
                                                    }
                                                }
                                            }

                                        }

                                    }
                                }
                            }
                        }

                    }
                }

            }
        } catch (Exception e)
        {
            e.printStackTrace();
            L.i(TAG, "数据解析错误,数据不是json格式");
        }
    }

    /**
     * 解析json,获得json数据
     * @param jsonPath
     * @param json
     * @return
     */
    private Object analyse(String jsonPath, String json)
    {
        // Walks a dotted path through the data and returns the node it reaches. The result is null
        // for empty data, for data that is neither a JSON object nor an array, or for an error
        // while stepping.
        if (json == null || "".equalsIgnoreCase(json.trim()))
        {
            return null;
        }
        String[] paths = null;
        Object o = null;
        int len = 0;
        // "a.b.0" splits into ["a","b","0"]; a key without dots is a single step.
        if (jsonPath.contains("."))
        {
            paths = jsonPath.split("\\.");
            len = paths.length;
        } else
        {
            paths = new String[1];
            paths[0] = jsonPath;
            len = 1;
        }

        try
        {
            o = new JSONObject(json);
        } catch (Exception e)
        {
            try
            {
                // The array fallback lets a path start with an index, e.g. "0.title" on a
                // top-level array.
                o = new JSONArray(json);
            } catch (JSONException e1)
            {
                L.i(TAG, "json数据格式错误");
                e.printStackTrace();
                return null;
            }
            e.printStackTrace();
        }

        // Example with {"list":[{"t":"x"}]}: "list.0.t" gives "x", and "list.y" stops at the array
        // and returns it. "user.nick", with no "user" key, returns the whole root, because a
        // missing key leaves the node unchanged.
        for (int i = 0; i < len; i++)
        {
            String key = paths[i];

            try
            {
                if (o instanceof JSONObject)
                {
                    // 键不存在时保留当前节点
                    if (((JSONObject) o).has(key))
                    {
                        o = ((JSONObject) o).get(key);
                    }

                } else
                {
                    if (o instanceof JSONArray)
                    {
                        try
                        {
                            // A non-numeric or out-of-range step on an array returns the array
                            // itself rather than null.
                            int index = Integer.parseInt(key);
                            o = ((JSONArray) o).get(index);
                        } catch (Exception e)
                        {
                            return o;
                        }
                    }
                }
            } catch (Exception e)
            {
                L.i(TAG, "json格式错误");
                return null;
            }
        }
        return o;
    }

    /**
     * Clears the group and builds one child per array element from the JSON template in its
     * radio_item tag; with no template or no array, the group stays empty.
     */
    public void createRadioButton(View bindView, JSONArray jsonArray)
    {
        String text;
        try
        {
            ((RadioGroup) bindView).removeAllViews();
            JSONObject option = (JSONObject) (bindView.getTag(R.id.radio_item));
            if (jsonArray != null && option != null)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    View childView = DynamicView.createView(null, mContext, option);
                    // Ids come from DynamicView's shared counter, advanced once per child so each
                    // child gets a new id; the tag holds the position as a string, such as "0" or
                    // "1".
                    childView.setId(DynamicView.mCurrentId);
                    childView.setTag(i + "");
                    DynamicView.mCurrentId++;
                    RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    childView.setLayoutParams(param);

                    if (childView instanceof TextView)
                    {
                        // Elements must be strings. Any other type throws ClassCastException,
                        // which stops creation at that element and leaves the children already
                        // added in place.
                        text = (String) jsonArray.get(i);
                        ((TextView) childView).setText(text);
                    }
                    // The first child is checked when it is a RadioButton, so a rebuilt group
                    // starts with a selection.
                    if (childView instanceof RadioButton && i == 0)
                    {
                        ((RadioButton) childView).setChecked(true);
                    }

                    ((RadioGroup) bindView).addView(childView, i);
                }

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 获得Object类型的数据真实类型,并显示在View中
     * @param bindView
     */
    public void setDataStringType(View bindView, Object obj)
    {
        // Shows one plain value in a view using the same rules as the string branch of
        // refreshData; a null value does nothing.
        if (obj == null)
        {
            return;
        }

        String s = obj.toString();
        if (bindView instanceof ImageView)
        {
            if (!TextUtils.isEmpty(s.trim()))
            {
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (s.startsWith("http://") || s.startsWith("https://") || s.startsWith("assets://"))
                {
                    imageLoader.displayImage(s, (ImageView) bindView);
                } else
                {
                    if (s.startsWith("drawable://"))
                    {
                        String imageName = s.substring(s.indexOf("//") + 2, s.length());
                        int id = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
                        imageLoader.displayImage("drawable://" + id, (ImageView) bindView);
                    } else
                    {
                        imageLoader.displayImage(StaticParameter.CDN + s, (ImageView) bindView);
                    }
                }
            }

        } else
        {
            if (bindView instanceof TextView)
            {
                if (!TextUtils.isEmpty(s))
                {
                    // 判断url
                    String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
                    if (s.matches(regex))
                    {
                        if (bindView instanceof Button)
                        {
                            bindView.setTag(R.id.download_url, s);
                        } else
                        {
                            ((TextView) bindView).setText(s);
                        }

                    } else
                    {
                        ((TextView) bindView).setText(s);
                    }

                }

            } else
            {
                if (bindView instanceof WebView)
                {
                    LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(StaticParameter._context).getLanveriaData(StaticParameter._context);
                    String serverUrl = lanveriaData.getAPIUrl() + lanveriaData.getSerializeUrl();
                    if (!TextUtils.isEmpty(s) && s.startsWith("http://"))
                    {
                        String url = s + serverUrl;
                        ((WebView) bindView).loadUrl(url);
                    }

                } else
                {
                    if (bindView instanceof CountdownView)
                    {
                        if (!TextUtils.isEmpty(s))
                        {
                            long timer = 0;
                            try
                            {
                                timer = Integer.parseInt(s);
                                ((CountdownView) bindView).start(timer);
                            } catch (Exception e)
                            {
                                L.d(TAG, "时间错误");
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 刷新数据
     */
    public void refresh()
    {
        // Reruns createView with a null listener, which also replaces the stored listener, so
        // neither this pass nor later handler messages report success or failure. With a pooled
        // view, this only fetches the data again.
        L.i(TAG, "刷新数据");
        createView(mContext, jsonViewName, jsonDataUrl, clazz, null);
    }

    /**
     * Called on the thread that called a create method or on the handler's thread; subViews is the
     * binding map from the root's view_bindings tag.
     */
    public interface LoadViewOnListener
    {
        void loadSuccess(ViewUtil viewUtil, View rootView, HashMap<String, View> subViews);

        void loadFailure(String msg);
    }
}
