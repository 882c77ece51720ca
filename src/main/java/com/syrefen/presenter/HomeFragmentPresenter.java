package com.syrefen.presenter;

public interface HomeFragmentPresenter {
	void loadArticle();
    void onRefresh();
    /**
     * Loads the page before the given publish_timestamp, that of the last article shown.
     */
    void loadMore(String timeStamp);
    void searchArticle(String keyword);
	void onDestroy();
    void loadAds();
}
