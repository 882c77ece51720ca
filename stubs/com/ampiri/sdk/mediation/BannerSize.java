// Stand-in for the Ampiri ads SDK: banner sizes.
package com.ampiri.sdk.mediation;

public enum BannerSize {
    BANNER_SIZE_320x50,
    BANNER_SIZE_728x90,
    BANNER_SIZE_INTERSTITIAL
}
