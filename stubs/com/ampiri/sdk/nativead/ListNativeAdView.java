// Stand-in for the Ampiri ads SDK: the list-card native ad layout.
package com.ampiri.sdk.nativead;

public class ListNativeAdView {

    public static final NativeAdView.Builder BUILDER = new NativeAdView.Builder() {
    };

    private ListNativeAdView() {
    }
}
