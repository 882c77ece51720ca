/*
 * Shows one list of articles and connects it to a presenter that loads articles and ads and calls
 * this fragment back through the view interface. onCreate reads the arguments and picks the mode.
 * onViewCreated binds the views, builds the adapter, starts the first article load, then asks for
 * ads. listArticle is shared with ArticleAdapter and changed in place. After a reset, index 0
 * holds a "Spot Ads" entry. During load-more, a trailing null entry stands for the loading row,
 * and the next setArticleItems call removes it. Bottom-banner and native-feed ad objects are
 * created only when the presenter asks for them, and lifecycle calls are passed on to them.
 */
package com.syrefen.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.TextUtils;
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
import android.widget.LinearLayout;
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
import com.syrefen.activity.KanalActivity;
import com.syrefen.adapter.ArticleAdapter;
import com.syrefen.custom.XRelativeLayout;
import com.syrefen.custom.XTextView;
import com.syrefen.custom.YesNoDialog;
import com.syrefen.helper.AdHelper;
import com.syrefen.interactor.LoadAdsInteractorImpl;
import com.syrefen.interactor.LoadArticleInteractorImpl;
import com.syrefen.interactor.LoadArticleOfflineInteractorImpl;
import com.syrefen.model.AdsItem;
import com.syrefen.model.Article;
import com.syrefen.model.LeftMenuItem;
import com.syrefen.presenter.KanalFragmentPresenter;
import com.syrefen.presenter.KanalFragmentPresenterImpl;
import com.syrefen.view.KanalFragmentView;

import java.util.ArrayList;

/**
 * Shows one article list whose mode is fixed by adapterType: channel, channel with sub-channel,
 * search keyword, bookmarks or tag. The toolbar, options menu, swipe refresh and click handling
 * all branch on this value.
 */
public class KanalFragment extends Fragment implements KanalFragmentView, ArticleAdapter.OnItemClickListener, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ArticleAdapter.OnLoadMoreListener {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recycleView;
    private View progress, error;
    private RelativeLayout mainLayout;
    private KanalFragmentPresenter presenter;
    private ArticleAdapter mAdapter;
    /**
     * The same list instance is handed to ArticleAdapter in init, so every add or remove here
     * needs a matching notify call on mAdapter.
     */
    private ArrayList<Article> listArticle;
    private String keyword, tagName;
    private LinearLayout llTag;
    private TextView tvTag;
    private XTextView errorStr;
    /**
     * Used only for the "mostpopular" slug: it grows by 10 on each load-more and goes back to 0 on
     * refresh.
     */
    private int adapterType, offset = 0;
    private XRelativeLayout adViewlayout;
    private ImageView btnCloseAd;
    private LeftMenuItem leftMenu, group, child;
    /**
     * Stays null until showAmpiriNativeFeed runs; while set, it wraps mAdapter as the
     * RecyclerView's adapter.
     */
    private StreamAdRecyclerAdapter ampiriNativeAdapter;
    /**
     * Stays null until showAmpiriBannerBottom runs.
     */
    private BannerAd ampiriStandardAdBottom;
    private FrameLayout bottomBannerAdView;


