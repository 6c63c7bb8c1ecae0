/*
 * Base click handler for views built from JSON templates. onClick records the clicked view and
 * drops the click when TimeUtil.isFastClick() returns true. Otherwise it plays the tagged
 * animations and then calls the subclass's Click. The recorded view is the anchor for the rest:
 * the root view, the dialog stored on it under DynamicView.dialog_tag, the tag lookups in
 * getMapData and verify, and closeDialog all start from it. The dialog helpers build views through
 * ViewUtil, show them in LanveriaDialog or FullDialog, and report load errors through showToast.
 * State shared across instances lives in static fields: the context here and StaticParameter's key
 * time, dialog list and handler.
 */
package com.lanveria.jsontoview.event.base;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.catur.R;
import com.lanveria.jsontoview.holder.DialogViewHolder;
import com.lanveria.jsontoview.tool.DynamicView;
import com.lanveria.jsontoview.tool.ViewUtil;
import com.lanveria.jsontoview.util.TimeUtil;
import com.lanveria.jsontoview.util.VerifyTool;
import com.lanveria.jsontoview.window.LanveriaDialog;
import com.lanveria.jsontoview.window.LanveriaProgressDialog;
import com.lanveria.jsontoview.window.FullDialog;
import com.lanveria.jsontoview.window.dialog.BaseLanveriaDialog;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**点击等事件需要继承的基类，在需要本地处理的事件下继承该类
 */
public abstract class BaseOnClickListener implements View.OnClickListener,ActionListener{
	private static final String TAG = "BaseOnClickListener";
    /**
     * Copied once when this class is first initialized, so a later change to DynamicView.context
     * does not reach this field; every dialog and toast here uses it.
     */
    public static Activity context = DynamicView.context;
    /**
     * 判断验证是否通过（适用于一次性验证元素）
     */
    protected boolean resultVerify = true;
    /**
     * 执行的动画
     */
    protected String anim;
    /**
     * Not assigned in this class; setParam is left to subclasses.
     */
    protected String param;
    /**
     * Last clicked view, set by onClick; until the first click it is null, so getDialog and
     * getRootView return null.
     */
    protected View mCurrentView;
    /**
     * 设置点击等事件的回调
     */
    public CallBack callBack;

    /**对返回键的处理
     */
    public void exit() {
        // When this flag is set the dialog closes on the first press; otherwise two presses within
        // 2000 ms are needed.
        if (!StaticParameter.is_close_huodong) {
            // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms
            // gives 1500, which is not over 2000, so the dialog closes. A press at 12500 ms would
            // instead show the toast again and restart the window.
            if ((System.currentTimeMillis() - StaticParameter.keyTime) > 2000) {
                StaticParameter.keyTime = System.currentTimeMillis();
                Toast.makeText(context, StaticParameter.close_webview_toast,
                        Toast.LENGTH_SHORT).show();
            } else {
                closeDialog();
                com.lanveria.jsontoview.util.Constants.close();
            }
        } else {
            closeDialog();
            com.lanveria.jsontoview.util.Constants.close();
        }
    }

    /**
     * Subclass hook run by onClick after the fast-click check and the animations; mCurrentView is
     * already set when it runs.
     */
    public abstract void Click(View view);

    /**
     * 获得过滤后的参数
     *
     * @return 当前Dialog的ViewUtil中的数据，没有时为null
     */
    public String getCurrentData() {
        String static_data = null;
        // Throws ClassCastException if the tagged dialog is not a BaseLanveriaDialog.
        BaseLanveriaDialog sqDialog = (BaseLanveriaDialog) getDialog();
        if (sqDialog != null) {
            ViewUtil viewUtil = sqDialog.getViewUtil();
            if (viewUtil != null) {
                static_data = viewUtil.getStaticData();
            }
        }
        return static_data;
    }

