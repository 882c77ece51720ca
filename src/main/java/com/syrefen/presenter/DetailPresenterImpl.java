/*
 * Connects the article reader screen to an article interactor and acts as that interactor's
 * listener itself. loadArticles shows loading and requests the article by slug. Both callbacks
 * hide loading, and onDestroy drops the view so that late results are ignored.
 */
package com.syrefen.presenter;

import com.syrefen.interactor.LoadArticleInteractor;
import com.syrefen.model.Article;
import com.syrefen.view.DetailView;

import java.util.ArrayList;

public class DetailPresenterImpl implements DetailPresenter, LoadArticleInteractor.OnFinishedListener {

	private DetailView view;
	private LoadArticleInteractor interactor;
	
	public DetailPresenterImpl(DetailView view, LoadArticleInteractor interactor) {
		this.interactor = interactor;
		this.view = view;
	}

	@Override
	public void initialize() {
		if (view != null) {
			view.loadDeeplink();
			view.loadGCM();
		}
	}

	@Override
	public void loadArticles(String slug) {
		if (view != null) {
			view.showLoading();
		}
        // Mode read, with the slug as the third argument, the same position where loadRelated puts
        // its category list.
        interactor.loadArticle("read", "", slug, "", "", "1", "0",  this, true);
	}

	@Override
	public void onDestroy() {
		view = null;
	}

	@Override
	public void OnFinished(ArrayList<Article> result) {
        if (view != null) {
            view.hideLoading();
			view.loadArticles(result);
		}
	}

	@Override
	public void OnError(String message) {
        if (view != null) {
			view.hideLoading();
			view.showError(message);
		}
	}

}
