/*
 * Declares loading saved articles for a mode. The listener methods' Offline suffix lets one class
 * implement this listener and LoadArticleInteractor's together.
 */
package com.syrefen.interactor;

import com.syrefen.model.Article;

import java.util.ArrayList;

public interface LoadArticleOfflineInteractor {

    interface OnFinishedListener {
        void OnFinishedOffline(ArrayList<Article> articles);

        void OnErrorOffline(String message);
    }

    void loadArticleOffline(String mode, OnFinishedListener listener);
}
