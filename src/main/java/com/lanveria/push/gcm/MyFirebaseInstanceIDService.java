/*
 * Handles Firebase token refreshes. Each new token is saved under "gcm_id" in the private
 * "<package>_gcm_config" preferences and is also written to the "android_app_info" dictionary
 * table on the Lua thread, so the Lua side can read it. It relies on AppActivity.mActivity being
 * set when a refresh arrives.
 */
package com.lanveria.push.gcm;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lanveria.made.AppActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Stores the token in the app's preferences and hands it to the Lua side.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token) {
        String packageName = AppActivity.mActivity.getPackageName();
        SharedPreferences preferences = AppActivity.mActivity.getSharedPreferences(packageName + "_gcm_config", Activity.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("gcm_id", token);
            // commit writes synchronously and returns whether it succeeded; that result is ignored
            // here.
            editor.commit();
        }
        // The dictionary write is posted to the Lua thread instead of running on this service's
        // thread.
        AppActivity.mActivity.runOnLuaThread(new Runnable() {

            @Override
            public void run() {
                AppActivity.mActivity.dict_set_string("android_app_info", "gcm_id", token);
            }
        });
    }

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }
}
