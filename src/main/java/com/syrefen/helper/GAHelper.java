/*
 * Reports a screen view to Google Analytics through the application's tracker. sendView needs the
 * activity's Application to be a SuaraApp, otherwise the cast throws ClassCastException.
 */
package com.syrefen.helper;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syrefen.SuaraApp;

public class GAHelper {

    private Activity context;

    public static GAHelper newInstance(Activity context) {
        return new GAHelper(context);
    }

    GAHelper(Activity context) {
        this.context = context;
    }

    public void sendView(String screenName) {
        Tracker t = ((SuaraApp) context.getApplication()).getTracker(
                SuaraApp.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
