/*
 * Feeds a RecyclerView of news articles whose rows take one of three forms: a null list entry
 * becomes a loading spinner, the non-null entry at position 0 becomes a banner ad slot, and every
 * other entry becomes an article row whose layout depends on the screen type given to the
 * constructor. The constructor hooks a scroll listener that asks OnLoadMoreListener for more data
 * near the end of the list, then holds further requests until setLoaded is called. On bookmark
 * screens, isReadyDeleted and each article's isDeleteMarked flag let the user pick rows, which
 * getDeletedItem collects and deleteItems removes. The banner loaded by the ad row is kept so the
 * host activity's lifecycle calls can be forwarded to it.
 */
package com.syrefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ampiri.sdk.banner.BannerAd;
import com.ampiri.sdk.banner.BannerAdPool;
import com.ampiri.sdk.listeners.BannerAdCallback;
import com.ampiri.sdk.mediation.ResponseStatus;
import com.bumptech.glide.Glide;
import com.syrefen.R;
import com.syrefen.Util;
import com.syrefen.helper.AdHelper;
import com.syrefen.helper.DateFormat;
import com.syrefen.helper.ImageHelper;
import com.syrefen.model.AdsItem;
import com.syrefen.model.Article;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Screen types given to the constructor; they choose the row layout, the category label, and
   * whether paging and delete marking apply.
   */
  public static final int TYPE_HOME = 1;
  public static final int TYPE_KANAL = 2;
  public static final int TYPE_SUB_KANAL = 3;
  public static final int TYPE_SEARCH = 4;
  public static final int TYPE_BOOKMARK = 5;
  public static final int TYPE_TAG = 6;
  /**
   * How close to the end, in rows, the last visible row may come before another page is requested.
   */
  private static final int visibleThreshold = 3;
  /**
   * View types returned by getItemViewType and switched on in onCreateViewHolder.
   */
  private static final int NORMAL_VIEW = 0;
  private static final int PROGRESS_VIEW = 1;
  private static final int ADS_VIEW = 2;
  private final OnItemClickListener listener;
  private Context mContext;
  /**
   * Height given to the large thumbnail in ArticleViewHolder, set in the constructor to a third of
   * the screen height.
   */
  private int defaultImageHeight = 0;
  /**
   * Set when a load-more request fires and cleared only by setLoaded, so further scrolling doesn't
   * request the same page again.
   */
  private boolean isLoading;
  private OnLoadMoreListener onLoadMoreListener;
  /**
   * The caller's list itself, not a copy; null entries stand for the loading row.
   */
  private ArrayList<Article> listArticle;
  /**
   * When true, bookmark rows show their delete checkbox.
   */
  private boolean isReadyDeleted;
  private int type;
  /**
   * Banner from the most recent ad row bind, used by the lifecycle forwarding methods.
   */
  private BannerAd standardAd;
  /**
   * Ad settings for the position-0 row; while null, that row loads nothing.
   */
  private AdsItem adsItem;

  public ArticleAdapter(Context context, ArrayList<Article> data, int type, RecyclerView recyclerView,
      OnItemClickListener listener) {
    listArticle = data;
    mContext = context;
    this.listener = listener;
    this.type = type;
    defaultImageHeight = Util.getScreenMetrics(context).heightPixels / 3;
    adsItem = null;
    standardAd = null;
    // Bookmark lists get no paging, and other types get it only when the layout manager is linear,
    // because the last-visible lookup needs one.
    if (type != TYPE_BOOKMARK) {
      if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = linearLayoutManager.getItemCount();
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            // Example: with 20 items and row 17 last visible, 20 <= 17 + 3, so a load starts.
            // isLoading is set even when no listener is registered, so nothing more fires until
            // setLoaded.
            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
              if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
              }
              isLoading = true;
            }
          }
        });
      }
    }
  }

  /**
   * Search, bookmark and tag screens use the compact row, while home, kanal and sub-kanal use the
   * full row. Any view type other than NORMAL_VIEW and ADS_VIEW gets the progress row.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    RecyclerView.ViewHolder vh = null;
    if (viewType == NORMAL_VIEW) {
      if (type == TYPE_SEARCH || type == TYPE_BOOKMARK || type == TYPE_TAG) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_article_list_simple, viewGroup, false);
        vh = new SimpleArticleViewHolder(v);
      } else {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_article_list, viewGroup, false);
        vh = new ArticleViewHolder(v);
      }
    } else if (viewType == ADS_VIEW) {
      View v = LayoutInflater.from(mContext).inflate(R.layout.component_banner_ads, viewGroup, false);
      vh = new AdsViewHolder(v);
    } else {
      View v = LayoutInflater.from(mContext).inflate(R.layout.component_load_more, viewGroup, false);
      vh = new ProgressBarViewHolder(v);
    }
    return vh;
  }

  /**
   * Dispatches on holder class rather than view type. Article holders receive the position being
   * bound, which their click listeners later report back.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    if (viewHolder instanceof SimpleArticleViewHolder) {
      SimpleArticleViewHolder holder = (SimpleArticleViewHolder) viewHolder;
      holder.bind(listArticle.get(position), position, listener);
    } else if (viewHolder instanceof ArticleViewHolder) {
      ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
      holder.bind(listArticle.get(position), position, listener);
    } else if (viewHolder instanceof AdsViewHolder) {
      AdsViewHolder holder = (AdsViewHolder) viewHolder;
      holder.bind(adsItem);
    } else {
      ProgressBarViewHolder holder = (ProgressBarViewHolder) viewHolder;
      holder.bind();
    }
  }

  @Override
  public int getItemCount() {
    return listArticle == null ? 0 : listArticle.size();
  }

  /**
   * Position 0 is an ad slot whenever its entry is non-null, so the article stored there is never
   * shown as an article. A null at any position, 0 included, is the loading row.
   */
  @Override
  public int getItemViewType(int position) {
    if (listArticle.get(position) != null) {
      if (position == 0) {
        return ADS_VIEW;
      }
      return NORMAL_VIEW;
    } else {
      return PROGRESS_VIEW;
    }
  }

  /**
   * Must be called once a requested page has arrived, or the scroll listener stops asking for
   * more.
   */
  public void setLoaded() {
    isLoading = false;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
    onLoadMoreListener = loadMoreListener;
  }

  /**
   * Returns the publish timestamp of the last article and skips a trailing null loading row. For
   * [a, b, null] it returns b's timestamp; for an empty list or [null] it returns null.
   */
  public String getLastTimestamp() {

    if (listArticle != null && listArticle.size() > 0) {
      if (listArticle.get(getItemCount() - 1) != null) {
        return listArticle.get(getItemCount() - 1).publish_timestamp;
      } else if (getItemCount() > 1 && listArticle.get(getItemCount() - 2) != null) {
        return listArticle.get(getItemCount() - 2).publish_timestamp;
      }
    }

    return null;
  }

  public boolean isArticleEmpty() {
    return getItemCount() == 0;
  }

  public boolean isReadyDeleted() {
    return isReadyDeleted;
  }

  /**
   * Rebinds every row so bookmark rows show or hide their checkboxes.
   */
  public void setReadyDeleted(boolean isReadyDeleted) {
    this.isReadyDeleted = isReadyDeleted;
    this.notifyDataSetChanged();
  }

  /**
   * List.remove matches by equals and removes only the first match for each given article; the
   * whole list is then redrawn.
   */
  public void deleteItems(ArrayList<Article> items) {
    for (Article a : items) {
      listArticle.remove(a);
    }
    this.notifyDataSetChanged();
  }

  /**
   * Collects the articles whose delete mark was toggled on in bookmark rows. It walks the whole
   * list, so the list must hold no null entries.
   */
  public ArrayList<Article> getDeletedItem() {
    ArrayList<Article> itemsTemp = new ArrayList<Article>();
    for (Article t : listArticle) {
      if (t.isDeleteMarked) {
        itemsTemp.add(t);
      }
    }

    return itemsTemp;
  }

  /**
   * Takes up to five articles starting at pos for the detail pager. The end is exclusive and
   * clamped to the last index, so with 10 items, pos 3 yields items 3 to 7, pos 7 yields only 7
   * and 8, and pos 9 yields an empty list.
   */
  public ArrayList<Article> getArticleForDetail(int pos) {
    ArrayList<Article> newList = new ArrayList<>();
    int end = pos + 5;

    if (end >= getItemCount()) {
      end = getItemCount() - 1;
    }

    for (int i = pos; i < end; i++) {
      newList.add(listArticle.get(i));
    }

    return newList;
  }

  /**
   * Wraps one article in a list, giving the same list shape that getArticleForDetail returns.
   */
  public ArrayList<Article> getSingleArticle(int pos) {
    ArrayList<Article> newList = new ArrayList<>();
    newList.add(listArticle.get(pos));

    return newList;
  }

  /**
   * Redraws all rows so the position-0 ad row binds again with the new settings.
   */
  public void setAds(AdsItem ads) {
    this.adsItem = ads;
    notifyDataSetChanged();
  }

  /**
   * Compact row for search, bookmark and tag screens: a title, a thumbnail and, on bookmarks, a
   * delete checkbox.
   */
  private class SimpleArticleViewHolder extends RecyclerView.ViewHolder {
    private TextView tvTitle;
    private ImageView iv;
    private ImageView ivDelete;
    private View flDelete;

    private SimpleArticleViewHolder(View itemView) {
      super(itemView);
      tvTitle = itemView.findViewById(R.id.tvTitle);
      iv = itemView.findViewById(R.id.iv);
      ivDelete = itemView.findViewById(R.id.ivDelete);
      flDelete = itemView.findViewById(R.id.flDelete);
    }

    private void bind(final Article article, final int position, final OnItemClickListener listener) {

      tvTitle.setText(article.title);
      // Any failure building or loading the thumbnail, including an article with no images, clears
      // the recycled row's image so the rest of the row still binds.
      try {
        String imageThumbnail =
            ImageHelper.getInstance().loadImageThumbnail(article.images.get(0).link, "480x260");
        Glide.with(mContext).load(imageThumbnail).fitCenter().crossFade().into(iv);
      } catch (Exception e) {
        Glide.clear(iv);
      }

      // Only bookmark rows touch the delete controls; other types leave them as the layout defines
      // them.
      if (type == TYPE_BOOKMARK) {
        if (isReadyDeleted) {
          flDelete.setVisibility(View.VISIBLE);
        } else {
          flDelete.setVisibility(View.GONE);
        }

        // Toggling the mark rebinds every row, so the checkbox icon below is redrawn from the
        // flag.
        flDelete.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            article.isDeleteMarked = !article.isDeleteMarked;
            notifyDataSetChanged();
          }
        });

        if (article.isDeleteMarked) {
          ivDelete.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
          ivDelete.setImageResource(R.drawable.ic_checkbox);
        }
      }

      // Reports the position captured at bind time, not the holder's current adapter position.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.onArticleClick(position);
        }
      });
    }
  }

  /**
   * Full row with a category, time, title, summary, optional subtitle, large thumbnail, and a
   * photo or video badge.
   */
  private class ArticleViewHolder extends RecyclerView.ViewHolder {
    private TextView tvCategory;
    private TextView tvTime;
    private TextView tvTitle;
    private TextView tvSummary;
    private ImageView iv;
    private ImageView ivType;
    private TextView tvSubTitle;
    private View indicatorLayout;

    private ArticleViewHolder(View v) {
      super(v);
      tvCategory = v.findViewById(R.id.tvCategory);
      tvTime = v.findViewById(R.id.tvTime);
      tvTitle = v.findViewById(R.id.tvTitle);
      tvSummary = v.findViewById(R.id.tvSummary);
      iv = v.findViewById(R.id.iv);
      tvSubTitle = v.findViewById(R.id.tvSubTitle);
      indicatorLayout = v.findViewById(R.id.indicator_layout);
      ivType = v.findViewById(R.id.ivType);
    }

    private void bind(final Article article, final int position, final OnItemClickListener listener) {

      // Sub-kanal and tag screens hide the category indicator. A kanal screen shows the second
      // category path entry when one exists, so a path of [news, sport] shows SPORT. Other screens
      // show the first entry.
      if (type == TYPE_SUB_KANAL || type == TYPE_TAG) {
        indicatorLayout.setVisibility(View.GONE);
      } else {
        if (type == TYPE_KANAL && article.category_path.size() > 1) {
          tvCategory.setText(article.category_path.get(1).toUpperCase());
        } else {
          tvCategory.setText(article.category_path.get(0).toUpperCase());
        }
      }

      tvTime.setText(DateFormat.getInstance()
          .format(article.publish_date, "dd-MM-yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "WIB"));
      tvTitle.setText(Util.fromHtml(article.title));
      tvSummary.setText(Util.fromHtml(article.summary));
      // A height set through the layout params takes effect only after requestLayout runs.
      iv.getLayoutParams().height = defaultImageHeight;
      iv.requestLayout();

      try {
        String imageThumbnail =
            ImageHelper.getInstance().loadImageThumbnail(article.images.get(0).link, "480x260");
        Glide.with(mContext).load(imageThumbnail).fitCenter().crossFade().into(iv);
      } catch (Exception e) {
        Glide.clear(iv);
      }

      // A recycled row may have its subtitle hidden, so the subtitle is made visible again
      // whenever there is text.
      if (TextUtils.isEmpty(article.sub_title)) {
        tvSubTitle.setVisibility(View.GONE);
      } else {
        tvSubTitle.setVisibility(View.VISIBLE);
        tvSubTitle.setText(Util.fromHtml(article.sub_title));
      }

      // Photo articles show the photo icon, video articles the video icon, and anything else, null
      // included, hides it.
      if (Article.TYPE_PHOTO.equals(article.content_type)) {
        ivType.setVisibility(View.VISIBLE);
        ivType.setImageResource(R.drawable.ic_photo_list);
      } else if (Article.TYPE_VIDEO.equals(article.content_type)) {
        ivType.setVisibility(View.VISIBLE);
        ivType.setImageResource(R.drawable.ic_video_list);
      } else {
        ivType.setVisibility(View.GONE);
      }

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.onArticleClick(position);
        }
      });
    }
  }

  /**
   * Row that loads a banner ad into its container when ad settings are present.
   */
  private class AdsViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout bannerAds;
    private LinearLayout topBanner;

    public AdsViewHolder(View itemView) {
      super(itemView);

      bannerAds = itemView.findViewById(R.id.ampiri_ad_view_banner_top);
      topBanner = itemView.findViewById(R.id.top_banner_ads);
    }

    private void bind(final AdsItem ads) {
      if (ads != null) {
        // The adapter's context must be an Activity for this cast. Each bind starts a new load and
        // replaces standardAd, so the lifecycle methods reach only the latest banner.
        standardAd = BannerAdPool.load((Activity) mContext, ads.getAdUnitId(), bannerAds,
            AdHelper.getInstance().ampiriAdSize(ads.getAdSize()), new BannerAdCallback() {
              @Override
              public void onAdLoaded(@NonNull BannerAd bannerAd) {
                // The banner area appears only after an ad loads; a failure and the other
                // callbacks change nothing.
                topBanner.setVisibility(View.VISIBLE);
                bannerAds.setBackgroundColor(Color.WHITE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                  bannerAds.setForegroundGravity(4);
                }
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

        // Auto-refresh is off, so a new ad appears only when the row binds again.
        standardAd.setAutoRefreshEnabled(false);
      }
    }
  }

  /**
   * These forward the host activity's lifecycle to the current banner and do nothing until some ad
   * row has bound.
   */
  public void onActivityResumed() {
    if (standardAd != null) {
      standardAd.onActivityResumed();
    }
  }

  public void onActivityPaused() {
    if (standardAd != null) {
      standardAd.onActivityPaused();
    }
  }

  public void onActivityDestroyed() {
    if (standardAd != null) {
      standardAd.onActivityDestroyed();
    }
  }

  private class ProgressBarViewHolder extends RecyclerView.ViewHolder {
    private ProgressBar mProgressBar;

    private ProgressBarViewHolder(View v) {
      super(v);
      mProgressBar = v.findViewById(R.id.load_more_progress);
    }

    /**
     * Nothing to bind; the spinner shows as inflated.
     */
    private void bind() {
    }
  }

  /**
   * Receives the bound position of a tapped article row.
   */
  public interface OnItemClickListener {
    void onArticleClick(int position);
  }

  /**
   * Called when scrolling nears the end of the list; the adapter sends nothing more until
   * setLoaded.
   */
  public interface OnLoadMoreListener {
    void onLoadMore();
  }
}
