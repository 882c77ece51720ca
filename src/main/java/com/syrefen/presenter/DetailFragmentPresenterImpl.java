/*
 * Drives the article detail fragment: each method either acts on the view at once or starts a
 * fetch whose callback updates it. Related and further-reading lists go through a new
 * LoadArticleInteractorImpl for each call, with the article's lists joined into comma-separated
 * filters. Ads come from the injected LoadAdsInteractor; this presenter is its listener and
 * filters the result by the channel stored in loadAds. onDestroy clears the view, and the fetch
 * callbacks check it for null, so results that arrive after teardown are dropped.
 */
package com.syrefen.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.syrefen.Util;
import com.syrefen.db.ArticleManager;
import com.syrefen.helper.GAHelper;
import com.syrefen.interactor.LoadAdsInteractor;
import com.syrefen.interactor.LoadArticleInteractor;
import com.syrefen.interactor.LoadArticleInteractorImpl;
import com.syrefen.model.AdsChannel;
import com.syrefen.model.AdsItem;
import com.syrefen.model.Article;
import com.syrefen.model.ArticleTags;
import com.syrefen.model.LeftMenuItem;
import com.syrefen.view.DetailFragmentView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailFragmentPresenterImpl implements DetailFragmentPresenter, LoadAdsInteractor.OnFinishedListener {

    /**
     * Set to null by onDestroy; callbacks that may run later test it before use.
     */
    private DetailFragmentView view;
    private LoadAdsInteractor adsInteractor;
    private Context context;
    /**
     * Channel from the latest loadAds call, read by OnLoadAdsFinished to pick which channel's ads
     * to show.
     */
    private String rootChannel;

    public DetailFragmentPresenterImpl(DetailFragmentView view, LoadAdsInteractor adsInteractor,
                                       Context context) {
        this.view = view;
        this.adsInteractor = adsInteractor;
        this.context = context;
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void loadRelated(Article item) {
        // The indicator is hidden again in both the success callback and the error callback.
        if (view != null) {
            view.showRelatedLoading();
        }

        // A null list leaves its filter as an empty string rather than null.
        String category = "";
        String related = "";
        String tags = "";
        if (item.category_path != null) {
            // j counts items so that no comma follows the last one: ["a", "b", "c"] gives "a,b,c",
            // and an empty list gives "".
            int j = 0;
            StringBuilder builder = new StringBuilder();
            for (String s : item.category_path) {
                j++;
                builder.append(s);
                if(j != item.category_path.size()) {
                    builder.append(",");
                }
            }
            category = builder.toString();
        }

        if (item.related != null) {
            int j = 0;
            StringBuilder builder = new StringBuilder();
            for (String s : item.related) {
                j++;
                builder.append(s);
                if(j != item.related.size()) {
                    builder.append(",");
                }
            }
            related = builder.toString();
        }

        if (item.tags != null) {
            int j = 0;
            StringBuilder tagBuilder = new StringBuilder();
            for (ArticleTags s : item.tags) {
                j++;
                // Tags contribute their title field, not their name.
                tagBuilder.append(s.title);
                if(j != item.tags.size()) {
                    tagBuilder.append(",");
                }
            }
            tags = tagBuilder.toString();
        }

        LoadArticleInteractor interactor = new LoadArticleInteractorImpl(context);
        // A successful response is shown as given; an error only hides the indicator.
        interactor.loadArticle("related", null, category, related, tags, "5", "0", new LoadArticleInteractor.OnFinishedListener() {
            @Override
            public void OnFinished(ArrayList<Article> response) {
                if (view != null) {
                    view.hideRelatedLoading();
                    view.showRelated(response);
                }
            }

            @Override
            public void OnError(String message) {
                if (view != null) {
                    view.hideRelatedLoading();
                }
            }
        }, false);
    }

    @Override
    public void loadBacaJuga(Article item) {
        // With no lainnya list nothing is fetched and showLainnya is not called; an error in the
        // fetch leaves the view unchanged.
        if (item.lainnya != null) {
            int j = 0;
            StringBuilder builder = new StringBuilder();
            for (String s : item.lainnya) {
                j++;
                builder.append(s);
                if(j != item.lainnya.size()) {
                    builder.append(",");
                }
            }
            String lainnya = builder.toString();

            LoadArticleInteractor interactor = new LoadArticleInteractorImpl(context);
            interactor.loadArticle("lainnya", null, null, lainnya, null, "5", "0", new LoadArticleInteractor.OnFinishedListener() {
                @Override
                public void OnFinished(ArrayList<Article> response) {
                    if (view != null) {
                        view.showLainnya(response);
                    }
                }

                @Override
                public void OnError(String message) {
                }
            }, false);
        }
    }

    @Override
    public void openMenu(LeftMenuItem rootMenu, LeftMenuItem subMenu, String title, String tagName) {
        // Both menu levels travel as Serializable LeftMenuItem values; the bundle reaches the view
        // only while the view is still attached.
        Bundle data = new Bundle();
        data.putSerializable("keyMenu", rootMenu);
        data.putSerializable("keySubMenu", subMenu);
        data.putString("keySearchKeyword", title);
        data.putString("keyTagName", tagName);
        if (view != null) {
            view.openKanalActivity(data);
        }
    }

    @Override
    public String setFormatedHTML(String content, String videoUrl) {
        // The content starts unchanged, and a YouTube iframe is prepended only when a video id can
        // be parsed from videoUrl.
        String result = content;
        String lineSpace = "26px";     //spasi antar baris
        String fontSize = "16px";           //size font default
        String marginBottom = "20px";
        if(!TextUtils.isEmpty(videoUrl)){
            String youtubeId = parseYoutubeId(videoUrl);
            if (!TextUtils.isEmpty(youtubeId)) {
                int videoHeight = 179;
                String tag = "<iframe width=\"100%\" height=\"{height}\" src=\"https://www.youtube.com/embed/{video_id}\" frameborder=\"0\" allowfullscreen=\"allowfullscreen\"></iframe>";
                tag = tag.replace("{height}", String.valueOf(videoHeight));
                tag = tag.replace("{video_id}", youtubeId);
                result = tag + result;
            }
        }
        //css
        String style = "@font-face {font-family: Roboto-Regular;src: url(\"file:///android_asset/fonts/Roboto/Roboto-Regular.ttf\")}" +
                "body {font-family: Roboto-Regular; line-height:" + lineSpace + "; margin-bottom:" + marginBottom + "; font-size:" + fontSize + "; margin: 0px; padding: 0px; color: #444444;}" +
                "img, iframe {width:100%!important;height:auto!important;}";

        // The styled content is wrapped in a complete XHTML document; the CSS forces every img and
        // iframe to full width with automatic height, and loads Roboto from the app's assets.
        String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>Untitled Document</title>" +
                "<style>" + style + "</style></head><body>" +
                result + "</body></html>";
        return html;
    }

    private String parseYoutubeId(String youtubeUrl) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youtubeUrl);
        if(matcher.find()){
            return matcher.group();
        }
        // An empty result tells setFormatedHTML to add no video.
        return "";
    }

    @Override
    public void openRelated(int position, ArrayList<Article> relatedItems) {
        if (view != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("article_list", relatedItems);
            bundle.putInt("position", position);
            view.openDetailActivity(bundle);
        }
    }

    @Override
    public void shareArticle(Context context, Article item) {
        Util.share(context, item.url, item.title);
    }

    @Override
    public void bookmarkArticle(Context context, Article item) {
        // content_id is looked up first, so an article already bookmarked is reported with a toast
        // and not stored again. A positive result from bookmarkArticle counts as saved and also
        // switches the bookmark icon.
        ArticleManager manager = ArticleManager.newInstance(context);
        if (manager.checkIsBookmark(item.content_id)) {
            view.showToast("Article ini sudah ada di bookmark Anda");
        } else {
            long res = manager.bookmarkArticle(item);
            if (res > 0) {
                view.showToast("Article tersimpan");
                view.changeBookmarkedIcon();
            } else {
                view.showToast("Article gagal tersimpan");
            }
        }
    }

    @Override
    public void logViewedContent(Activity activity, Article item) {
        if(item != null){
            try {
                // The path is "/" plus the first category plus "/" plus the slug, so category news
                // and slug abc give /news/abc. An empty or null category_path throws here, and the
                // catch then skips both the GAHelper view and the Answers event.
                String path = "/" + item.category_path.get(0) + "/" + item.slug;
                GAHelper.newInstance(activity).sendView(path);
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentId(item.content_id)
                        .putContentName(item.title)
                        .putContentType(item.content_type));
            } catch (Exception e) { }
        }
    }

    @Override
    public void logSharedContent(Article item) {
        if(item != null){
            try {
                // Any exception raised while logging is caught and ignored.
                Answers.getInstance().logShare(new ShareEvent()
                        .putMethod("Share")
                        .putContentName(item.title)
                        .putContentType(item.content_type)
                        .putContentId(item.content_id));
            } catch (Exception e) { }
        }
    }

    @Override
    public void loadAds(String channel) {
        // This presenter receives the result through OnLoadAdsFinished or OnLoadAdsError.
        adsInteractor.getAds(this);
        rootChannel = channel;
    }

    // Ads Callback
    @Override
    public void OnLoadAdsFinished(ArrayList<AdsChannel> result) {
        if (view != null) {
            // A fresh AdsChannel serves only as a search wrapper over the received channels,
            // keeping the ampiri ads of rootChannel.
            AdsChannel ads = new AdsChannel();
            ads.setListAds(result);
            ArrayList<AdsItem> items = ads.getAdItem(rootChannel, "ampiri");
            if (items != null) {
                for (AdsItem item : items) {
                    // Each item is routed by its position to one of three slots. Other positions
                    // are ignored, and items that share a position are all passed on in list
                    // order.
                    switch (item.getPosition()) {
                        case "banner-top":
                            view.showAmpiriBannerTop(item);
                            break;
                        case "banner-bottom":
                            view.showAmpiriBannerBottom(item);
                            break;
                        case "detail-below-content":
                            view.showAmpiriBannerBelowContent(item);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void OnLoadAdsError(String message) {
        // Errors are only logged; no ad slot is shown.
        Log.d("ADS", message);
    }
}