    public Dialog getDialog() {
        if (mCurrentView != null) {
            try {
                // The dialog is found through a tag on the root view, so a view outside a tagged
                // dialog yields null; any exception, such as a failed cast, also yields null.
                return (Dialog) mCurrentView.getRootView().getTag(DynamicView.dialog_tag);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public View getRootView() {
        if (mCurrentView != null) {
            return mCurrentView.getRootView();
        }
        return null;
    }

    /**
     * 获取对应控件传递的参数[参数传递使用]:key 为 tag 值,value 为 （根据根据控件类型而定 输入框控件为
     * 输入数据）
     *
     * @param tags
     * @return
     */
    public Map<String, String> getMapData(JSONArray tags) {
        // Null tags give null, while a non-null array gives a map that may be empty; any
        // exception, including the one thrown when no view has been clicked yet, also gives null.
        if (tags == null) {
            return null;
        }
        Map<String, String> data = null;
        try {
            data = new HashMap<String, String>();
            for (int i = 0; i < tags.length(); i++) {
                String tag = tags.getString(i);
                // Tags with no matching view are skipped and add no entry.
                View view = getRootView().findViewWithTag(tag);
                if (view == null) {
                    continue;
                }
                // CompoundButton must be tested before TextView because it extends TextView; only
                // checked buttons are added, with the value "true", so unchecked ones leave no
                // key.
                if (view instanceof CompoundButton) {
                    CompoundButton tempView = (CompoundButton) view;
                    if (tempView.isChecked()) {
                        data.put(tag, String.valueOf(tempView.isChecked()));
                    }
                } else if (view instanceof TextView) {
                    TextView tempView = (TextView) view;
                    data.put(tag, tempView.getText().toString());
                } else if (view instanceof RadioGroup) {
                    RadioGroup tempView = (RadioGroup) view;
                    RadioButton rb = (RadioButton) tempView
                            .findViewById(tempView.getCheckedRadioButtonId());
                    if (rb == null) {
                        continue;
                    }
                    String content = rb.getText().toString().trim();
                    if (content != null) {
                        data.put(tag, content);
                    }
                }
            }
        } catch (Exception e) {
            data = null;
        }
        return data;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Stored first because the animations, Click and every root-view lookup read it;
        // resultVerify is reset so each click starts out as passing.
        mCurrentView = v;
        resultVerify = true;
        if (!TimeUtil.isFastClick()) {
            startAnimation();
            Click(v);
        }
    }

    @Override
    public void setAnim(String anim) {
        this.anim = anim;
    }

    @Override
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void startAnimation() {
        // A null or empty anim means no animation; a value such as "a|b" starts the animators of
        // the views tagged a and b, in that order.
        if (anim != null && !"".equalsIgnoreCase(anim)) {
            if (getRootView() != null) {
                L.i(TAG, "执行动画：" + 4 + anim);
                if (anim.contains("|")) {
                    String[] anims = anim.split("\\|");
                    if (anims != null) {
                        for (String str : anims) {
                            startAnimation(str);
                        }
                    }
                } else {
                    startAnimation(anim);
                }
            }
        }
    }

    /**
     * Looks up the view by tag in the current root view and starts the Animator stored on it under
     * R.id.animation_set; views without an animator are ignored. It needs mCurrentView to be set,
     * because the result of getRootView is used directly.
     */
    public void startAnimation(String anim_tag) {
        View anim_view = getRootView().findViewWithTag(anim_tag);
        if (anim_view != null) {
            Animator animator = (Animator) anim_view
                    .getTag(R.id.animation_set);
            // A view without the in-progress flag counts as not running.
            final boolean animator_in = Boolean.TRUE.equals(anim_view
                    .getTag(R.id.animation_started));
            // The animation_started flag keeps a click from restarting an animator that is still
            // running: it is set to true right after start and cleared by the end listener.
            if (animator != null && !animator_in) {
                // A new listener is added on every start and removes itself at the end.
                animator.addListener(new AnimSimpleListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.removeListener(this);
                        anim_view.setTag(
                                R.id.animation_started,
                                false);
                    }
                });
                animator.start();
                anim_view.setTag(R.id.animation_started,
                        true);
            }
        }
    }

    /**
     * No-op listener, so callers override only the callbacks they need, as startAnimation does
     * with onAnimationEnd.
     */
    public class AnimSimpleListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

    }

    /**根据assets中json模板的name展示普通Dialog
     * @param name
     * @param param
     * @param callBack 关闭Dialog的回调
     */
    public void showNormalDialogByAssets(String name, String param,
            CallBack callBack) {
        // Loads the template from assets through a callback; the dialog is created and shown only
        // in loadSuccess, and a load error goes to showToast.
        new ViewUtil().createViewAssets(context, name, param,
                DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {

                    @Override
                    public void loadSuccess(ViewUtil viewUtil,
                            View view,
                            HashMap<String, View> hashMap) {
                        LanveriaDialog lanveria_dialog = new LanveriaDialog(BaseOnClickListener.context,
                                view, hashMap);
                        lanveria_dialog.show();
                        lanveria_dialog.setCallBack(callBack);
                    }

                    @Override
                    public void loadFailure(String errorInfo) {
                        BaseOnClickListener.this.showToast(errorInfo);
                    }

                });
    }

    /**根据接口传过来的数据展示普通Dialog
     * @param jsonData 接口传过来的数据
     * @param param 页面参数
     * @param callBack 关闭Dialog的回调
     */
    public void showNormalDialogByData(String jsonData, String param,
            CallBack callBack) {
        // Same flow as showNormalDialogByAssets, but the template comes from the given JSON
        // string.
        new ViewUtil().createView_Data(context, jsonData, param,
                DialogViewHolder.class, new ViewUtil.LoadViewOnListener() {

                    @Override
                    public void loadSuccess(ViewUtil viewUtil,
                            View view,
                            HashMap<String, View> hashMap) {
                        LanveriaDialog lanveria_dialog = new LanveriaDialog(BaseOnClickListener.context,
                                view, hashMap);
                        lanveria_dialog.show();
                        lanveria_dialog.setCallBack(callBack);
                    }

                    @Override
                    public void loadFailure(String errorInfo) {
                        BaseOnClickListener.this.showToast(errorInfo);
                    }

                });
    }

