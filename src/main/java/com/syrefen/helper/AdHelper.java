/*
 * Translates ad configuration strings into size and layout objects for two ad SDKs: Google Mobile
 * Ads AdSize values, and com.ampiri.sdk banner sizes and native-ad builders. Each method is a
 * plain lookup with a fallback, so an unrecognised string still yields a usable value.
 */
package com.syrefen.helper;

import com.ampiri.sdk.mediation.BannerSize;
import com.ampiri.sdk.nativead.FeedNativeAdView;
import com.ampiri.sdk.nativead.ListNativeAdView;
import com.ampiri.sdk.nativead.NativeAdView;
import com.google.android.gms.ads.AdSize;

public class AdHelper {

    private static AdHelper adHelper;

    /**
     * Created on the first call and returned unchanged afterwards. The implicit constructor is
     * public, so other instances can still be made.
     */
    public static AdHelper getInstance() {
        if (adHelper == null) {
            adHelper = new AdHelper();
        }
        return adHelper;
    }

    public AdSize dpfAdSize(String size) {
        AdSize adSize;
        // A switch on a String throws NullPointerException for null. Any unmatched value, such as
        // "300x600", falls back to SMART_BANNER, the same result as the explicit case.
        switch (size) {
            case "320x50":
                adSize = AdSize.BANNER;
                break;
            case "320x100":
                adSize = AdSize.LARGE_BANNER;
                break;
            case "300x250":
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case "468x60":
                adSize = AdSize.FULL_BANNER;
                break;
            case "728x90":
                adSize = AdSize.LEADERBOARD;
                break;
            case "SMART_BANNER":
                adSize = AdSize.SMART_BANNER;
                break;
            default:
                adSize = AdSize.SMART_BANNER;
                break;
        }

        return adSize;
    }

    public BannerSize ampiriAdSize(String size) {
        BannerSize bannerSize;
        // The empty-string branch gives the same result as the default branch: "" and "160x600"
        // both map to BANNER_SIZE_320x50. A null size throws at equals.
        if (!size.equals("")) {
            switch (size) {
                case "320x50":
                    bannerSize = BannerSize.BANNER_SIZE_320x50;
                    break;
                case "728x90":
                    bannerSize = BannerSize.BANNER_SIZE_728x90;
                    break;
                case "INTERSTITIAL":
                    bannerSize = BannerSize.BANNER_SIZE_INTERSTITIAL;
                    break;
                default:
                    bannerSize = BannerSize.BANNER_SIZE_320x50;
                    break;
            }
        } else {
            bannerSize = BannerSize.BANNER_SIZE_320x50;
        }

        return bannerSize;
    }

    public NativeAdView.Builder ampiriNativeType(String type) {
        NativeAdView.Builder builder;
        // Only "list-card" selects the list layout. Every other value, for example "grid-card",
        // gets the feed builder.
        switch (type) {
            case "feed-card":
                builder = FeedNativeAdView.BUILDER;
                break;
            case "list-card":
                builder = ListNativeAdView.BUILDER;
                break;
            default:
                builder = FeedNativeAdView.BUILDER;
                break;
        }

        return builder;
    }
}
