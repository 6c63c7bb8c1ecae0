/*
 * Forwards the JSON in the param to a method found by reflection. goTo parses the JSON and toasts
 * it when StaticParameter.is_toast_show is set. It then loads the class named by
 * StaticParameter.call_lua and invokes its two-String method named by call_lua_method on a new
 * instance, passing the current call type and the JSON text. Any failure is caught and logged, and
 * close() runs afterwards in every case.
 */
package com.lanveria.jsontoview.event.click;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class GoToOnClickListener extends BaseOnClickListener {

    public GoToOnClickListener() {

    }

    @Override
    public void setParam(String param) {
        this.param = param;
    }

    private void close() {
        Constants.close();
    }

    private static final String TAG = "GoToOnClickListener";

    @Override
    public void Click(View view) {
        if (param == null) {
            L.d(TAG, "SDK 跳转数据为空");
        }
        goTo(param);
    }

    public void goTo(String json) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
            if (StaticParameter.is_toast_show) {
                Toast.makeText(StaticParameter._context, jsonObj.toString(), Toast.LENGTH_LONG).show();//打印数据
            }
            Log.i("sdk2.0 调用lua方法", json);
            String calllua_type = StaticParameter.current_calllua_type;
            // newInstance needs a public no-argument constructor. A missing class, method or
            // constructor ends up in the catch below.
            Class<?> clsLuaJ = Class.forName(StaticParameter.call_lua);
            Method calllua = clsLuaJ.getMethod(StaticParameter.call_lua_method, String.class, String.class);
            calllua.invoke(clsLuaJ.newInstance(), calllua_type, jsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "SDK跳转失败");
        }
        // This call sits outside the try, so Constants.close() runs whether or not the reflective
        // call succeeded.
        close();
    }
}
