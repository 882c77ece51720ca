/*
 * Lists what the article detail fragment asks of its presenter: related and further-reading lists,
 * ads for a channel, navigation to menus or related articles, article HTML, sharing, bookmarking
 * and analytics. onDestroy ends the presenter's use of the view.
 */
package com.syrefen.presenter;

import android.app.Activity;
import android.content.Context;

import com.syrefen.model.Article;
import com.syrefen.model.LeftMenuItem;

import java.util.ArrayList;

public interface DetailFragmentPresenter {
    void loadRelated(Article item);
    void loadBacaJuga(Article item);
    void openMenu(LeftMenuItem rootMenu, LeftMenuItem subMenu, String title, String tagName);
    String setFormatedHTML(String content, String videoUrl);
    void openRelated(int position, ArrayList<Article> relatedItems);
    void shareArticle(Context context, Article item);
    void bookmarkArticle(Context context, Article item);
    void onDestroy();
    void logViewedContent(Activity activity, Article item);
    void logSharedContent(Article item);
    void loadAds(String channel);
}
