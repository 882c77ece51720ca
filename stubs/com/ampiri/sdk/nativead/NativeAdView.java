// Stand-in for the Ampiri ads SDK: native ad layouts; only the builder type is used.
package com.ampiri.sdk.nativead;

public class NativeAdView {

    private NativeAdView() {
    }

    /** Picks the layout a native ad would be shown in. */
    public interface Builder {
    }
}
