/*
 * Declares paged, filtered article loading with a listener for the list or an error message. In
 * the implementation here, refresh skips the cached copy.
 */
package com.syrefen.interactor;

import com.syrefen.model.Article;

import java.util.ArrayList;

public interface LoadArticleInteractor {

    interface OnFinishedListener {
        void OnFinished(ArrayList<Article> articles);

        void OnError(String message);
    }

    void loadArticle(String mode, String start_date, String slug, String q, String name, String limit, String offset, OnFinishedListener listener, boolean refresh);

}
