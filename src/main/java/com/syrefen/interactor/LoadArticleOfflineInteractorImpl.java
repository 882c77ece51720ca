/*
 * Reads saved articles for a mode through ArticleManager on a background thread and reports them
 * on the main thread. A null or empty result becomes an error whose message says the bookmark is
 * empty.
 */
package com.syrefen.interactor;

import android.content.Context;
import android.os.AsyncTask;

import com.syrefen.db.ArticleManager;
import com.syrefen.model.Article;

import java.util.ArrayList;

public class LoadArticleOfflineInteractorImpl implements LoadArticleOfflineInteractor {

    private Context mContext;

    public LoadArticleOfflineInteractorImpl(Context context) {
        mContext = context;
    }

    @Override
    public void loadArticleOffline(final String mode, final OnFinishedListener listener) {
        new AsyncTask<Void, Void, ArrayList<Article>>() {

            @Override
            protected ArrayList<Article> doInBackground(Void... voids) {

                // doInBackground runs off the main thread, and a new ArticleManager is created for
                // each load.
                return ArticleManager.newInstance(mContext)
                        .loadArticles(mode);
            }

            @Override
            protected void onPostExecute(ArrayList<Article> articles) {
                if (articles != null && articles.size() > 0) {
                    listener.OnFinishedOffline(articles);
                } else {
                    listener.OnErrorOffline("Bookmark is empty");
                }
            }
        }.execute();
    }
}
