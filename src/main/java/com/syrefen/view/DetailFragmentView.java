/*
 * Callbacks that a detail fragment implements so a presenter can drive it. They cover related and
 * Lainnya article lists, the related-list loading state, Bundle-based navigation, the bookmark
 * icon, toasts and three banner slots, each fed an AdsItem.
 */
package com.syrefen.view;

import android.os.Bundle;

import com.syrefen.model.AdsItem;
import com.syrefen.model.Article;

import java.util.ArrayList;

public interface DetailFragmentView {
    void showRelated(ArrayList<Article> articles);

    void showLainnya(ArrayList<Article> articles);

    void showRelatedLoading();

    void hideRelatedLoading();

    void openGallery();

    void openKanalActivity(Bundle bundle);

    void openDetailActivity(Bundle bundle);

    void changeBookmarkedIcon();

    void showToast(String message);

    void showAmpiriBannerTop(AdsItem adsItem);

    void showAmpiriBannerBelowContent(AdsItem adsItem);

    void showAmpiriBannerBottom(AdsItem adsItem);
}
