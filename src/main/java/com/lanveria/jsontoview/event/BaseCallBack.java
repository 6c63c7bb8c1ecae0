package com.lanveria.jsontoview.event;

/**所有回调的基类
 */
public interface BaseCallBack {

}
