package com.lanveria.jsontoview.event.base;

import android.app.Dialog;

/**关闭Dialog需要继承的基类
 */
public interface ActionListener extends BaseActionListener {
    /**获得Dialog
     */
    public Dialog getDialog();
    /**关闭Dialog*/
    public void closeDialog();
}
