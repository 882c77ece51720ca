/*
 * Turns incoming Firebase data messages into system notifications that open DetailActivity.
 * onMessageReceived drops a message whose payload is null or empty. It also drops every message
 * while the "notif" preference is false, which is the default when it is unset. sendNotification
 * then copies each data pair into the launch intent and posts a notification with sound that
 * cancels itself when tapped.
 */
package com.syrefen.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syrefen.R;
import com.syrefen.activity.DetailActivity;
import com.syrefen.helper.PreferenceManager;

import java.util.Map;

public class XFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "XFirebaseMessaging";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null || remoteMessage.getData() == null) {
            return;
        }

        if (remoteMessage.getData().size() <= 0) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getPreference(getApplicationContext());
        if (!preferences.getBoolean("notif", false)) {
            return;
        }

        sendNotification(remoteMessage.getData());

    }

    private void sendNotification(Map<String, String> data) {

        boolean isLollipop = false;
        // On API 21 and above the white notification icon is used, and older versions get the
        // square logo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isLollipop = true;
        }

        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("is_gcm", true);
        intent.putExtra("position", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Payload keys are added after "is_gcm" and "position", so a payload key with either name
        // overwrites that fixed value.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        // Math.random() * 10 truncated to int gives an id from 0 to 9. It is both the
        // PendingIntent request code and the notification id, so a later message that draws the
        // same id replaces that notification and, through FLAG_CANCEL_CURRENT, its pending intent.
        int id = (int) (Math.random() * 10);
        String title = getString(R.string.app_name).toUpperCase();
        // The body text is the payload's "title" value, while the notification title is the
        // upper-cased app name, so a payload without "title" gives null body text.
        String message = data.get("title");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(isLollipop ? R.drawable.icon_notif_white : R.drawable.ic_logo_square)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.red));

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(id, notificationBuilder.build());
    }
}
