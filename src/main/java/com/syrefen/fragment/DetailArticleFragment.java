/*
 * Shows one article inside DetailActivity. onCreate reads the Article that newInstance packs into
 * the arguments and builds the presenter; onViewCreated then fills the header, thumbnail, tags and
 * HTML content, and asks the presenter for related articles at 200 ms and for ads at 500 ms. The
 * presenter answers through the DetailFragmentView callbacks here, which append related rows, fill
 * the Baca Juga block, load the three banners and open other activities. Content is a list of HTML
 * pages, each rendered into a WebView by getWebViewDesc. When there is more than one page,
 * numbered buttons plus next and previous buttons swap the page, driven by the shared paging
 * fields; the buttons are relabeled, not rebuilt, when the group changes. The host must be a
 * DetailActivity, because the activity and the context are cast to it.
 */
package com.syrefen.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ampiri.sdk.banner.BannerAd;
import com.ampiri.sdk.banner.BannerAdPool;
import com.ampiri.sdk.listeners.BannerAdCallback;
import com.ampiri.sdk.mediation.ResponseStatus;
import com.bumptech.glide.Glide;
import com.syrefen.R;
import com.syrefen.Util;
import com.syrefen.activity.DetailActivity;
import com.syrefen.activity.GalleryActivity;
import com.syrefen.activity.KanalActivity;
import com.syrefen.custom.XRelativeLayout;
import com.syrefen.db.ArticleManager;
import com.syrefen.helper.AdHelper;
import com.syrefen.helper.DateFormat;
import com.syrefen.helper.ImageHelper;
import com.syrefen.interactor.LoadAdsInteractorImpl;
import com.syrefen.model.AdsItem;
import com.syrefen.model.Article;
import com.syrefen.model.ArticleTags;
import com.syrefen.model.LeftMenuItem;
import com.syrefen.presenter.DetailFragmentPresenter;
import com.syrefen.presenter.DetailFragmentPresenterImpl;
import com.syrefen.view.DetailFragmentView;

import java.util.ArrayList;

public class DetailArticleFragment extends Fragment implements DetailFragmentView, View.OnClickListener {

    private TextView tvCategory, tvTitle, tvSummary, tvInfo, tvCaption, tvRelatedTitle, tvSubTitle;
    private ImageView ivThumbnail, ivArticleType, btnCloseAd;
    /**
     * llBacaJuga and listBacaJuga are assigned only when initContent calls buildBacaJuga, and
     * showLainnya writes into them, so that callback depends on that step having run.
     */
    private LinearLayout llRelated, llPaging, llMultiplePaging, llContent, llBacaJuga, listBacaJuga, tblTags, adsContainerTop, adsContainerBelowContent;
    private View frameThumbnail;
    private TextView btnNext, btnPrev;
    private ProgressBar progressRelated;
    private ScrollView mainScroll;
    private FrameLayout ampiriBannerTop, bottomBannerAdView, ampiriBannerBelowContent;
    /**
     * Container for the bottom banner. animateAdView slides it in and out by changing its
     * bottomMargin rather than its visibility.
     */
    private XRelativeLayout adViewlayout;

    /**
     * Set once in onCreate from the arguments. Every content, menu and presenter call in this
     * class reads it.
     */
    private Article articleItem;
    private DetailFragmentPresenter presenter;

    /**
     * Each handle stays null until its showAmpiriBanner method runs. The lifecycle methods
     * null-check them before forwarding pause, resume and destroy.
     */
    private BannerAd ampiriStandardAdTop, ampiriStandardAdBottom, ampiriStandardAdBelowContent;

    /**
     * Kept from onCreateOptionsMenu so that changeBookmarkedIcon can find the bookmark item later;
     * it is null until the menu has been created.
     */
    private Menu menu;

    /**
     * Number of content pages, set by setMultiplePaging. btnNext stops once selectedArticlePos
     * reaches contentSize - 1.
     */
    private int contentSize = 0;
    /**
     * Number of groups of maxItem page buttons. It stays 1 when all pages fit, and the group
     * branches in onClick only run when it is greater than 1.
     */
    private int groupCount = 1;
    /**
     * Absolute index into articleItem.content of the page on screen. After a group change, button
     * clicks compute it as selectedGroupPos * maxItem + button index.
     */
    private int selectedArticlePos = 0;
    /**
     * Index of the highlighted button inside llPaging, from 0 to maxItem - 1. It is relative to
     * the current group, not to the whole article.
     */
    private int selectedItemPos = 0;
    /**
     * Button that was highlighted before the latest move. setSelectedPaging repaints it black
     * before painting the new one red.
     */
    private int oldItemPos = 0;
    /**
     * Current group of page buttons, starting at 0. The button labels are derived from it when the
     * group changes.
     */
    private int selectedGroupPos = 0;
    /**
     * Number of page buttons that fit across the screen, reduced to contentSize when there are
     * fewer pages. The same buttons are reused for every group.
     */
    private int maxItem = 0;


