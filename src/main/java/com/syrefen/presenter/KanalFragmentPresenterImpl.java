/*
 * Presents one article list for a menu entry, such as a category, search, tag or bookmark list,
 * together with its ads. The constructor turns the chosen menu, submenu, keyword and tag into a
 * mode and query values once. Every later request passes them unchanged to the article interactor,
 * except in bookmark mode, which reads saved articles through the offline interactor and ignores
 * refresh and paging. The reset flag set with each request tells the view on completion whether to
 * replace or append. After onDestroy, callbacks leave the view alone.
 */
package com.syrefen.presenter;

import android.content.Context;
import android.util.Log;

import com.syrefen.db.ArticleManager;
import com.syrefen.interactor.LoadAdsInteractor;
import com.syrefen.interactor.LoadArticleInteractor;
import com.syrefen.interactor.LoadArticleOfflineInteractor;
import com.syrefen.interactor.LoadArticleOfflineInteractorImpl;
import com.syrefen.model.AdsChannel;
import com.syrefen.model.AdsItem;
import com.syrefen.model.Article;
import com.syrefen.model.LeftMenuItem;
import com.syrefen.view.KanalFragmentView;

import java.util.ArrayList;

public class KanalFragmentPresenterImpl implements KanalFragmentPresenter, LoadArticleInteractor.OnFinishedListener, LoadArticleOfflineInteractor.OnFinishedListener, LoadAdsInteractor.OnFinishedListener {
    private KanalFragmentView view;
    private LoadArticleInteractor interactor;
    private LoadArticleOfflineInteractorImpl offlineInteractor;
    private LoadAdsInteractor adsInteractor;
    /**
     * mode is either the special menu slug or "category". The constructor sets at most one of
     * slug, keyword and tag; the rest stay null and are passed to the interactor as null.
     */
    private String slug, mode, keyword, tag;
    private boolean reset;

    public KanalFragmentPresenterImpl(KanalFragmentView kanalFragmentView, LoadArticleInteractor loadArticleInteractor, LoadArticleOfflineInteractorImpl loadArticleOfflineInteractor, LoadAdsInteractor loadAdsInteractor, LeftMenuItem menu, LeftMenuItem submenu, String keyword, String tagName) {
        view = kanalFragmentView;
        interactor = loadArticleInteractor;
        offlineInteractor = loadArticleOfflineInteractor;
        adsInteractor = loadAdsInteractor;
        reset = false;

        if (menu != null) {
            // Example: menu slug "news" with submenu slug "news-local" gives mode "category" and
            // slug "news-local", while menu slug "search" gives mode "search" and keeps only the
            // keyword. If menu is null, mode stays null, and the other methods call mode.equals,
            // so they need it set.
            if (menu.slug.equals("headline") || menu.slug.equals("mostpopular") || menu.slug.equals("topstory") || menu.slug.equals("bookmark") || menu.slug.equals("search") || menu.slug.equals("tags_article")) {
                mode = menu.slug;
                switch (menu.slug) {
                    case "search":
                        if (keyword != null) {
                            this.keyword = keyword;
                        }
                        break;
                    case "tags_article":
                        if (tagName != null) {
                            this.tag = tagName;
                        }
                        break;
                    default:
                        this.slug = menu.slug;
                        break;
                }
            } else {
                mode = "category";
                if (submenu == null) {
                    this.slug = menu.slug;
                } else {
                    this.slug = submenu.slug;
                }
            }
        }
    }

    @Override
    public void loadArticle() {
        if (view != null) {
            view.showProgress();
        }
        if (mode.equals("bookmark")) {
            // Bookmarks come only from local storage, and their result arrives in
            // OnFinishedOffline.
            offlineInteractor.loadArticleOffline(mode, this);
        } else {
            interactor.loadArticle(mode, "", slug, keyword, tag, "10", "0", this, false);
        }
        reset = true;
    }

    @Override
    public void onRefresh() {
        if (!mode.equals("bookmark")) {
            if (view != null) {
                view.showSwipeRefresh();
            }
            interactor.loadArticle(mode, "", slug, keyword, tag, "10", "0", this, true);
            reset = true;
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void loadMore(String timeStamp) {
        if (!mode.equals("bookmark")) {
            // Most-popular paging passes the timestamp as the seventh argument with an empty
            // second one; the other modes do the reverse.
            if (mode.equals("mostpopular")) {
                interactor.loadArticle(mode, "", slug, keyword, tag, "10", timeStamp, this, false);
            } else {
                interactor.loadArticle(mode, timeStamp, slug, keyword, tag, "10", "0", this, false);
            }
            reset = false;
        }
    }

    @Override
    public void searchArticle(String str) {
        if (view != null) {
            view.openSearchResult(str);
        }
        // str goes only to the view; the request reuses the keyword stored at construction.
        interactor.loadArticle(mode, "", slug, keyword, tag, "10", "0", this, false);
        reset = true;
    }

    @Override
    public void deleteBookmark(ArrayList<Article> listArticles, Context context) {
        // Deletes each article's content_id under the "bookmark" key. The view is not refreshed
        // here, and an empty list does nothing.
        ArticleManager db = ArticleManager.newInstance(context);
        for (Article item : listArticles) {
            db.deleteArticleById("bookmark", item.content_id);
        }
    }

    @Override
    public void loadAds() {
        adsInteractor.getAds(this);
    }

    @Override
    public void OnFinished(ArrayList<Article> listArticles) {
        if (view != null) {
            view.hideProgress();
            view.hideSwipeRefresh();
            view.setArticleItems(listArticles, reset);
        }
    }

    @Override
    public void OnError(String msg) {
        if (view != null) {
            view.hideProgress();
            view.hideSwipeRefresh();
            view.showError(msg);
        }
    }

    @Override
    public void OnLoadAdsFinished(ArrayList<AdsChannel> listAds) {
        // Search and tag modes leave slug null, so no ads are placed for them.
        if (view != null && slug != null) {
            String channel = null;
            // The ad channel is the first comma-separated part of slug, so "news,local" gives
            // "news". The else branch covers only a slug such as "," whose split yields no parts.
            String[] slugParts = slug.split(",");
            if (slugParts.length > 0) {
                channel = slugParts[0];
            } else {
                channel = slug;
            }

            AdsChannel ads = new AdsChannel();
            ads.setListAds(listAds);
            ArrayList<AdsItem> lists = ads.getAdItem(channel, "ampiri");

            int native_count = 0;
            if (lists != null) {
                for (AdsItem item : lists) {
                    switch (item.getPosition()) {
                        case "banner-top":
                            view.showAmpiriBannerTop(item);
                            break;
                        case "banner-bottom":
                            view.showAmpiriBannerBottom(item);
                            break;
                        case "native-feed":
                            native_count++;
                            view.showAmpiriNativeFeed(item);
                            break;
                    }
                }
            }
            // Having no native-feed item for this channel, including having no items at all, loads
            // the default adapter.
            if (native_count == 0) {
                view.loadDefaultAdapter();
            }
        }
    }

    @Override
    public void OnLoadAdsError(String msg) {
        Log.d("ADS", msg);
    }

    @Override
    public void OnFinishedOffline(ArrayList<Article> listArticles) {
        if (view != null) {
            view.hideProgress();
            view.hideSwipeRefresh();
            view.setArticleItems(listArticles, reset);
        }
    }

    @Override
    public void OnErrorOffline(String error_message) {
        if (view != null) {
            view.hideProgress();
            view.hideSwipeRefresh();
            // The offline interactor is used here only for bookmarks, so its failure is shown as
            // an empty bookmark list.
            view.showEmptyBookMark(error_message);
        }
    }
}
