/*
 * Debounces clicks: isFastClick returns true within 300 ms of the last accepted click, and only
 * accepted clicks are timed.
 */
package com.lanveria.jsontoview.util;

public class TimeUtil {
	private static long lastClickTime;   
	  
    public synchronized static boolean isFastClick() {   
        long time = System.currentTimeMillis();     
        if ( time - lastClickTime < 300) {     
            return true;     
        }     
        lastClickTime = time;     
        return false;     
    }  
	 
}
