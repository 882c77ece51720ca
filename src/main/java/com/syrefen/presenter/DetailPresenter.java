/*
 * Contract for the article reader presenter: setup, loading an article by slug, and teardown.
 */
package com.syrefen.presenter;

public interface DetailPresenter {
	void initialize();
    void loadArticles(String slug);
    void onDestroy();
}