    /**根据json模板中的name展示普通Dialog
     * @param name
     * @param param
     * @param callBack 关闭Dialog的回调
     */
    public void showNormalDialog(String name, String param, CallBack callBack) {
        // Unlike the assets and data variants, this one also calls setViewUtil, which
        // getCurrentData reads back through getViewUtil.
        new ViewUtil().createView(context, name, param, DialogViewHolder.class,
                new ViewUtil.LoadViewOnListener() {

                    @Override
                    public void loadSuccess(ViewUtil viewUtil,
                            View view,
                            HashMap<String, View> hashMap) {
                        LanveriaDialog lanveria_dialog = new LanveriaDialog(BaseOnClickListener.context,
                                view, hashMap);
                        lanveria_dialog.show();
                        lanveria_dialog.setCallBack(callBack);
                        lanveria_dialog.setViewUtil(viewUtil);
                    }

                    @Override
                    public void loadFailure(String errorInfo) {
                        BaseOnClickListener.this.showToast(errorInfo);
                    }

                });
    }

    /**根据json模板中的name展示FullDialog
     * @param name
     * @param param
     * @param callBack
     */
    public void showFullDialog(String name, String param, CallBack callBack) {
        // The progress dialog is shown before loading and dismissed on both the success path and
        // the failure path.
        LanveriaProgressDialog.show();
        new ViewUtil().createView(context, name, param, DialogViewHolder.class,
                new ViewUtil.LoadViewOnListener() {

                    @Override
                    public void loadSuccess(ViewUtil viewUtil,
                            View view,
                            HashMap<String, View> hashMap) {
                        LanveriaProgressDialog.dismiss();
                        FullDialog full_dialog = new FullDialog(BaseOnClickListener.context,
                                view, hashMap, viewUtil);
                        full_dialog.show();
                        full_dialog.setCallBack(callBack);
                    }

                    @Override
                    public void loadFailure(String errorInfo) {
                        LanveriaProgressDialog.dismiss();
                        BaseOnClickListener.this.showToast(errorInfo);
                    }

                });
    }

    /**验证tags中的控件内容符合格式
     * @param tags
     * @return true 符合格式
     */
    public boolean verify(JSONArray tags) {
        // Starts as true, so null or empty tags pass, as do tags whose views are missing or are
        // not EditText.
        boolean isOk = true;
        if(tags != null && tags.length() > 0){
         // 遍历元素判断，基于格式的判断,如果控件为空，则符合格式
            VerifyTool verifyTool = new VerifyTool();
            View rootView = getRootView();
            try {
                for (int i = 0; i < tags.length(); i++) {
                    String tag = tags.getString(i);
                    View view = rootView.findViewWithTag(tag);
                    if(view == null){
                        continue;
                    }
                    if (view instanceof EditText) {
                        String content = ((EditText)view).getText().toString();
                        // isOk is passed into each call, so the result for earlier fields reaches
                        // VerifyTool for the next one; any exception while reading the tags fails
                        // the whole check.
                        isOk = verifyTool.verify(isOk, tag, (EditText) view, content,true);
                    }
                }
            } catch (Exception e) {
                isOk = false;
            }
        }

        return isOk;
    }

    /**显示Toast
     * @param errorInfo
     */
    public void showToast(String errorInfo) {
        // Posts the text to the shared StaticParameter.handler with what set to 3 instead of
        // showing a Toast directly, so that handler decides how it is shown; null or empty text is
        // dropped.
        if (errorInfo != null && !TextUtils.isEmpty(errorInfo)) {
            Message msg = StaticParameter.handler.obtainMessage();
            msg.what = 3;
            msg.obj = errorInfo;
            StaticParameter.handler.sendMessage(msg);
        }
    }

    /**关闭Dialog*/
    public void closeDialog() {
        // Dismisses the current view's dialog and removes it from StaticParameter.listDialog.
        // Constants.close() runs only when that dialog was the last one listed: with one entry it
        // is removed and close runs, while with three entries it is only removed. A dialog that is
        // not in the list is just dismissed.
        Dialog dialog = getDialog();
        if(dialog != null){
            dialog.dismiss();
            if (StaticParameter.listDialog != null) {
                //删除
                if (StaticParameter.listDialog.contains(dialog)) {
                    if (StaticParameter.listDialog.size() == 1) {
                        StaticParameter.listDialog.remove(dialog);
                        com.lanveria.jsontoview.util.Constants.close();
                    } else {
                        StaticParameter.listDialog.remove(dialog);
                    }
                }
            }
        }
    }

}
