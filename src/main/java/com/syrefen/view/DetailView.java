/*
 * Callbacks for a detail screen: load triggers, delivery of an article list, and loading and error
 * states.
 */
package com.syrefen.view;

import com.syrefen.model.Article;

import java.util.ArrayList;

public interface DetailView {

    void loadGCM();

    void loadDeeplink();

    void loadArticles(ArrayList<Article> articles);

    void showLoading();

    void hideLoading();

    void showError(String message);

}
