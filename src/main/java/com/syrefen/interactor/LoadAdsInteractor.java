/*
 * Declares asynchronous loading of the ad channel list, with a listener for the list or an error
 * message.
 */
package com.syrefen.interactor;

import com.syrefen.model.AdsChannel;

import java.util.ArrayList;

public interface LoadAdsInteractor {

    interface OnFinishedListener {
        void OnLoadAdsFinished(ArrayList<AdsChannel> ads);

        void OnLoadAdsError(String message);
    }

    void getAds(OnFinishedListener listener);
}
