/*
 * Turns one JSON view node into a widget. The constructor reads the node's "name" and "layout"
 * strings into the NAME and LAYOUT enums, falling back to NO_VALID when a key is missing or
 * matches nothing, and keeps the Context. getWidgetName expands the stored name into a fully
 * qualified class name, and reflexView loads that class and calls its Context constructor, so both
 * rely on the constructor having run. The static getName maps a raw string in a similar way
 * without an instance.
 */
package com.lanveria.jsontoview.tool;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class ViewMapping
{
    public NAME name;
    private static final String TAG = "ViewMapping";
    public LAYOUT layout;
    public Context context;

    public ViewMapping(JSONObject jsonObject, Context context)
    {
        this.context = context;

        try
        {
            // the names are mixed case, so the JSON's name is matched in any case
            this.name = NAME.NO_VALID;
            for (NAME each : NAME.values())
            {
                if (each.name().equalsIgnoreCase(jsonObject.getString("name").trim()))
                {
                    this.name = each;
                }
            }
        } catch (Exception e)
        {
            this.name = NAME.NO_VALID;
        }

        try
        {
            // LAYOUT holds only NO_VALID, so valueOf succeeds only for text that upper-cases to
            // "NO_VALID"; any other value, or a missing key, throws and is caught below.
            this.layout = LAYOUT.valueOf(jsonObject.getString("layout").toUpperCase().trim());
        } catch (Exception e)
        {
            this.layout = LAYOUT.NO_VALID;
        }
    }

    public enum NAME
    {
        RelativeLayout, LinearLayout, FrameLayout, RadioGroup, WebView, ListView, GridView, RecyclerView, TextView, EditText, Button, ImageView, RadioButton, ImageButton, NO_VALID
    }

    /**
     * The checks are substring matches made in this order, e.g. " MyRecyclerView " returns the
     * support RecyclerView class; a name matching none comes back trimmed but otherwise unchanged.
     */
    public static String getName(String jsonviewName)
    {
        String name = jsonviewName.trim();
        if (name.contains("RecyclerView"))
        {
            return "android.support.v7.widget.RecyclerView";
        } else if (name.contains("CountdownView"))
        {
            return "com.lanveria.jsontoview.widget.CountdownView";

        } else
        {
            if (name.contains("WebView"))
            {
                return "com.lanveria.jsontoview.window.LanveriaWebView";
            }

        }

        return name;
    }

    public String getWidgetName()
    {
        if (this.name.equals(NAME.RecyclerView))
        {
            return "android.support.v7.widget.RecyclerView";
        } else
        {
            if (this.name.equals(NAME.WebView))
            {
                return "com.lanveria.jsontoview.window.LanveriaWebView";
            }

        }
        // Every other name is placed in the android.widget package, e.g. Button gives
        // "android.widget.Button" and NO_VALID gives "android.widget.NO_VALID".
        String className = "android.widget." + name;
        return className;
    }

    public enum LAYOUT
    {
        NO_VALID
    }

    /**
     * The class must be a View with a public constructor taking only a Context. Each call makes a
     * new instance, and reflection failures reach the caller.
     */
    @SuppressWarnings("rawtypes")
    public View reflexView() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException
    {
        String className = getWidgetName();
        Class clazz = Class.forName(className);
        Constructor constructor = clazz.getConstructor(Context.class);
        View mView = (View) constructor.newInstance(this.context);
        return mView;
    }
}
