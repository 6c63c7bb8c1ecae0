/*
 * Turns each incoming Firebase data message into a system notification. The "t" field becomes the
 * title and "sender" the text; an https address inside "sender" is split off as a link. With a
 * link, tapping the notification opens a chooser to view it. Otherwise it reopens GameActivity
 * with ruleId and extra in a "gcm_info" bundle, which GcmPushController.receiveGcmIntent reads.
 */
package com.lanveria.push.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lanveria.catur.GameActivity;
import com.lanveria.catur.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    private void sendNotification(String title,String message,String extra,String ruleId,String url) {
        // Fallback title and text are used when the message lacks "t" or "sender".
        if(title==null)
            title = "gcm message";
        if(message==null)
            message = "welcome to game";
        Intent intent = null;
        // An empty or null url leads to the game activity instead of the link chooser.
        if(!TextUtils.isEmpty(url)){
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent = Intent.createChooser(intent, null);
        }else{
            intent = new Intent(this, GameActivity.class);
            // CLEAR_TOP removes any activities above an existing GameActivity in the task, so that
            // one receives the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("extra", extra);
            bundle.putString("ruleId", ruleId);
            intent.putExtra("gcm_info",bundle);
        }
        // Request code 0 and notification id 0 are fixed, so each new push replaces the previous
        // notification and its pending intent. Android 12 and later need it immutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> msg = remoteMessage.getData();
        if (msg != null) {
            // The argument order below makes "t" the notification title and "sender" its body
            // text.
            String message = msg.get("t");
            String summary = msg.get("sender");
            String extra = msg.get("e");
            String ruleId = msg.get("ruleId");
            String url = null;
            // Text before the first "https" stays as the body and the rest becomes url. For
            // example, "Hi " followed by an https address gives body "Hi ", with its trailing
            // space, and that address as url.
            if(!TextUtils.isEmpty(summary)&&summary.contains("https")){
                url = summary.substring(summary.indexOf("https"),summary.length());
                summary = summary.substring(0,summary.indexOf("https"));
            }
            sendNotification(message,summary,extra,ruleId,url);
        }
    }
}