    /**
     * Puts the position and the article into the arguments Bundle, which the framework keeps when
     * the fragment is recreated. onCreate reads back only "article_item", so this factory is the
     * way to build a working instance.
     */
    public static DetailArticleFragment newInstance(int position, Article article) {
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        arguments.putSerializable("article_item", article);

        DetailArticleFragment fragment = new DetailArticleFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was built without arguments, because getArguments() would return
        // null.
        articleItem = (Article) getArguments().getSerializable("article_item");
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
        // The presenter gets this fragment as its view. It must exist before onViewCreated,
        // setUserVisibleHint's logging or any click reaches it.
        presenter = new DetailFragmentPresenterImpl(this, new LoadAdsInteractorImpl(getContext()), getContext());
        // The pager shows the first page before creating it, so its view is logged here.
        if (getUserVisibleHint()) {
            presenter.logViewedContent(getActivity(), articleItem);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_article, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvCategory = view.findViewById(R.id.tvCategory);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSummary = view.findViewById(R.id.tvSummary);
        tvInfo = view.findViewById(R.id.tvInfo);
        tvCaption = view.findViewById(R.id.tvCaption);
        ivThumbnail = view.findViewById(R.id.ivThumbnail);
        llRelated = view.findViewById(R.id.llRelated);
        llContent = view.findViewById(R.id.llContent);
        tvRelatedTitle = view.findViewById(R.id.tvRelatedTitle);
        tblTags = view.findViewById(R.id.tblTags);
        ivArticleType = view.findViewById(R.id.ivArticleType);
        frameThumbnail = view.findViewById(R.id.frameThumbnail);
        llPaging = view.findViewById(R.id.llPaging);
        llMultiplePaging = view.findViewById(R.id.llMultiple);
        btnNext = view.findViewById(R.id.btnNext);
        btnPrev = view.findViewById(R.id.btnPrev);
        tvSubTitle = view.findViewById(R.id.tvSubTitle);

        mainScroll = view.findViewById(R.id.scroll_view);
        progressRelated = view.findViewById(R.id.progress_related);

        adViewlayout = view.findViewById(R.id.ad_view_layout);
        adsContainerTop = view.findViewById(R.id.ad_container_top);
        ampiriBannerTop = view.findViewById(R.id.ampiri_ad_view_top);
        bottomBannerAdView = view.findViewById(R.id.ampiri_ad_view);
        ampiriBannerBelowContent = view.findViewById(R.id.ampiri_ad_view_bottom_content);
        adsContainerBelowContent = view.findViewById(R.id.ad_container_bottom_content);
        btnCloseAd = view.findViewById(R.id.btn_close_ad);
        // The close button shares the fragment-wide onClick, which dispatches on the view id.
        btnCloseAd.setOnClickListener(this);

        // Runs after every findViewById above, because initContent writes into those views and
        // setTags and setMultiplePaging add children to the layouts.
        initContent();

        // The activity flag keeps the toolbar title from being rewritten by every page of the
        // pager; only the first fragment that finds it unset calls setToolbar.
        boolean isToolbarSet = ((DetailActivity)getActivity()).getIsToolbarIsSet();
        if (! isToolbarSet) {
            setToolbar();
        }

        //delay process
        Handler handler = new Handler();
        // A Handler made on the main thread posts to its looper, so loadRelated runs on the UI
        // thread 200 ms after this method returns, and the ad request below follows at 500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadRelated(articleItem);
            }
        }, 200);

        Handler handlerAds = new Handler();
        handlerAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first category, lowercased, is the ad key, so category_path must have at
                // least one entry when this runnable runs.
                presenter.loadAds(articleItem.category_path.get(0).toLowerCase());
            }
        }, 500);
    }

    @Override
    public void showRelated(final ArrayList<Article> items) {
        if (items != null && items.size() > 0) {
            tvRelatedTitle.setVisibility(View.VISIBLE);

            for (int i = 0; i < items.size(); i++) {
                // The loop index is copied into a final local so that each row's click listener
                // captures its own position.
                final int num = i;
                View related = LayoutInflater.from(getContext()).inflate(R.layout.item_related, null);
                ImageView ivRelated = related.findViewById(R.id.ivRelated);
                TextView tvTitle = related.findViewById(R.id.tvTitle);
                ImageView ivIndicator = related.findViewById(R.id.ivIndicator);

                tvTitle.setText(items.get(i).title);

                try {
                    // The thumbnail comes from the first image at 336x188. A missing images list
                    // or a Glide failure is absorbed, and the row keeps its title with an empty
                    // image.
                    String imageThumbnail = ImageHelper.getInstance().loadImageThumbnail(items.get(i).images.get(0).link, "336x188");
                    Glide.with(getContext()).load(imageThumbnail).fitCenter().crossFade().into(ivRelated);
                } catch (Exception ex) {
                    //glide error
                }

                // Video rows get the ic_video_list indicator and photo rows the ic_photo_list one.
                // Every other row hides the indicator.
                if (Article.TYPE_VIDEO.equals(items.get(i).content_type)) {
                    ivIndicator.setVisibility(View.VISIBLE);
                    ivIndicator.setImageResource(R.drawable.ic_video_list);
                } else if (Article.TYPE_PHOTO.equals(items.get(i).content_type)) {
                    ivIndicator.setVisibility(View.VISIBLE);
                    ivIndicator.setImageResource(R.drawable.ic_photo_list);
                } else {
                    ivIndicator.setVisibility(View.GONE);
                }

                // Rows are appended in list order. A second call appends a second set, because
                // llRelated is never cleared here.
                llRelated.addView(related);

                related.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The presenter gets both the clicked index and the whole list, so it can
                        // open that article in the context of its neighbours.
                        presenter.openRelated(num, items);
                    }
                });

            }
        }
    }

    private void initContent() {
        if (articleItem.title != null) {
            // A null title, summary or date sets an empty string, which clears any text left in
            // the layout.
            tvTitle.setText(articleItem.title.toUpperCase());
        } else {
            tvTitle.setText("");
        }

        if (articleItem.summary != null) {
            tvSummary.setText(articleItem.summary);
        } else {
            tvSummary.setText("");
        }

        if (articleItem.publish_date != null) {
            tvInfo.setText(DateFormat.getInstance().format(articleItem.publish_date, "dd-MM-yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "WIB"));
        } else {
            tvInfo.setText("");
        }

        if (articleItem.images != null) {
            // The thumbnail height is fixed at a third of the screen height before loading, for
            // example 640 px on a 1920 px tall screen. requestLayout applies the changed
            // LayoutParams.
            int defaultImageHeight = (Util.getScreenMetrics(getContext()).heightPixels) / 3;
            ivThumbnail.getLayoutParams().height = defaultImageHeight;
            ivThumbnail.requestLayout();

            try {
                // Only the first image is loaded here. An empty images list throws inside the try,
                // so the frame keeps its height with no picture.
                String imageThumbnail = ImageHelper.getInstance().loadImageThumbnail(articleItem.images.get(0).link, "480x260");
                Glide.with(getContext()).load(imageThumbnail).fitCenter().crossFade().into(ivThumbnail);
            } catch (Exception ex) {
                //glide error
            }
        }

        if (articleItem.category_path != null) {
            if (articleItem.category_path.size() > 1) {
                // The second category is preferred when there is one, so ["news", "sport"] shows
                // "SPORT". A non-null path must hold at least one entry, because of the get(0)
                // below.
                tvCategory.setText(articleItem.category_path.get(1).toUpperCase());
            } else {
                tvCategory.setText(articleItem.category_path.get(0).toUpperCase());
            }
        } else {
            tvCategory.setText("");
        }

        // A photo shows the photo indicator and makes the thumbnail open the gallery. A video hides
        // the thumbnail and caption entirely. Any other value keeps the thumbnail but makes the
        // indicator invisible. A null content_type leaves all three untouched.
        if (articleItem.content_type != null) {
            if (articleItem.content_type.equals(Article.TYPE_PHOTO)) {
                ivArticleType.setVisibility(View.VISIBLE);
                ivArticleType.setImageResource(R.drawable.ic_photo_detail_indicator);
                frameThumbnail.setOnClickListener(this);
            } else if (articleItem.content_type.equals(Article.TYPE_VIDEO)) {
                frameThumbnail.setVisibility(View.GONE);
                tvCaption.setVisibility(View.GONE);
            } else {
                ivArticleType.setVisibility(View.INVISIBLE);
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the subtitle.
        if (TextUtils.isEmpty(articleItem.sub_title)) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(articleItem.sub_title);
        }

        try {
            if (articleItem.images != null) {
                // An empty images list throws here. The catch hides the caption, just as a null
                // list does.
                String caption = articleItem.images.get(0).caption;
                if (TextUtils.isEmpty(caption)) {
                    tvCaption.setVisibility(View.GONE);
                } else {
                    tvCaption.setVisibility(View.VISIBLE);
                    tvCaption.setText(caption);
                }
            } else {
                tvCaption.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            tvCaption.setVisibility(View.GONE);
        }

        // The container starts empty, so the segments and the Baca Juga block below are its only
        // children when paging begins.
        llContent.removeAllViews();

        // Only the first page is rendered at first, and content must hold at least one entry.
        // Later pages arrive through setMultipleContent.
        String contentText = articleItem.content.get(0);
        // the content is split at an HTML comment marking where "Baca Juga" goes
        String[] bacaJugaExplode = contentText.split("<!-- Baca_Juga -->");
        // "a<!-- Baca_Juga -->b" splits into ["a", "b"]. split drops trailing empty strings, so
        // content made only of markers gives length 0, and the else branch renders the whole text
        // instead.
        if (bacaJugaExplode.length > 0) {
            int bjCount = 0;
            for (String itemBacaJuga : bacaJugaExplode) {
                // For a video the first external link is passed as the youtube argument
                // to getWebViewDesc. Every other type, null included, passes null.
                if (Article.TYPE_VIDEO.equals(articleItem.content_type)) {
                    WebView webView = getWebViewDesc(itemBacaJuga, articleItem.external.get(0).link);
                    llContent.addView(webView);
                } else {
                    WebView webView = getWebViewDesc(itemBacaJuga, null);
                    llContent.addView(webView);
                }
                // The block goes only after the first segment, whatever the number of markers;
                // three segments give WebView, Baca Juga, WebView, WebView. It stays hidden until
                // showLainnya fills it, and loadBacaJuga is requested once.
                if (bjCount == 0 && (articleItem.lainnya != null && articleItem.lainnya.size() > 0)) {
                    llBacaJuga = buildBacaJuga();
                    llBacaJuga.setVisibility(View.GONE);
                    llContent.addView(llBacaJuga);
                    presenter.loadBacaJuga(articleItem);
                }
                bjCount++;
            }
        } else {
            if (Article.TYPE_VIDEO.equals(articleItem.content_type)) {
                WebView webView = getWebViewDesc(contentText, articleItem.external.get(0).link);
                llContent.addView(webView);
            } else {
                WebView webView = getWebViewDesc(contentText, null);
                llContent.addView(webView);
            }
        }

        setTags();

        // Paging controls appear only for articles with two or more pages; a single page leaves
        // llMultiplePaging as the layout set it.
        if (articleItem.content != null && articleItem.content.size() > 1) {
            setMultiplePaging();
        }
    }

    private void setTags() {
        ArrayList<ArticleTags> tags = articleItem.tags;
        LinearLayout tblRow;

        if (tags != null && tags.size() > 0) {
            int totalSize = 0;
            // Tags wrap within the screen width minus 40 dp; for example, 1080 px minus 120 px
            // leaves 960 px.
            int maxWidth = Util.getScreenMetrics(getContext()).widthPixels;
            maxWidth = maxWidth - Util.convertDensityPixel(40, getContext());

            tblRow = new LinearLayout(getContext());
            tblTags.addView(tblRow);

            LayoutInflater inflater = LayoutInflater.from(getContext());

            for (int i = 0; i < tags.size(); i++) {
                // Tags with an empty or null name get no view and add no width.
                if (! TextUtils.isEmpty(tags.get(i).name)) {
                    View lTags = inflater.inflate(R.layout.component_tags, null);
                    TextView tvTags = lTags.findViewById(R.id.tvTags);
                    tvTags.setText("#" + tags.get(i).name);

                    // measure(0, 0) passes two UNSPECIFIED specs, so the TextView reports its
                    // natural width before it is attached to any row.
                    lTags.measure(0, 0);
                    totalSize += tvTags.getMeasuredWidth();

                    // With widths 400, 400 and 300 against 960, the totals run 400, 800 and 1100;
                    // the third tag opens a new row, whose total restarts at 300.
                    if (totalSize >= maxWidth) {
                        // we need to start a new row
                        tblRow = new LinearLayout(getContext());
                        tblTags.addView(tblRow);

                        // reset and recalculate: the new row starts with this tag's width
                        totalSize = tvTags.getMeasuredWidth();
                    }

                    tblRow.addView(lTags);
                    final String tagName = tags.get(i).name;

                    lTags.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tag click becomes a left-menu request of the "tags_article" kind,
                            // carrying the tag name as its last argument.
                            presenter.openMenu(LeftMenuItem.newInstance("tags_article", "tags_article"), null, null, tagName);
                        }
                    });
                }

            }

        }
    }

    private void setMultiplePaging() {
        llMultiplePaging.setVisibility(View.VISIBLE);
        contentSize = (articleItem.content == null) ? 0 : articleItem.content.size();

        DisplayMetrics dm = Util.getScreenMetrics(getContext());
        // Screen width minus 193 dp is the room left for page buttons. If 193 dp converts to 579
        // px and 40 dp to 120 px, a 1080 px screen leaves 501 px.
        int space = (dm.widthPixels - Util.convertDensityPixel(193, getContext()));

        // Integer division floors, so 501 / 120 gives maxItem 4 buttons.
        maxItem = space / Util.convertDensityPixel(40, getContext());

        // Pages are grouped maxItem at a time: with the numbers above, 6 pages make 2 groups.
        // maxItem must be at least 1 when this branch runs, since it is used as a divisor. With
        // few pages, maxItem shrinks to the page count, so no empty buttons are created.
        if (contentSize > maxItem) {
            // Integer ceiling division: 9 pages with maxItem 4 give (9 + 3) / 4 = 3 groups, the
            // last holding one page.
            groupCount = (contentSize + maxItem - 1) / maxItem;
        } else {
            maxItem = contentSize;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Exactly maxItem buttons are created, once. Later groups reuse them by relabeling and
        // hiding buttons in onClick.
        for (int i = 0; i < maxItem; i++) {
            View itemView = inflater.inflate(R.layout.item_paging, null);
            TextView tvPage = itemView.findViewById(R.id.tvNumber);

            tvPage.setText(String.valueOf(i + 1));
            llPaging.addView(itemView);

            final int pos = i;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These first listeners set selectedArticlePos to the button index directly,
                    // which matches only group 0. onClick replaces them whenever the group
                    // changes.
                    oldItemPos = selectedItemPos;
                    selectedArticlePos = pos;
                    selectedItemPos = pos;

                    setSelectedPaging(oldItemPos, selectedItemPos);
                    setMultipleContent(selectedArticlePos);
                }
            });
        }

        // The first button starts highlighted. Passing 0 twice paints it black and then red, so
        // red wins.
        setSelectedPaging(0, 0);

        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
    }

    private void setSelectedPaging(int currentPos, int newPos) {
        // Both indices must be existing children of llPaging; getChildAt returns null for an index
        // past the end.
        View tvNumber = llPaging.getChildAt(currentPos).findViewById(R.id.tvNumber);
        tvNumber.setBackgroundColor(getContext().getResources().getColor(R.color.black_base));

        tvNumber = llPaging.getChildAt(newPos).findViewById(R.id.tvNumber);
        tvNumber.setBackgroundColor(getContext().getResources().getColor(R.color.red));

        // Each page change scrolls back to the top, so the new page is read from its start.
        mainScroll.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * The new page's WebView is appended after the current content, and 200 ms later every child
     * before it is removed. The previous page stays on screen while the new one renders.
     */
    private void setMultipleContent(int pos) {
        // pos is the absolute page index, not the button index.
        final String content = articleItem.content.get(pos);
        String caption;
        String imageUrl;
        final WebView wv = getWebViewDesc(content, null);

        llContent.addView(wv);

        if (articleItem.images != null && articleItem.images.size() > 0) {
            // Pages beyond the image count reuse the last image; with 3 images, page index 5 shows
            // images[2] and its caption.
            if (pos < articleItem.images.size()) {
                imageUrl = articleItem.images.get(pos).link;
                caption = articleItem.images.get(pos).caption;
            } else {
                imageUrl = articleItem.images.get(articleItem.images.size() - 1).link;
                caption = articleItem.images.get(articleItem.images.size() - 1).caption;
            }

            try {
                String imageThumbnail = ImageHelper.getInstance().loadImageThumbnail(imageUrl, "480x260");
                Glide.with(getContext()).load(imageThumbnail).fitCenter().crossFade().into(ivThumbnail);
            } catch (Exception ex) {
                //glide error
            }

            if (TextUtils.isEmpty(caption)) {
                tvCaption.setVisibility(View.GONE);
            } else {
                tvCaption.setVisibility(View.VISIBLE);
                tvCaption.setText(caption);
            }
        }

        // Everything before this page's view goes: the earlier page's segments and its Baca Juga
        // block, or a page shown in between that this one replaces.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                llContent.removeViews(0, llContent.indexOfChild(wv));
            }
        }, 200);
    }


    private void setToolbar() {
        try {
            // Any failure here, such as a null category_path or a toolbar without the title view,
            // is swallowed and leaves the title unchanged.
            TextView title = ((DetailActivity) getActivity()).getToolbar().findViewById(R.id.title);
            String currentTitle = articleItem.category_path.get(0);

            title.setText(currentTitle);
        } catch (Exception ex) {

        }
    }

    @Override
    public void openKanalActivity(Bundle bundle) {
        // The Bundle built by the presenter becomes the intent extras of the activity being
        // opened.
        Intent intent = new Intent(getActivity(), KanalActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void openDetailActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView getWebViewDesc(String content, String youtube) {
        WebView web = new WebView(getContext());
        web.setBackgroundColor(Color.WHITE);
        // The context must be a DetailActivity, which supplies one shared WebChromeClient to every
        // content WebView.
        web.setWebChromeClient(((DetailActivity) getContext()).getChromeClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setAppCacheEnabled(true);
        web.getSettings().setSaveFormData(true);
        // File access is off even though the base URL below points into the app assets.
        web.getSettings().setAllowFileAccess(false);
        web.getSettings().setLoadsImagesAutomatically(true);

        // The presenter wraps the raw fragment into a full HTML page; youtube is the video link
        // for video articles and null for all others.
        content = presenter.setFormatedHTML(content, youtube);
        // With the android_asset base URL, relative references in the HTML resolve against files
        // bundled in the APK. The history URL is left null.
        web.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);

        return web;
    }

    public LinearLayout buildBacaJuga() {
        LinearLayout contentBacaJuga = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.component_baca_juga, null);

        // The inner list is kept in a field so that showLainnya can append rows later. Building
        // the block again replaces the reference.
        listBacaJuga = contentBacaJuga.findViewById(R.id.ll_list_baca_juga);

        return contentBacaJuga;

    }

    @Override
    public void showLainnya(final ArrayList<Article> items) {
        // An empty or null result leaves the Baca Juga block hidden, as initContent left it.
        if ( items != null && items.size() > 0 ) {
            int bjPos = 0;
            for (Article item : items) {
                LinearLayout itemBacaJuga = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_baca_juga, null);
                TextView titleBacaJuga = itemBacaJuga.findViewById(R.id.txt_title_baca_juga);

                titleBacaJuga.setText(item.title);

                listBacaJuga.addView(itemBacaJuga);

                // The counter is copied into a final local so that each row opens its own position
                // in items.
                final int pos = bjPos;
                itemBacaJuga.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.openRelated(pos, items);
                    }
                });

                bjPos++;
            }
            // The block becomes visible only after at least one row has been added.
            llBacaJuga.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showRelatedLoading() {
        progressRelated.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRelatedLoading() {
        progressRelated.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String message) {
        Util.showToast(getContext(), message);
    }

    @Override
    public void openGallery() {
        // Only photo and video articles do anything here. A photo opens the gallery with the whole
        // article, and a video shows the first external link as a toast.
        if (articleItem.content_type.equals(Article.TYPE_PHOTO)) {
            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            intent.putExtra("article_item", articleItem);
            getActivity().startActivity(intent);
        } else if (articleItem.content_type.equals(Article.TYPE_VIDEO)) {
            Util.showToast(getContext(), articleItem.external.get(0).link);
        }
    }

    @Override
    public void showAmpiriBannerTop(AdsItem item) {
        // The frame is made visible before the load so the SDK has a shown container. The outer
        // adsContainerTop appears only once an ad actually loads, so a failure leaves it hidden.
        ampiriBannerTop.setVisibility(View.VISIBLE);
        ampiriStandardAdTop = BannerAdPool.load(getActivity(), item.getAdUnitId(), ampiriBannerTop, AdHelper.getInstance().ampiriAdSize(item.getAdSize()), new BannerAdCallback() {
            @Override
            public void onAdLoaded(@NonNull BannerAd bannerAd) {
                adsContainerTop.setVisibility(View.VISIBLE);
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
        // With auto refresh off, each banner shows one ad for the life of the fragment.
        ampiriStandardAdTop.setAutoRefreshEnabled(false);
    }

    @Override
    public void showAmpiriBannerBottom(AdsItem item) {
        bottomBannerAdView.setVisibility(View.VISIBLE);
        ampiriStandardAdBottom = BannerAdPool.load(getActivity(), item.getAdUnitId(), bottomBannerAdView, AdHelper.getInstance().ampiriAdSize(item.getAdSize()), new BannerAdCallback() {
            @Override
            public void onAdLoaded(@NonNull BannerAd bannerAd) {
                // Only a successful load slides the bottom banner up. Every other callback is a
                // no-op, so a failed load leaves it off screen.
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
        ampiriStandardAdBottom.setAutoRefreshEnabled(false);
    }

    @Override
    public void showAmpiriBannerBelowContent(AdsItem item) {
        ampiriBannerBelowContent.setVisibility(View.VISIBLE);
        ampiriStandardAdBelowContent = BannerAdPool.load(getActivity(), item.getAdUnitId(), ampiriBannerBelowContent, AdHelper.getInstance().ampiriAdSize(item.getAdSize()), new BannerAdCallback() {
            @Override
            public void onAdLoaded(@NonNull BannerAd bannerAd) {
                adsContainerBelowContent.setVisibility(View.VISIBLE);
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
        // Auto refresh is turned off here as well, matching the other two banners.
        ampiriStandardAdBelowContent.setAutoRefreshEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_ad:
                // Closing slides the banner back below the bottom edge; the banner object itself
                // is kept and still gets the lifecycle calls.
                hideAdViewAnimated();
                break;
            case R.id.frameThumbnail:
                Log.d("THUMB", "image clicked");
                openGallery();
                break;

            case R.id.btnPrev:
                // Nothing happens on the very first page, that is the first button of group 0.
                if (! (selectedItemPos == 0 && selectedGroupPos == 0)) {
                    oldItemPos = selectedItemPos;

                    // Inside a group, the button index and the page index both step back by one.
                    if (selectedItemPos > 0) {
                        selectedItemPos--;
                        selectedArticlePos--;

                        setSelectedPaging(oldItemPos, selectedItemPos);
                        setMultipleContent(selectedArticlePos);
                    } else {
                        // At the first button of a later group, the view moves to the previous
                        // group and selects its last button.
                        if (groupCount > 1) {
                            if (selectedGroupPos > 0) {
                                selectedGroupPos--;
                                selectedArticlePos--;
                                // With maxItem 4, stepping back from page index 4 (group 1, button
                                // 0) gives group 0, page index 3 and button 3.
                                selectedItemPos = maxItem - 1;

                                for (int i = 0; i < maxItem; i++) {
                                    View itemView = llPaging.getChildAt(i);
                                    itemView.setVisibility(View.VISIBLE);

                                    TextView tvPage = itemView.findViewById(R.id.tvNumber);
                                    // Labels follow (i + 1) + maxItem * group, so group 0 shows 1
                                    // to 4 and group 1 shows 5 to 8. Every button is made visible,
                                    // because only the last group can be partial and an earlier
                                    // group is always full.
                                    tvPage.setText( "" + ((i + 1) + (maxItem * selectedGroupPos)));

                                    final int pos = i;

                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            oldItemPos = selectedItemPos;
                                            selectedArticlePos = (selectedGroupPos * maxItem) + pos;
                                            selectedItemPos = pos;

                                            setSelectedPaging(oldItemPos, selectedItemPos);
                                            setMultipleContent(selectedArticlePos);
                                        }
                                    });
                                }
                                // oldItemPos is 0 here, so the first button goes black and the
                                // last one red.
                                setSelectedPaging(oldItemPos, selectedItemPos);
                                setMultipleContent(selectedArticlePos);
                            }

                        }
                    }
                }
                break;
            case R.id.btnNext:
                // Stops at the last page, whatever group and button are shown.
                if (! (selectedArticlePos == (contentSize-1))) {
                    oldItemPos = selectedItemPos;
                    // Inside a group, the button index and the page index both step forward by
                    // one.
                    if (selectedItemPos < (maxItem-1)) {
                        selectedItemPos++;
                        selectedArticlePos++;

                        setSelectedPaging(oldItemPos, selectedItemPos);
                        setMultipleContent(selectedArticlePos);
                    } else {
                        if (groupCount > 1) {
                            if (selectedGroupPos < (groupCount-1)) {
                                selectedGroupPos++;
                                // At this point selectedArticlePos equals selectedGroupPos *
                                // maxItem, so the new labels match the page formula the listeners
                                // use.
                                selectedArticlePos++;
                                selectedItemPos = 0;

                                for (int i = 0; i < maxItem; i++) {
                                    View itemView = llPaging.getChildAt(i);
                                    int articlePos = selectedArticlePos + i;

                                    // With maxItem 4 and 6 pages, moving to group 1 labels buttons
                                    // 0 and 1 as "5" and "6" and hides buttons 2 and 3, whose
                                    // pages would be index 6 and 7.
                                    if (articlePos < contentSize) {
                                        itemView.setVisibility(View.VISIBLE);

                                        TextView tvPage = itemView.findViewById(R.id.tvNumber);
                                        tvPage.setText("" + (articlePos + 1));

                                        final int pos = i;

                                        itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                oldItemPos = selectedItemPos;
                                                selectedArticlePos = (selectedGroupPos * maxItem) + pos;
                                                selectedItemPos = pos;

                                                setSelectedPaging(oldItemPos, selectedItemPos);
                                                setMultipleContent(selectedArticlePos);
                                            }
                                        });
                                    } else {
                                        itemView.setVisibility(View.GONE);
                                    }
                                }
                                // oldItemPos still holds maxItem - 1, so the last button goes
                                // black and the first one red.
                                setSelectedPaging(oldItemPos, selectedItemPos);
                                setMultipleContent(selectedArticlePos);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a view each time the page becomes visible. Before onCreate the presenter is still
        // null; the catch absorbs that case and onCreate logs the view instead.
        if (isVisibleToUser) {
            try {
                presenter.logViewedContent(getActivity(), articleItem);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each banner field stays null until its show method runs, so only loaded banners are
        // paused.
        try {
            if (ampiriStandardAdTop != null) ampiriStandardAdTop.onActivityPaused();
            if (ampiriStandardAdBottom != null) ampiriStandardAdBottom.onActivityPaused();
            if (ampiriStandardAdBelowContent != null) ampiriStandardAdBelowContent.onActivityPaused();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These calls mirror onPause for the same three banners. Any exception from the SDK is
        // swallowed so the fragment lifecycle continues.
        try {
            if (ampiriStandardAdTop != null) ampiriStandardAdTop.onActivityResumed();
            if (ampiriStandardAdBottom != null) ampiriStandardAdBottom.onActivityResumed();
            if (ampiriStandardAdBelowContent != null) ampiriStandardAdBelowContent.onActivityResumed();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The presenter is released first; a banner field is still null when it never loaded.
            presenter.onDestroy();
            if (ampiriStandardAdTop != null) ampiriStandardAdTop.onActivityDestroyed();
            if (ampiriStandardAdBottom != null) ampiriStandardAdBottom.onActivityDestroyed();
            if (ampiriStandardAdBelowContent != null) ampiriStandardAdBelowContent.onActivityDestroyed();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


        inflater.inflate(R.menu.menu_detail_article, menu);

        // The menu reference is stored so that changeBookmarkedIcon can update the bookmark item
        // after the presenter saves it.
        this.menu = menu;

        MenuItem menuBookmark = menu.findItem(R.id.action_bookmark);
        MenuItem menuShare = menu.findItem(R.id.action_share);

        if (menuBookmark != null) {
            // The bookmark state is queried by content_id each time the menu is created; a
            // bookmarked article gets the filled icon tinted orange, any other the outline icon
            // tinted grey.
            ArticleManager manager = ArticleManager.newInstance(getContext());
            if (manager.checkIsBookmark(articleItem.content_id)) {
                menuBookmark.setIcon(R.drawable.ic_bookmarked);
                Util.tintMenuIcon(getContext(), menuBookmark, R.color.orange_500);
            } else {
                menuBookmark.setIcon(R.drawable.ic_bookmark);
                Util.tintMenuIcon(getContext(), menuBookmark, R.color.grey_969696);
            }
        }

        if (menuShare != null) {
            Util.tintMenuIcon(getContext(), menuShare, R.color.grey_969696);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
            case R.id.action_bookmark:
                // The presenter handles saving the bookmark; the icon is changed only through
                // changeBookmarkedIcon.
                presenter.bookmarkArticle(getContext(), articleItem);
                break;
            case R.id.action_share:
                presenter.shareArticle(getContext(), articleItem);
                // The share is logged after the share request is handed to the presenter.
                presenter.logSharedContent(articleItem);
                break;
            default:
                // Items that are not handled here go to the superclass. Handled ones return true
                // so the event stops here.
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    private void showAdViewAnimated() {
        animateAdView(true);
    }

    private void hideAdViewAnimated() {
        animateAdView(false);
    }

    private void animateAdView(final boolean isShow) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adViewlayout.getLayoutParams();
        // The slide distance is 100 dp, the amount the banner sits below the bottom edge when
        // hidden.
        final int margin = Util.convertDensityPixel(100, getContext());

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (isShow) {
                    // Showing moves bottomMargin from -margin to 0; with margin 300 px, t = 0.5
                    // gives -150.
                    params.bottomMargin = (int) (-margin + (margin * interpolatedTime));
                    adViewlayout.setLayoutParams(params);
                } else {
                    // Hiding moves bottomMargin from 0 to -margin. Setting the params on every
                    // frame forces a relayout, so the banner moves with the surrounding layout.
                    params.bottomMargin = (int) (0 - (margin * interpolatedTime));
                    adViewlayout.setLayoutParams(params);
                }
            }
        };
        // Both directions run for 300 ms; the final margin stays in params after the animation
        // ends.
        anim.setDuration(300);
        adViewlayout.startAnimation(anim);
    }

    @Override
    public void changeBookmarkedIcon() {
        // Needs onCreateOptionsMenu to have run first, since menu is null until then. This method
        // only switches to the bookmarked state; no method here switches back.
        MenuItem menuBookmark = menu.findItem(R.id.action_bookmark);
        menuBookmark.setIcon(R.drawable.ic_bookmarked);
        Util.tintMenuIcon(getContext(), menuBookmark, R.color.orange_500);
    }
}