    /**
     * The bundle keys must match the ones read in onCreate. A null keyword and tag with a non-null
     * group gives a channel or bookmark list.
     */
    public static KanalFragment newInstance(LeftMenuItem group, LeftMenuItem child, String keyword, String tagName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyMenu", group);
        bundle.putSerializable("keySubMenu", child);
        bundle.putString("keySearchKeyword", keyword);
        bundle.putString("keyTagName", tagName);

        KanalFragment frg = new KanalFragment();
        frg.setArguments(bundle);

        return frg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced with no check, so the fragment has to be created through
        // newInstance.
        group = (LeftMenuItem) getArguments().getSerializable("keyMenu");
        child = (LeftMenuItem) getArguments().getSerializable("keySubMenu");

        this.keyword = getArguments().getString("keySearchKeyword");
        this.tagName = getArguments().getString("keyTagName");

        // The order sets precedence: keyword, then tag, then the bookmark slug, then group plus
        // child. When keyword and tag are both empty, group is dereferenced, so it must be
        // non-null. TYPE_SUB_KANAL requires both group and child.
        if (!TextUtils.isEmpty(keyword))
            adapterType = ArticleAdapter.TYPE_SEARCH;
        else if (!TextUtils.isEmpty(tagName))
            adapterType = ArticleAdapter.TYPE_TAG;
        else if (group.slug.equals("bookmark"))
            adapterType = ArticleAdapter.TYPE_BOOKMARK;
        else if ((group != null) && (child != null))
            adapterType = ArticleAdapter.TYPE_SUB_KANAL;
        else
            adapterType = ArticleAdapter.TYPE_KANAL;

        // Created once per fragment instance and filled only through the presenter callbacks
        // below.
        listArticle = new ArrayList<>();

        // The presenter gets the raw mode inputs (group, child, keyword, tag), not adapterType,
        // along with online, offline and ads interactors.
        presenter = new KanalFragmentPresenterImpl(this, new LoadArticleInteractorImpl(getContext()),
                new LoadArticleOfflineInteractorImpl(getContext()), new LoadAdsInteractorImpl(getContext()),
                group, child, keyword, tagName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onPrepareOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recycleView = view.findViewById(R.id.recycleView);
        progress = view.findViewById(R.id.progress);
        error = view.findViewById(R.id.error);
        errorStr = view.findViewById(R.id.error_str);
        mainLayout = view.findViewById(R.id.main_layout);
        swipeRefresh = view.findViewById(R.id.ptr);
        llTag = view.findViewById(R.id.tag);
        tvTag  = view.findViewById(R.id.tv_tag);

        adViewlayout = view.findViewById(R.id.ad_view_layout);
        bottomBannerAdView = view.findViewById(R.id.ampiri_ad_view);
        btnCloseAd = view.findViewById(R.id.btn_close_ad);
        // The close button slides the bottom ad out through onClick and hideAdViewAnimated.
        btnCloseAd.setOnClickListener(this);

        // init must run before loadAds, because the ad callbacks use mAdapter (setAds, native
        // wrapping).
        init();

        presenter.loadAds();
    }

    private void init(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(mLayoutManager);
        recycleView.setItemAnimator(new DefaultItemAnimator());

        // The fragment itself is the item click listener (onArticleClick), and the adapter reads
        // adapterType to choose how rows behave.
        mAdapter = new ArticleAdapter(getContext(), listArticle, adapterType, recycleView, this);

        recycleView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);

        // In bookmark mode pull-to-refresh is switched off. Every other mode sends the gesture to
        // onRefresh. showSwipeRefresh can switch it back on.
        if (adapterType == ArticleAdapter.TYPE_BOOKMARK)
            swipeRefresh.setEnabled(false);
        else
            swipeRefresh.setOnRefreshListener(this);

        // The label strip shows the search keyword or the tag name. In the other modes it keeps
        // its layout visibility.
        if (adapterType == ArticleAdapter.TYPE_SEARCH) {
            llTag.setVisibility(View.VISIBLE);
            tvTag.setText(keyword);
        }

        if (adapterType == ArticleAdapter.TYPE_TAG) {
            llTag.setVisibility(View.VISIBLE);
            tvTag.setText(tagName);
        }

        // setToolbarView casts the host to KanalActivity, so hosting this fragment anywhere else
        // throws ClassCastException.
        setToolbarView();

        // The first page is loaded here, and the result comes back through setArticleItems with
        // reset true or showError.
        presenter.loadArticle();
    }

