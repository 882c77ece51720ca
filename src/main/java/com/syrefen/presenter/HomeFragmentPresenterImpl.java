/*
 * Drives the home article list and its ads for a KanalFragmentView. Each request method sets the
 * reset and isFirstLoad flags before calling the article interactor. The shared callbacks read
 * those flags to decide whether new items replace or extend the list and whether to cache them. A
 * failed first load falls back once to articles saved in the database, and the ad callback sends
 * each home ad item to a banner or native slot. Once onDestroy clears the view, callbacks that
 * arrive later do nothing.
 */
package com.syrefen.presenter;

import android.content.Context;
import android.util.Log;

import com.syrefen.db.ArticleManager;
import com.syrefen.interactor.LoadAdsInteractor;
import com.syrefen.interactor.LoadArticleInteractor;
import com.syrefen.interactor.LoadArticleOfflineInteractor;
import com.syrefen.model.AdsChannel;
import com.syrefen.model.AdsItem;
import com.syrefen.model.Article;
import com.syrefen.view.KanalFragmentView;

import java.util.ArrayList;

public class HomeFragmentPresenterImpl implements HomeFragmentPresenter, LoadArticleInteractor.OnFinishedListener, LoadArticleOfflineInteractor.OnFinishedListener, LoadAdsInteractor.OnFinishedListener {
    private KanalFragmentView view;
    private LoadArticleInteractor interactor;
    private LoadArticleOfflineInteractor offlineInteractor;
    private LoadAdsInteractor adsInteractor;
    /**
     * reset tells the view to replace rather than append. isFirstLoad marks the initial load,
     * whose result is the only one cached and whose failure is the only one that triggers the
     * offline fallback. isOffline is set once and never cleared here, so that fallback runs at
     * most once per presenter.
     */
    private boolean reset, isOffline, isFirstLoad;
    private Context mContext;

    public HomeFragmentPresenterImpl(KanalFragmentView homeFragmentView, Context context, LoadArticleInteractor loadArticleInteractor, LoadArticleOfflineInteractor loadArticleOfflineInteractor, LoadAdsInteractor loadAdsInteractor) {
        view = homeFragmentView;
        interactor = loadArticleInteractor;
        offlineInteractor = loadArticleOfflineInteractor;
        adsInteractor = loadAdsInteractor;
        mContext = context;
        reset = false;
        isOffline = false;
        isFirstLoad = false;
    }

    @Override
    public void loadArticle() {
        if (view != null) {
            view.showProgress();
        }
        reset = true;
        isFirstLoad = true;
        interactor.loadArticle("home", "", "", "", "", "10", "0", this, false);
    }

    @Override
    public void onRefresh() {
        if (view != null) {
            view.showSwipeRefresh();
        }
        reset = true;
        isFirstLoad = false;
        interactor.loadArticle("home", "", "", "", "", "10", "0", this, true);
    }

    @Override
    public void searchArticle(String str) {
        if (view != null) {
            view.openSearchResult(str);
        }
        reset = true;
        isFirstLoad = false;
        interactor.loadArticle("search", "", "", str, "", "10", "0", this, false);
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void loadMore(String timeStamp) {
        // Clearing reset makes OnFinished append this page instead of replacing the list.
        reset = false;
        isFirstLoad = false;
        interactor.loadArticle("home", timeStamp, "", "", "", "10", "0", this, false);
    }

    @Override
    public void OnFinished(ArrayList<Article> listArticles) {
        if (view != null) {
            view.hideProgress();
            view.hideSwipeRefresh();
            // Only a result of loadArticle reaches this branch, because refresh, search and
            // loadMore all clear isFirstLoad. So the temporary home copy in the database holds the
            // page from the initial load, and it is written only while a view is attached.
            if (reset && isFirstLoad) {
                ArticleManager db = new ArticleManager(mContext);
                db.clearHomeTemp();
                db.saveHomeTemp(listArticles);
            }
            view.setArticleItems(listArticles, reset);
        }
    }

    @Override
    public void OnError(String error_message) {
        if (view != null) {
            //load from database
            if (!isOffline && isFirstLoad) {
                isOffline = true;
                offlineInteractor.loadArticleOffline("home", this);
            }

            view.hideProgress();
            view.hideSwipeRefresh();
            view.showError(error_message);
        }
    }

    @Override
    public void loadAds() {
        adsInteractor.getAds(this);
    }

    @Override
    public void OnLoadAdsFinished(ArrayList<AdsChannel> listAds) {
        if (view != null) {
            AdsChannel ads = new AdsChannel();
            ads.setListAds(listAds);
            ArrayList<AdsItem> lists = ads.getAdItem("home", "ampiri");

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
            // Positions other than the three above are skipped. A list with only banner-top and
            // banner-bottom items, or no home items at all, leaves native_count at 0, so the
            // default adapter is loaded as well.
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
            view.showError(error_message);
        }
    }
}
