// Stand-in for the Ampiri ads SDK: a banner that never shows an ad, so its lifecycle calls do nothing.
package com.ampiri.sdk.banner;

public class BannerAd {

    BannerAd() {
    }

    public void setAutoRefreshEnabled(boolean enabled) {
    }

    public void onActivityResumed() {
    }

    public void onActivityPaused() {
    }

    public void onActivityDestroyed() {
    }
}
