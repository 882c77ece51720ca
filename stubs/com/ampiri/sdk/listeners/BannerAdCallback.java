// Stand-in for the Ampiri ads SDK: banner events.
package com.ampiri.sdk.listeners;

import android.support.annotation.NonNull;

import com.ampiri.sdk.banner.BannerAd;
import com.ampiri.sdk.mediation.ResponseStatus;

public interface BannerAdCallback {

    void onAdLoaded(@NonNull BannerAd bannerAd);

    void onAdFailed(@NonNull BannerAd bannerAd, @NonNull ResponseStatus responseStatus);

    void onAdOpened(@NonNull BannerAd bannerAd);

    void onAdClicked(@NonNull BannerAd bannerAd);

    void onAdClosed(@NonNull BannerAd bannerAd);
}
