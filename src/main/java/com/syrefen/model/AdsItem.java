/*
 * Describes one ad slot by its position, vendor, unit id, size and type, filled by Gson from
 * hyphenated JSON keys such as ads-unit-id or built with newInstance.
 */
package com.syrefen.model;

import com.google.gson.annotations.SerializedName;

public class AdsItem {
    @SerializedName("position")
    private String position;
    @SerializedName("vendor")
    private String vendor;
    @SerializedName("ads-unit-id")
    private String adUnitId;
    @SerializedName("ads-size")
    private String adSize;
    @SerializedName("ads-type")
    private String adType;

    /**
     * The arguments run position, vendor, unit id, size, type; size and type are stored in adSize
     * and adType.
     */
    public static AdsItem newInstance(String position, String vendor, String adUnitId, String size, String type) {
        AdsItem ads = new AdsItem();
        ads.position = position;
        ads.vendor = vendor;
        ads.adUnitId = adUnitId;
        ads.adSize = size;
        ads.adType = type;
        return ads;
    }

    public String getPosition() {
        return position;
    }

    public String getVendor() {
        return vendor;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdSize() {
        return adSize;
    }
}
