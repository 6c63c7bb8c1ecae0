/*
 * Thin wrapper over android.util.Log whose calls print only while isDebug is true, either under
 * the fixed tag "way" or under a tag the caller passes.
 */
package com.lanveria.jsontoview.util;

import android.util.Log;

public class L {
    
    public static boolean isDebug = true;// 是否需要打印bug，可以在application的onCreate函数里面初始化
    
    private static final String TAG = "way";

    // 下面四个是默认tag的函数
    public static void i(String msg) {
        if (isDebug) Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug) Log.v(TAG, msg);
    }
    
    // 下面是传入自定义tag的函数
    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    /** 不可实例化 **/
    private L(){
            // Throwing here also stops instantiation through reflection, so the class only ever
            // serves its static methods.
            throw new UnsupportedOperationException("cannot be instantiated");
    }
    
}
