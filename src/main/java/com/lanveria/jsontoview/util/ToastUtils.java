/*
 * Shows toasts through one shared static Toast and cancels the one on screen first, so rapid calls
 * replace the message instead of stacking. The resource-id overloads resolve text through the
 * context, and the shorter overloads default to Toast.LENGTH_SHORT.
 */
package com.lanveria.jsontoview.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {  
    private static Toast TOAST = null;  
   
    public static void showToast(Context ctx, int resId) {  
        showToast(ctx, resId, Toast.LENGTH_SHORT);  
    }  
   
    public static void showToast(Context ctx, int resId, int duration) {  
        CharSequence text = ctx.getResources().getText(resId);  
        showToast(ctx, text, duration);  
    }  
   
    public static void showToast(Context ctx, CharSequence text) {  
        showToast(ctx, text, Toast.LENGTH_SHORT);  
    }  
   
    public static void showToast(Context ctx, CharSequence text, int duration) {  
        if (TOAST != null)  
            TOAST.cancel();  
           
        TOAST = Toast.makeText(ctx, text, duration);  
        TOAST.show();  
    }  
}
