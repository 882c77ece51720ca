/*
 * Contract for an article-list presenter: initial load, refresh, paging by timestamp, search, ads,
 * bookmark deletion and detaching the view.
 */
package com.syrefen.presenter;

import android.content.Context;

import com.syrefen.model.Article;

import java.util.ArrayList;

public interface KanalFragmentPresenter {
    void loadArticle();

    void onRefresh();

    void onDestroy();

    void loadMore(String timeStamp);

    void loadAds();

    void searchArticle(String str);

    void deleteBookmark(ArrayList<Article> listArticles, Context context);
}
