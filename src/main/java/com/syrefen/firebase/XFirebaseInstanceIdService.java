/*
 * Logs the new token when the instance ID token is refreshed, then subscribes this install to the
 * "news" topic. It also sets the shared "notif" preference to true, which
 * XFirebaseMessagingService checks before it shows any notification.
 */
package com.syrefen.firebase;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syrefen.helper.PreferenceManager;

public class XFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "XFirebaseInstanceId";

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        FirebaseMessaging.getInstance().subscribeToTopic("news");

        SharedPreferences preferences = PreferenceManager.getPreference(this.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("notif", true);
        editor.apply();
    }
}
