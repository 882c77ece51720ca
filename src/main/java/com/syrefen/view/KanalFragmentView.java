/*
 * Callbacks that a list fragment implements for a presenter. They cover article items with a
 * loadMore flag, progress and swipe-refresh indicators, empty-bookmark and error messages, opening
 * search results and three ad slots fed an AdsItem.
 */
package com.syrefen.view;

import com.syrefen.model.AdsItem;
import com.syrefen.model.Article;

import java.util.ArrayList;

public interface KanalFragmentView {
    void setArticleItems(ArrayList<Article> articles, boolean loadMore);

    void loadDefaultAdapter();

    void showProgress();

    void hideProgress();

    void showSwipeRefresh();

    void hideSwipeRefresh();

    void showEmptyBookMark(String message);

    void openSearchResult(String keyword);

    void showError(String message);

    void showAmpiriNativeFeed(AdsItem ads);

    void showAmpiriBannerTop(AdsItem ads);

    void showAmpiriBannerBottom(AdsItem ads);
}
