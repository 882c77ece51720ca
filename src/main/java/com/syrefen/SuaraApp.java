/*
 * Keeps one analytics tracker per TrackerName for the whole process, creating it from the
 * ga_tracking_id string on first request and handing back the same object afterwards.
 */
package com.syrefen;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class SuaraApp extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Filled lazily by getTracker, which is synchronized so two threads cannot both create a
     * tracker for the same name.
     */
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    /**
     * One tracker per name, made on first use.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)));
        }
        return trackers.get(trackerName);
    }
}
