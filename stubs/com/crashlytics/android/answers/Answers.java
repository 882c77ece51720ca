// Stand-in for Crashlytics Answers: logs each event instead of sending it.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static Answers instance;

    private Answers() {
    }

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.d("Answers", event.toString());
    }

    public void logShare(ShareEvent event) {
        Log.d("Answers", event.toString());
    }
}
