/*
 * Builds a listener object from a parsed BaseAction and installs it on a view. applyAction picks a
 * listener class by action name and copies param, callback and anim onto it. It then registers the
 * listener as a checked-change listener for SELECT and CHOOSE, or as a click listener for every
 * other name, and stores it under the action_listener tag. getCallBase maps a callback kind to a
 * callback object; in the shown code it returns null for every kind.
 */
package com.lanveria.jsontoview.action;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lanveria.catur.R;
import com.lanveria.jsontoview.event.base.BaseActionListener;
import com.lanveria.jsontoview.event.click.ActOnClickListener;
import com.lanveria.jsontoview.event.click.CloseActivityOnClickListener;
import com.lanveria.jsontoview.event.click.DialogOnClickListener;
import com.lanveria.jsontoview.event.click.DialogSubmitOnClickListener;
import com.lanveria.jsontoview.event.click.DismissDialogOnClickListener;
import com.lanveria.jsontoview.event.click.DownLoadOnClickListener;
import com.lanveria.jsontoview.event.click.GoBackOnClickListener;
import com.lanveria.jsontoview.event.click.GoToOnClickListener;
import com.lanveria.jsontoview.event.click.HandleOnClickListener;
import com.lanveria.jsontoview.event.click.LuckOnClickListener;
import com.lanveria.jsontoview.event.useless.LotteryOnClickListener;
import com.lanveria.jsontoview.event.click.NewViewOnClickListener;
import com.lanveria.jsontoview.event.click.SharedOnClickListener;
import com.lanveria.jsontoview.event.click.SubmitOnClickListener;
import com.lanveria.jsontoview.event.click.ToggleOnClickListener;
import com.lanveria.jsontoview.event.select.ChooesCheckedListener;
import com.lanveria.jsontoview.event.select.SelectListener;

/**
 * 这儿根据action数据生成一个监听
 */
public class BaseActionHelper {
    private static final String TAG = "BaseActionHelper";

    /**
     * 为view添加监听
     */
    public static void applyAction(View view, BaseAction action) {
        // Stays null for NO_VALID and for CHECK_ID, which has no case, so such actions leave the
        // view unchanged.
        BaseActionListener baseActionListener = null;
        switch (action.name) {
            // Aliases share a class: NEW_VIEW and NEW share one, as do SHOW_DIALOG and DIALOG, and
            // HAND_VIEW and HAND; SUBMIT and SUB map to different classes.
            case NEW_VIEW:
            case NEW:
                baseActionListener = new NewViewOnClickListener();
                break;
            case COLSE:
                baseActionListener = new CloseActivityOnClickListener();
                break;
            case SHOW_DIALOG:
                baseActionListener = new DialogOnClickListener();
                break;
            case DIALOG:
                baseActionListener = new DialogOnClickListener();
                break;
            case HAND_VIEW:
                baseActionListener = new HandleOnClickListener();
                break;
            case HAND:
                baseActionListener = new HandleOnClickListener();
                break;
            case GOTO:
                baseActionListener = new GoToOnClickListener();
                break;
            case CHOOSE:
                baseActionListener = new ChooesCheckedListener();
                break;
            case ENTER:
                baseActionListener = new ActOnClickListener();
                break;
            case SUBMIT:
                baseActionListener = new DialogSubmitOnClickListener();
                break;
            case SUB:
                baseActionListener = new SubmitOnClickListener();
                break;
            case TOGGLE:
                baseActionListener = new ToggleOnClickListener();
                break;
            case DOWNLOAD:
                baseActionListener = new DownLoadOnClickListener();
                break;
            case DISMISS:
                baseActionListener = new DismissDialogOnClickListener();
                break;
            case SELECT:
                baseActionListener = new SelectListener();
                break;

            // LOTTERY maps to LuckOnClickListener and LUCKY maps to LotteryOnClickListener,
            // exactly as written here.
            case LOTTERY:
                baseActionListener = new LuckOnClickListener();
                break;
            case LUCKY:
                baseActionListener = new LotteryOnClickListener();
                break;
            case GOBACK:
                baseActionListener = new GoBackOnClickListener();
                break;
            case SHARED:
                baseActionListener = new SharedOnClickListener();
                break;
            default:
                break;
        }

        if (baseActionListener != null) {
            // Param and anim are pushed only when present, so the listener keeps its own defaults
            // when the JSON omits them.
            if (action.param != null) {
                baseActionListener.setParam(action.param);
            }
            // The only kind other than NO_VALID is NETWORK_CALL, and getCallBase returns null for
            // it, so setCallBack is given null.
            if (action.call != BaseAction.CALL.NO_VALID) {
                baseActionListener.setCallBack(getCallBase(action.call));
            }
            if (action.anim != null) {
                baseActionListener.setAnim(action.anim);
            }

            // Only the view side of the cast is checked. The listener cast succeeds only if
            // SelectListener implements CompoundButton.OnCheckedChangeListener. If the view is not
            // a CompoundButton, nothing is registered, but the tag is still set below.
            if (action.name == BaseAction.NAME.SELECT) {
                if (view instanceof CompoundButton) {
                    ((CompoundButton) view).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) baseActionListener);
                }
            } else if (action.name == BaseAction.NAME.CHOOSE) {
                // Same pattern for CHOOSE: the listener must implement
                // RadioGroup.OnCheckedChangeListener, and a view that is not a RadioGroup gets no
                // listener.
                if (view instanceof RadioGroup) {
                    ((RadioGroup) view).setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) baseActionListener);
                }
            } else {
                // Every other listener class must implement View.OnClickListener, or this cast
                // throws ClassCastException.
                view.setOnClickListener((View.OnClickListener) baseActionListener);
            }
            // The tag is set even when no listener was registered, so code reading
            // R.id.action_listener can find a listener that never fires.
            view.setTag(R.id.action_listener, baseActionListener);
        }
    }

    /**
     * Call
     * 转换为Callbase
     */
    public static BaseActionListener.CallBack getCallBase(BaseAction.CALL aCall) {
        // NETWORK_CALL only breaks, and NO_VALID has no case, so every input reaches the null
        // return.
        switch (aCall) {
            case NETWORK_CALL:
                // 暂无回调实现
                break;
        }
        return null;
    }

}
