// Stand-in for the Ampiri ads SDK: the feed-card native ad layout.
package com.ampiri.sdk.nativead;

public class FeedNativeAdView {

    public static final NativeAdView.Builder BUILDER = new NativeAdView.Builder() {
    };

    private FeedNativeAdView() {
    }
}