    /**
     * The toolbar belongs to the activity, so every view is reset to a known default first and
     * then adjusted for the mode. Bookmark and channel modes both fall into the last else branch,
     * and a group titled "Headline" shows as "HEADLINE".
     */
    private void setToolbarView(){
        Toolbar toolbar = ((KanalActivity) getActivity()).getToolbar();

        ImageView logo1 = toolbar.findViewById(R.id.logo_1);
        ImageView logo2 = toolbar.findViewById(R.id.logo_2);
        TextView title = toolbar.findViewById(R.id.title);
        TextView subTitle = toolbar.findViewById(R.id.sub_title);
        TextView tvHome = toolbar.findViewById(R.id.tv_home);
        View toolbarDivider = toolbar.findViewById(R.id.toolbar_divider);
        View btnHome = toolbar.findViewById(R.id.btn_home);

        // default visibility
        logo1.setVisibility(View.GONE);
        subTitle.setVisibility(View.GONE);
        toolbarDivider.setVisibility(View.GONE);
        logo2.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        btnHome.setVisibility(View.VISIBLE);
        tvHome.setText(R.string.home);

        if (adapterType == ArticleAdapter.TYPE_SEARCH) { // search keyword
            title.setText(getString(R.string.search_u));
        } else if (adapterType == ArticleAdapter.TYPE_TAG) { // tag/hashtag
            title.setText(getString(R.string.tag_u));
            tvHome.setText(R.string.back);
        } else {
            if (adapterType == ArticleAdapter.TYPE_SUB_KANAL) { // menu with sub menu
                subTitle.setVisibility(View.VISIBLE);
                toolbarDivider.setVisibility(View.VISIBLE);

                title.setText(group.title.toUpperCase());
                subTitle.setText(child.title.toUpperCase());

            } else { // news feeds semua menu
                title.setText(group.title.toUpperCase());
            }
        }

        // Zero insets let the custom toolbar views run to the toolbar's edges.
        toolbar.setContentInsetsAbsolute(0, 0);

        btnHome.setOnClickListener(this);
        logo2.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // ampiriStandardAdBottom and ampiriNativeAdapter stay null until their ad is shown, so
        // each is released only when it exists.
        try {
            // Each release call runs inside one try block, so an exception thrown here skips the
            // calls after it and is swallowed.
            presenter.onDestroy();
            mAdapter.onActivityDestroyed();
            if (ampiriStandardAdBottom != null) ampiriStandardAdBottom.onActivityDestroyed();
            if (ampiriNativeAdapter != null) ampiriNativeAdapter.onActivityDestroyed();

        } catch (Exception e) {}
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Passes the pause on to the list adapter and to any ad objects that exist. The null
            // checks match onDestroy.
            mAdapter.onActivityPaused();
            if (ampiriStandardAdBottom != null) ampiriStandardAdBottom.onActivityPaused();
            if (ampiriNativeAdapter != null) ampiriNativeAdapter.onActivityPaused();

        } catch (Exception e) {}
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            mAdapter.onActivityResumed();
            if (ampiriStandardAdBottom != null) ampiriStandardAdBottom.onActivityResumed();
            if (ampiriNativeAdapter != null) ampiriNativeAdapter .onActivityResumed();

        } catch (Exception e) {}
    }

    //Follow MVP pattern start here..
    @Override
    public void setArticleItems(ArrayList<Article> items, boolean reset) {
        // With reset true, the list is cleared and an Article titled "Spot Ads" is put at index 0
        // before the new items. With reset false, the last entry is dropped first, which must be
        // the null loading row added by onLoadMore. Example: 11 entries, load-more makes 12, then
        // 5 items come in: index 11 is removed and the new items land at 11 to 15. setLoaded then
        // lets the adapter fire onLoadMore again.
        mainLayout.setVisibility(View.VISIBLE);

        if (reset){
            listArticle.clear();

            Article adsArticle = new Article();
            adsArticle.title = "Spot Ads";
            listArticle.add(adsArticle);
            mAdapter.notifyDataSetChanged();

        } else {
            if (listArticle != null && listArticle.size() > 0) {
                listArticle.remove(listArticle.size() - 1);
                // After the remove, size() equals the index that was removed.
                mAdapter.notifyItemRemoved(listArticle.size());
            }
        }

        for (Article item : items){
            listArticle.add(item);
            // Notifying one item at a time lets DefaultItemAnimator animate each insertion.
            mAdapter.notifyItemInserted(listArticle.size() - 1);
        }

        mAdapter.setLoaded();
    }

    @Override
    public void showError(String message) {
        // Hides the whole list and shows the error view, then stops both loading indicators.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        mainLayout.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);

        hideProgress();
        hideSwipeRefresh();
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
        // This also re-enables swipe in bookmark mode, where init disabled it, and clears any
        // earlier error view.
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(true);
        error.setVisibility(View.GONE);
    }

    @Override
    public void hideSwipeRefresh() {
        if (swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void openSearchResult(String query) {
        // close activity then open kanal activity again
        Intent intent = new Intent(getActivity(), KanalActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("keyMenu", LeftMenuItem.newInstance("search", "search"));
        bundle.putString("keySearchKeyword", query);
        intent.putExtras(bundle);

        getActivity().startActivity(intent);

        getActivity().finish();
    }

    @Override
    public void showAmpiriBannerTop(AdsItem item) {
        Log.d("BANNER", "Show Banner Top");

        // The top banner is drawn by ArticleAdapter itself, not by this fragment.
        mAdapter.setAds(item);
    }

    @Override
    public void showAmpiriBannerBottom(AdsItem item) {
        // The container is made visible before loading. The ad slides in only from onAdLoaded, and
        // failure, open, click and close need no handling here.
        bottomBannerAdView.setVisibility(View.VISIBLE);

        ampiriStandardAdBottom = BannerAdPool.load(getActivity(), item.getAdUnitId(), bottomBannerAdView,
                AdHelper.getInstance().ampiriAdSize(item.getAdSize()), new BannerAdCallback() {
                    @Override
                    public void onAdLoaded(@NonNull BannerAd bannerAd) {
                        showAdViewAnimated();
                    }

                    @Override
                    public void onAdFailed(@NonNull BannerAd bannerAd, @NonNull ResponseStatus responseStatus) {}

                    @Override
                    public void onAdOpened(@NonNull BannerAd bannerAd) {}

                    @Override
                    public void onAdClicked(@NonNull BannerAd bannerAd) {}

                    @Override
                    public void onAdClosed(@NonNull BannerAd bannerAd) {}
                });

        // Automatic refresh is turned off right after load is requested, so the banner keeps its
        // first ad.
        ampiriStandardAdBottom.setAutoRefreshEnabled(false);
    }

    @Override
    public void showAmpiriNativeFeed(AdsItem item) {
        // mAdapter stays the data holder and keeps getting notify calls, while the wrapper puts
        // native ads between its rows. loadDefaultAdapter puts the plain adapter back.
        ampiriNativeAdapter = new StreamAdRecyclerAdapter.Builder()
                .setAdapter(mAdapter)
                .setAdUnitId(item.getAdUnitId())
                .setViewBuilder(AdHelper.getInstance().ampiriNativeType(item.getAdType()))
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
        // Bookmark mode passes the single clicked article, and the other modes pass the adapter's
        // detail list. In both cases the detail screen is given position 0.
        Intent intent = new Intent(getActivity(), DetailActivity.class);

        Bundle bundle = new Bundle();
        if (adapterType == ArticleAdapter.TYPE_BOOKMARK)  // detail bookmark
            bundle.putSerializable("article_list", mAdapter.getSingleArticle(position));
        else  // detail home
            bundle.putSerializable("article_list", mAdapter.getArticleForDetail(position));

        bundle.putInt("position", 0);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The home button and the logo both act as Back. The close button only slides the bottom
        // ad away and keeps it loaded.
        switch (v.getId()){
            case R.id.btn_home:
            case R.id.logo_2:
                getActivity().onBackPressed();
                break;

            case R.id.btn_close_ad:
                hideAdViewAnimated();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle also casts the host to KanalActivity.
        switch (item.getItemId()){
            case R.id.action_sub_kanal: // kanal pilihan menu
                ((KanalActivity) getActivity()).toggleDrawer();
                break;

            case R.id.action_delete_bookmark:
                // klick sampat 2x, baru is delete ready nya diubah..
                if (mAdapter.isReadyDeleted()){
                    final ArrayList<Article> items = mAdapter.getDeletedItem();
                    if (items!=null) {
                        if (items.size() > 0) {
                            YesNoDialog dialog = new YesNoDialog(getActivity());
                            dialog.setMessage(getString(R.string.delete_bookmark));
                            dialog.setDialogListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == R.id.tv_yes) {
                                        presenter.deleteBookmark(items, getContext());
                                        // delete listarticle
                                        mAdapter.deleteItems(items);
                                    }
                                }
                            });
                            dialog.show();
                        }
                    }
                } else {
                    mAdapter.setReadyDeleted(true);
                }
                break;
        }

        // The super result is returned even for handled items, so the click is not reported as
        // consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Cleared so items from an earlier preparation or from the activity don't stack. Tag mode
        // ends with no items.
        menu.clear();

        // Bookmark mode gets the delete item, search mode gets a SearchView, and both channel
        // modes get the news-feed menu.
        if (adapterType == ArticleAdapter.TYPE_BOOKMARK) {
            getActivity().getMenuInflater().inflate(R.menu.menu_delete_bookmark, menu);
        }

        if (adapterType == ArticleAdapter.TYPE_SEARCH){
            getActivity().getMenuInflater().inflate(R.menu.menu_search, menu);

            SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            final SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
            // The SearchView is tied to the host activity's searchable configuration.
            search.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));

            search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The query goes to the presenter. The view is then emptied and collapsed.
                    // Returning true tells SearchView the submit was handled, so it does not fire
                    // its own search intent.
                    presenter.searchArticle(query);

                    search.setQuery("", false);
                    search.onActionViewCollapsed();
                    search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing is ignored, and only a submit starts a search.
                    return true;
                }
            });
        }

        if ((adapterType == ArticleAdapter.TYPE_KANAL) || (adapterType == ArticleAdapter.TYPE_SUB_KANAL)) {
            Log.d("GROUP", "create menu");
            getActivity().getMenuInflater().inflate(R.menu.menu_news_feed, menu);
        }
    }

    @Override
    public void onRefresh() {
        // Most-popular paging starts again from the first page.
        offset = 0;
        // The presenter reloads the list, and the result is expected back through setArticleItems.
        presenter.onRefresh();
    }

    @Override
    public void onLoadMore() {
        // placeholder item for the loading row
        listArticle.add(null);
        // This null entry is what setArticleItems removes when reset is false.
        mAdapter.notifyItemInserted(listArticle.size() - 1);

        String nextPage;
        // group is dereferenced here in every mode. Popular paging sends "10", then "20", and so
        // on. Other lists page by the adapter's last timestamp.
        if (group.slug.equals("mostpopular")) {
            offset += 10;
            nextPage = String.valueOf(offset);
        } else {
            nextPage = mAdapter.getLastTimestamp();
        }

        presenter.loadMore(nextPage);
    }

    private void showAdViewAnimated(){
        animateAdView(true);
    }

    private void hideAdViewAnimated(){
        animateAdView(false);
    }

    private void animateAdView(final boolean isShow) {
        // The same params object is changed on every frame and applied again, so the last frame's
        // margin stays once the animation ends.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adViewlayout.getLayoutParams();

        /**
         * Animates the bottom margin between -100dp (hidden) and 0 (shown).
         */
        final int margin = Util.convertDensityPixel(100, getContext());

        // Showing goes from -margin to 0, and hiding goes from 0 to -margin. For example, with
        // margin 200px halfway through a show, -200 + 200 * 0.5 gives -100. It runs for 300 ms.
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (isShow) {
                    params.bottomMargin = (int) (-margin + (margin * interpolatedTime));
                    adViewlayout.setLayoutParams(params);
                } else {
                    params.bottomMargin = (int) (0 - (margin * interpolatedTime));
                    adViewlayout.setLayoutParams(params);
                }
            }
        };

        anim.setDuration(300);
        adViewlayout.startAnimation(anim);
    }

    @Override
    public void showEmptyBookMark(String message) {
        // Unlike showError, this leaves mainLayout visible and writes the message into the error
        // view's text.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        error.setVisibility(View.VISIBLE);
        errorStr.setText(message);

        hideProgress();
        hideSwipeRefresh();
    }

}
