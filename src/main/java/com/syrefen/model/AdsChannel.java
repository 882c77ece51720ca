/*
 * Models one ad channel with its ads as read by Gson, and also serves as a search wrapper. Callers
 * set a list of channels with setListAds and then look up ads by channel and vendor, and
 * optionally by position.
 */
package com.syrefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdsChannel {
    @SerializedName("channel")
    private String channel;
    @SerializedName("ads")
    private ArrayList<AdsItem> ads;
    /**
     * Holds the channels searched by both getAdItem methods; it must be set first, because a null
     * list makes those loops throw NullPointerException.
     */
    private ArrayList<AdsChannel> listAds;

    public static AdsChannel newInstance(String channel, ArrayList<AdsItem> ads) {
        AdsChannel adsChannel = new AdsChannel();
        adsChannel.channel = channel;
        adsChannel.ads = ads;
        return adsChannel;
    }

    public ArrayList<AdsChannel> getListAds() {
        return listAds;
    }

    public void setListAds(ArrayList<AdsChannel> listAds) {
        this.listAds = listAds;
    }

    public String getChannel() { return channel; }

    public ArrayList<AdsItem> getAds() {
        return ads;
    }

    /**
     * Returns the first ad that matches all three keys across the matching channels, or null when
     * none matches.
     */
    public AdsItem getAdItem(String channel, String vendor, String position) {
        for (AdsChannel adsChannel : listAds) {
            if (channel.equals(adsChannel.getChannel())) {
                for (AdsItem adsItem : adsChannel.getAds()) {
                    if (position.equals(adsItem.getPosition()) && vendor.equals(adsItem.getVendor())) {
                        // Returns at the first match, so later duplicates are ignored.
                        return adsItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Collects every ad of that vendor in every channel with that name, in list order; no match
     * gives an empty list, not null.
     */
    public ArrayList<AdsItem> getAdItem(String channel, String vendor) {
        ArrayList<AdsItem> data = new ArrayList<>();
        for (AdsChannel adsChannel : listAds) {
            if (channel.equals(adsChannel.getChannel())) {
                for (AdsItem adsItem : adsChannel.getAds()) {
                    if (vendor.equals(adsItem.getVendor())) {
                        data.add(adsItem);
                    }
                }
            }
        }
        return data;
    }
}
