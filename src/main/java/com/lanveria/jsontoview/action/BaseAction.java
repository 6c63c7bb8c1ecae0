/*
 * Turns one JSON action object into an enum name, a callback kind, and optional param and anim
 * strings. Each field is read in its own try block, so a missing or unrecognised entry becomes
 * NO_VALID or null without stopping the other fields from being read.
 */
package com.lanveria.jsontoview.action;

import org.json.JSONObject;

/**
 * 从json解析出的动作描述，无法识别的name或callback会被置为NO_VALID
 */
public class BaseAction {
    private static final String TAG = "BaseAction";

    public NAME name;
    public CALL call;
    public String param;
    public String anim;

    public enum NAME {
        NEW, NEW_VIEW, COLSE, SHOW_DIALOG, DIALOG, HAND_VIEW, HAND, CHECK_ID, GOTO, CHOOSE, ENTER, SUBMIT, SUB,
        TOGGLE, DOWNLOAD, DISMISS, SELECT, LOTTERY, LUCKY, GOBACK, SHARED, NO_VALID

    }

    public enum CALL {
        NETWORK_CALL, NO_VALID
    }

    public BaseAction(JSONObject action) {
        try {
            // The name is upper-cased and then trimmed before matching, so "goto " and "Goto" both
            // become GOTO; any other spelling lands in the catch.
            name = NAME.valueOf(action.getString("name").toUpperCase().trim());
        } catch (Exception e) {
            name = NAME.NO_VALID;
        }
        try {
            // The callback kind comes from the nested object's own "name", as in
            // {"callback":{"name":"network_call"}}; if "callback" is missing or not an object, the
            // kind is NO_VALID.
            call = CALL.valueOf(action.getJSONObject("callback").getString("name").toUpperCase().trim());
        } catch (Exception e) {
            call = CALL.NO_VALID;
        }
        try {
            param = action.getString("param");
            Object o = action.get("param");
        } catch (Exception e) {
            param = null;
        }
        try {
            anim = action.getString("anim");
        } catch (Exception e) {
            anim = null;
        }
    }

}
