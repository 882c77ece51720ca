/*
 * Article detail screen: a ViewPager of article pages whose data comes either from the serialized
 * list in the intent or from a load by slug through DetailPresenter. onCreate fills the pager from
 * "article_list" first, then builds the presenter with this activity as its DetailView. loadGCM,
 * loadDeeplink, loadArticles and the loading and error methods are therefore the presenter's way
 * back into the screen. Getters expose the toolbar, a one-shot toolbar flag and the chrome client,
 * which Back consults before leaving.
 */
package com.syrefen.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.syrefen.R;
import com.syrefen.Util;
import com.syrefen.adapter.DetailArticlePageAdapter;
import com.syrefen.custom.XWebChromeClient;
import com.syrefen.interactor.LoadArticleInteractorImpl;
import com.syrefen.model.Article;
import com.syrefen.presenter.DetailPresenter;
import com.syrefen.presenter.DetailPresenterImpl;
import com.syrefen.view.DetailView;

import java.util.ArrayList;

/**
 * Pages through the articles in "article_list" from "position", or loads one article by slug
 * when opened from a notification ("is_gcm" with "slug") or from a link to the article.
 */
public class DetailActivity extends AppCompatActivity implements DetailView {

    private Toolbar toolbar;
    private ViewPager pager;
    private View progress;
    private DetailArticlePageAdapter adapter;
    private DetailPresenter presenter;
    /**
     * Built with the fullscreen_container view group; onBackPressed asks it whether a full-screen
     * view is showing.
     */
    private XWebChromeClient chromeClient;
    /**
     * Starts false, becomes true on the first getIsToolbarIsSet call and is never reset.
     */
    private boolean isToolbarSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progress = findViewById(R.id.progress);
        chromeClient = new XWebChromeClient(this, (ViewGroup) findViewById(R.id.fullscreen_container));

        pager = findViewById(R.id.pager);
        adapter = new DetailArticlePageAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // The extra is absent when the screen is opened by slug, so the pager stays empty until
        // articles are delivered.
        ArrayList<Article> articles = (ArrayList<Article>) getIntent().getSerializableExtra("article_list");
        if (articles != null) {
            loadArticles(articles);
        }

        // The DetailView callbacks touch the pager, adapter and progress view, so those are set up
        // before the presenter exists.
        presenter = new DetailPresenterImpl(this, new LoadArticleInteractorImpl(this));
        presenter.initialize();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The first page to ask sets the toolbar; every later one finds it set.
     */
    public boolean getIsToolbarIsSet() {
        boolean wasSet = isToolbarSet;
        isToolbarSet = true;
        return wasSet;
    }

    public XWebChromeClient getChromeClient() {
        return chromeClient;
    }

    @Override
    public void loadGCM() {
        if (getIntent().getBooleanExtra("is_gcm", false)) {
            // A slug is looked up only when is_gcm is true; a missing slug extra passes null on.
            presenter.loadArticles(getIntent().getStringExtra("slug"));
        }
    }

    @Override
    public void loadDeeplink() {
        Uri link = getIntent().getData();
        if (link != null) {
            // The last path segment of the opening URI is used as the slug; a URI with no path
            // segments gives null.
            presenter.loadArticles(link.getLastPathSegment());
        }
    }

    @Override
    public void loadArticles(ArrayList<Article> articles) {
        // Serves both the intent list and articles loaded by slug; notifyDataSetChanged makes the
        // pager rebuild its pages.
        adapter.setData(articles);
        adapter.notifyDataSetChanged();
        // "position" defaults to 0, so a slug load or a list without a position opens on the first
        // page; ViewPager clamps a position past the last page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        Util.showToast(this, message);
    }

    /**
     * Back first leaves a full-screen video, then the screen.
     */
    @Override
    public void onBackPressed() {
        if (chromeClient.isFullScreen()) {
            chromeClient.onHideCustomView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Tells the presenter the screen is going away before the activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }
}
