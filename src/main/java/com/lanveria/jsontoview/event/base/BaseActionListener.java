package com.lanveria.jsontoview.event.base;

import com.lanveria.jsontoview.event.BaseCallBack;

/**所有事件的基类
 */
public interface BaseActionListener {
    /**设置参数
     * @param param
     */
    public void setParam(String param);
    /**设置动画
     * @param anim
     */
    public void setAnim(String anim);
    /**设置点击等事件的回调
     * @param callBack
     */
    public void setCallBack(CallBack callBack);
    /**事件的回调基类*/
    public interface CallBack extends BaseCallBack {
        /**
         * Called when the event fires; implementations decide what starting means for their own
         * event.
         */
        public void start();
    }
}
