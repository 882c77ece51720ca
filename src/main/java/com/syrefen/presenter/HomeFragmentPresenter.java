package com.syrefen.presenter;

public interface HomeFragmentPresenter {
	void loadArticle();
    void onRefresh();
    /**
     * The page number is passed as a string, as in ArticleMeta.
     */
    void loadMore(String page);
    void searchArticle(String keyword);
	void onDestroy();
    void loadAds();
}
