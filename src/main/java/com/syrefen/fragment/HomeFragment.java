/*
 * Shows the article feed for one left-menu entry by wiring a HomeFragmentPresenter to a
 * RecyclerView, pull-to-refresh, load-more paging, a search box and Ampiri ads. The presenter is
 * built with online, offline and ads interactors. onViewCreated binds the views, init creates the
 * ArticleAdapter and requests articles, and then loadAds runs. The presenter answers through the
 * KanalFragmentView methods: it fills the list, toggles the progress and refresh indicators, and
 * installs either the plain adapter or a native-ad wrapper around it. listArticle is shared with
 * the adapter, so every change to it is followed by a matching notify call.
 */
package com.syrefen.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ampiri.sdk.banner.BannerAd;
import com.ampiri.sdk.banner.BannerAdPool;
import com.ampiri.sdk.listeners.BannerAdCallback;
import com.ampiri.sdk.mediation.ResponseStatus;
import com.ampiri.sdk.nativead.recyclerview.StreamAdRecyclerAdapter;
import com.syrefen.R;
import com.syrefen.Util;
import com.syrefen.activity.DetailActivity;
import com.syrefen.activity.HomeActivity;
import com.syrefen.activity.KanalActivity;
import com.syrefen.adapter.ArticleAdapter;
import com.syrefen.custom.XRelativeLayout;
import com.syrefen.helper.AdHelper;
import com.syrefen.interactor.LoadAdsInteractorImpl;
import com.syrefen.interactor.LoadArticleInteractorImpl;
import com.syrefen.interactor.LoadArticleOfflineInteractorImpl;
import com.syrefen.model.AdsItem;
import com.syrefen.model.Article;
import com.syrefen.model.LeftMenuItem;
import com.syrefen.presenter.HomeFragmentPresenter;
import com.syrefen.presenter.HomeFragmentPresenterImpl;
import com.syrefen.view.KanalFragmentView;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements KanalFragmentView, ArticleAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, ArticleAdapter.OnLoadMoreListener, View.OnClickListener {

    private RecyclerView recycleView;
    private View progress, error;
    private RelativeLayout mainLayout;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The same instance is handed to ArticleAdapter in init, so it is changed in place and never
     * replaced. After a reset, index 0 holds a placeholder, and while a page is loading a trailing
     * null marks the pending load-more.
     */
    private ArrayList<Article> listArticle;
    private ArticleAdapter mAdapter;

    private HomeFragmentPresenter presenter;
    private XRelativeLayout adViewlayout;
    private FrameLayout bottomBannerAdView;

    private BannerAd ampiriStandardAdBottom;
    private StreamAdRecyclerAdapter ampiriNativeAdapter;

    private ImageView btnCloseAd;
    private LeftMenuItem leftMenu;

    /**
     * Stores the menu entry under "keyMenu"; init reads it back under the same key.
     */
    public static HomeFragment newInstance(LeftMenuItem leftMenu) {
        Bundle b = new Bundle();
        b.putSerializable("keyMenu", leftMenu);
        HomeFragment frg = new HomeFragment();
        frg.setArguments(b);
        return frg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listArticle = new ArrayList<>();
        // The presenter is created here so it already exists when onViewCreated calls loadArticle
        // and loadAds on it.
        presenter = new HomeFragmentPresenterImpl(this,
                getContext(),
                new LoadArticleInteractorImpl(getContext()),
                new LoadArticleOfflineInteractorImpl(getContext()),
                new LoadAdsInteractorImpl(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without this, onPrepareOptionsMenu is not called and the search view is never installed.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycleView = view.findViewById(R.id.recycleView);
        progress = view.findViewById(R.id.progress);
        error = view.findViewById(R.id.error);
        mainLayout = view.findViewById(R.id.main_layout);
        swipeRefresh = view.findViewById(R.id.ptr);
        adViewlayout = view.findViewById(R.id.ad_view_layout);
        bottomBannerAdView = view.findViewById(R.id.ampiri_ad_view);
        btnCloseAd = view.findViewById(R.id.btn_close_ad);
        btnCloseAd.setOnClickListener(this);
        // init must run before loadAds, because showAmpiriBannerTop and showAmpiriNativeFeed use
        // mAdapter, which init creates.
        init();
        presenter.loadAds();
    }

    private void init() {

        leftMenu = (LeftMenuItem) getArguments().getSerializable("keyMenu");
        // A null entry defaults to the "home" slug, which also selects the logo-only toolbar in
        // setToolbarView.
        if (leftMenu == null) {
            leftMenu = LeftMenuItem.newInstance("Home", "home");
        }

        // The adapter gets the bookmark type for the "bookmark" slug and the home type for everything
        // else.
        int type = ArticleAdapter.TYPE_HOME;
        if (leftMenu.slug.equals("bookmark")) {
            type = ArticleAdapter.TYPE_BOOKMARK;
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(mLayoutManager);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.setHasFixedSize(true);
        // setAdapter is called only in loadDefaultAdapter and showAmpiriNativeFeed, so the list
        // shows nothing until the presenter picks one of them.
        mAdapter = new ArticleAdapter(getContext(), listArticle, type, recycleView, this);
        mAdapter.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshListener(this);
        setToolbarView();
        presenter.loadArticle();
    }

    private void setToolbarView() {
        if (leftMenu != null) {
            // The host is cast to HomeActivity to reach its toolbar. The slug "home" shows logo_1
            // alone; any other slug hides logo_1 and shows logo_2 with the menu title in upper
            // case.
            Toolbar toolbar = ((HomeActivity) getActivity()).getToolbar();
            ImageView logo1 = toolbar.findViewById(R.id.logo_1);
            ImageView logo2 = toolbar.findViewById(R.id.logo_2);
            TextView title = toolbar.findViewById(R.id.title);
            if (leftMenu.slug.equals("home")) {
                logo1.setVisibility(View.VISIBLE);
                logo2.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            } else {
                logo1.setVisibility(View.GONE);
                logo2.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                title.setText(leftMenu.title.toUpperCase());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The two ad fields are only set once the presenter calls showAmpiriBannerBottom or
        // showAmpiriNativeFeed, so each is released only when it exists.
        try {
            presenter.onDestroy();
            mAdapter.onActivityDestroyed();
            if (ampiriStandardAdBottom != null) ampiriStandardAdBottom.onActivityDestroyed();
            if (ampiriNativeAdapter != null) ampiriNativeAdapter.onActivityDestroyed();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume forward the lifecycle to the article adapter and to whichever Ampiri
        // objects exist. Any exception is swallowed, so a failure in one call skips the rest of
        // the block.
        try {
            mAdapter.onActivityPaused();
            if (ampiriStandardAdBottom != null) ampiriStandardAdBottom.onActivityPaused();
            if (ampiriNativeAdapter != null) ampiriNativeAdapter.onActivityPaused();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mAdapter.onActivityResumed();
            if (ampiriStandardAdBottom != null) ampiriStandardAdBottom.onActivityResumed();
            if (ampiriNativeAdapter != null) ampiriNativeAdapter.onActivityResumed();
        } catch (Exception e) {
        }
    }

    @Override
    public void setArticleItems(ArrayList<Article> listArticle, boolean resetArticleList) {
        mainLayout.setVisibility(View.VISIBLE);
        // A reset clears the list and puts a placeholder article titled "Spot Ads" at index 0
        // before the new items. For example, a reset with 10 articles leaves 11 entries.
        if (resetArticleList) {
            this.listArticle.clear();
            Article dummyArticle = new Article();
            dummyArticle.title = "Spot Ads";
            this.listArticle.add(dummyArticle);
            mAdapter.notifyDataSetChanged();
        } else {
            // On an append, the last entry is the null marker added by onLoadMore. It is removed
            // and its old index, now equal to the size, is notified. For example, 11 entries plus
            // the marker makes 12; the removal notifies index 11, and the next page starts at
            // index 11.
            if (this.listArticle != null && this.listArticle.size() > 0) {
                this.listArticle.remove(this.listArticle.size() - 1);
                mAdapter.notifyItemRemoved(this.listArticle.size());
            }
        }

        // Each article is notified one by one at its new last index, which keeps the adapter in
        // step with the shared list.
        for (Article article : listArticle) {
            this.listArticle.add(article);
            mAdapter.notifyItemInserted(this.listArticle.size() - 1);
        }

        // This runs after both resets and appends, even when the incoming batch is empty.
        mAdapter.setLoaded();
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showSwipeRefresh() {
        // The layout is enabled before the spinner is shown, and the error view is hidden, so a
        // refresh the presenter starts is visible even if swiping was disabled.
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(true);
        error.setVisibility(View.GONE);
    }

    @Override
    public void hideSwipeRefresh() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showEmptyBookMark(String search) {
    }

    @Override
    public void openSearchResult(String search) {
        // Search results open in KanalActivity with a "search" menu entry and the keyword; this
        // fragment does not show them.
        Intent intent = new Intent(getActivity(), KanalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyMenu", LeftMenuItem.newInstance("search", "search"));
        bundle.putString("keySearchKeyword", search);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }


    @Override
    public void showAmpiriBannerTop(AdsItem ampiri) {
        Log.d("BANNER", "Show Banner Top");
        // The top banner is handed to the article adapter instead of getting a layout of its own.
        mAdapter.setAds(ampiri);
    }

    @Override
    public void showAmpiriBannerBottom(AdsItem ampiri) {
        bottomBannerAdView.setVisibility(View.VISIBLE);
        // Loads the bottom banner into bottomBannerAdView. Only onAdLoaded reacts, by sliding the
        // ad container into view; the other callbacks do nothing.
        ampiriStandardAdBottom = BannerAdPool.load(getActivity(),
                ampiri.getAdUnitId(),
                bottomBannerAdView,
                AdHelper.getInstance().ampiriAdSize(ampiri.getAdSize()),
                new BannerAdCallback() {
                    @Override
                    public void onAdLoaded(@NonNull BannerAd bannerAd) {
                        showAdViewAnimated();
                    }

                    @Override
                    public void onAdFailed(@NonNull BannerAd bannerAd, @NonNull ResponseStatus responseStatus) {

                    }

                    @Override
                    public void onAdOpened(@NonNull BannerAd bannerAd) {

                    }

                    @Override
                    public void onAdClicked(@NonNull BannerAd bannerAd) {

                    }

                    @Override
                    public void onAdClosed(@NonNull BannerAd bannerAd) {

                    }
                });

        // Auto refresh is switched off on the returned banner right after the load is requested.
        ampiriStandardAdBottom.setAutoRefreshEnabled(false);
    }

    @Override
    public void showAmpiriNativeFeed(AdsItem ampiri) {
        // Wraps mAdapter so native ads are mixed into the stream. The wrapper becomes the
        // RecyclerView's adapter, while setArticleItems and onLoadMore still send their notify
        // calls to mAdapter.
        ampiriNativeAdapter = new StreamAdRecyclerAdapter.Builder()
                .setAdapter(mAdapter)
                .setAdUnitId(ampiri.getAdUnitId())
                .setViewBuilder(AdHelper.getInstance().ampiriNativeType(ampiri.getAdType()))
                .build(getContext());
        recycleView.setAdapter(ampiriNativeAdapter);
        ampiriNativeAdapter.loadAd();
    }

    @Override
    public void loadDefaultAdapter() {
        recycleView.setAdapter(mAdapter);
    }

    @Override
    public void onArticleClick(int position) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        Bundle bundle = new Bundle();
        // The clicked position only picks what getArticleForDetail returns; the "position" extra
        // is always 0, as in the notification intent.
        bundle.putSerializable("article_list", mAdapter.getArticleForDetail(position));
        bundle.putInt("position", 0);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        presenter.onRefresh();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared and inflated again on every prepare, so the search view and its
        // listener are rebuilt each time.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_search, menu);

        final SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke is consumed without searching; only a submit starts a search.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                presenter.searchArticle(query);
                // After the query goes to the presenter, the box is emptied and collapsed for the
                // next search.
                search.setQuery("", false);
                search.onActionViewCollapsed();
                search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                return true;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onLoadMore() {
        // Appends a null loading marker that setArticleItems removes when the next page arrives.
        // The presenter gets the adapter's last timestamp as the paging point.
        listArticle.add(null);
        mAdapter.notifyItemInserted(listArticle.size() - 1);
        presenter.loadMore(mAdapter.getLastTimestamp());
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void showAdViewAnimated() {
        animateAdView(true);
    }

    private void hideAdViewAnimated() {
        animateAdView(false);
    }

    private void animateAdView(final boolean isShow) {
        // Animates the ad container's bottom margin over 300 ms, using 100 dp converted to pixels.
        // Showing moves the margin from -margin to 0; with margin 100 it is -100 at the start, -50
        // halfway and 0 at the end. Hiding moves it from 0 to -margin.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adViewlayout.getLayoutParams();
        final int margin = Util.convertDensityPixel(100, getContext());
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (isShow) {
                    params.bottomMargin = (int) (-margin + (margin * interpolatedTime));
                    adViewlayout.setLayoutParams(params);
                } else {
                    params.bottomMargin = (int) (0f - (margin * interpolatedTime));
                    adViewlayout.setLayoutParams(params);
                }
            }
        };
        anim.setDuration(300);
        adViewlayout.startAnimation(anim);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, and it slides the ad container
        // away.
        switch (v.getId()) {
            case R.id.btn_close_ad:
                hideAdViewAnimated();
                break;
        }
    }
}
