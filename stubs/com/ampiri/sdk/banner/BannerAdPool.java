// Stand-in for the Ampiri ads SDK: loads no ad; every load fails with NO_FILL.
package com.ampiri.sdk.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.ampiri.sdk.listeners.BannerAdCallback;
import com.ampiri.sdk.mediation.BannerSize;
import com.ampiri.sdk.mediation.ResponseStatus;

public class BannerAdPool {

    private BannerAdPool() {
    }

    /** Logs the unit asked for and posts onAdFailed(NO_FILL) on the main thread. */
    public static BannerAd load(Activity activity, String adUnitId, FrameLayout container,
            BannerSize size, final BannerAdCallback callback) {
        Log.d("Ampiri", "banner load for ad unit " + adUnitId + " (" + size + "): no ad");
        final BannerAd bannerAd = new BannerAd();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailed(bannerAd, ResponseStatus.NO_FILL);
            }
        });
        return bannerAd;
    }
}
