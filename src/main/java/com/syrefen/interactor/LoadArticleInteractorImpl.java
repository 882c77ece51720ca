/*
 * Loads article lists for a set of filters, with a five-minute disk cache in front of a Retrofit
 * request. loadArticle hashes all parameters into one cache key. It then reads the cache, or drops
 * the entry and goes to the network when refresh is set, or goes straight to the network when
 * there is no cache manager. loadFromNetwork checks connectivity, requests the articles, stores a
 * non-null list under the same key and passes it to the listener.
 */
package com.syrefen.interactor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.DiskCache;
import com.iainconnor.objectcache.GetCallback;
import com.iainconnor.objectcache.PutCallback;
import com.syrefen.Util;
import com.syrefen.model.Article;
import com.syrefen.model.ArticleResponse;
import com.syrefen.rest.BaseService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadArticleInteractorImpl implements LoadArticleInteractor {

    private Context mContext;
    /**
     * Null if the disk cache could not be opened. Every path checks it before use.
     */
    private CacheManager cacheManager;

    public LoadArticleInteractorImpl(Context context) {

        mContext = context;
        try {
            String cachePath = context.getCacheDir().getPath();
            File cacheFile = new File(cachePath + File.separator + "com.iainconnor.objectcache");
            DiskCache diskCache = new DiskCache(cacheFile, 1, 10485760);
            cacheManager = CacheManager.getInstance(diskCache);
        } catch (IOException e) {
            Log.d("CACHE", "Failed initialize cache manager");
        }
    }

    @Override
    public void loadArticle(String mode, String start_date, String slug, String q, String name, String limit, String offset, final OnFinishedListener listener, boolean refresh) {
        // Every parameter is part of the key, and null values print as "null". For mode "latest",
        // slug "news", limit "10", offset "0" and the rest null, the raw key is
        // cacheArticle_latest_null_news_null_null_10_0, so each page and filter set is cached
        // separately.
        String rawCacheName = "cacheArticle_" + mode + "_" + start_date + "_" + slug + "_" + q + "_" + name + "_" + limit + "_" + offset;
        // Hashed so the key does not depend on characters in q or name. It is handed to
        // loadFromNetwork, so each response is stored under its own request's key.
        final String cacheName = Util.md5(rawCacheName);
        Log.d("Cache_Name", cacheName);

        // Without a cache manager the network is the only source. The removal is asynchronous and
        // not awaited. The network request starts immediately after it.
        if (cacheManager == null) {
            loadFromNetwork(cacheName, mode, start_date, slug, q, name, limit, offset, listener);
        } else if (refresh) {
            cacheManager.unsetAsync(cacheName, new PutCallback() {
                @Override
                public void onSuccess() {
                    Log.d("CACHE", "Success remove article from cache");
                }

                @Override
                public void onFailure(Exception e) {
                    Log.d("CACHE", "Success remove article from cache");
                }
            });
            loadFromNetwork(cacheName, mode, start_date, slug, q, name, limit, offset, listener);
        } else {
            // The list type is captured through TypeToken so cached entries come back as Article
            // objects.
            Type objectType = new TypeToken<ArrayList<Article>>() {
            }.getType();
            cacheManager.getAsync(cacheName, Article.class, objectType, new GetCallback() {
                @Override
                public void onSuccess(Object o) {
                    // A hit is returned without any network call, so the results can be up to five
                    // minutes old.
                    if (o != null) {
                        Log.d("CACHE", "Success get article from cache");
                        listener.OnFinished((ArrayList<Article>) o);
                    } else {
                        loadFromNetwork(cacheName, mode, start_date, slug, q, name, limit, offset, listener);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A cache that can't be read falls back to the network, like a miss.
                    Log.d("CACHE", "Failed get article from cache");
                    loadFromNetwork(cacheName, mode, start_date, slug, q, name, limit, offset, listener);
                }
            });
        }
    }

    private void loadFromNetwork(final String cacheName, String mode, String start_date, String slug, String q, String name, String limit, String offset, final OnFinishedListener listener) {

        // Being offline is reported at once, with no request and no change to the cache.
        if (!isNetworkAvailable()) {
            listener.OnError("You are not connected to internet");
        } else {
            Call<ArticleResponse> call = BaseService.getService().getArticles(mode, "YOUR_ACCESS_KEY", slug, start_date, limit, offset, q, name);
            call.enqueue(new Callback<ArticleResponse>() {
                @Override
                public void onResponse(Call<ArticleResponse> call, Response<ArticleResponse> response) {
                    if (response.isSuccessful()) {
                        // A successful response whose articles field is null reaches neither
                        // listener method.
                        if (response.body().articles != null) {
                            // ONE_MINUTE.asSeconds() × 5 gives 300 seconds.
                            int fiveMinutes = CacheManager.ExpiryTimes.ONE_MINUTE.asSeconds() * 5;
                            // The cache write is not awaited, and the listener receives the
                            // articles right away.
                            if (cacheManager != null) cacheManager.putAsync(cacheName, response.body().articles, fiveMinutes, false, new PutCallback() {
                                @Override
                                public void onSuccess() {
                                    Log.d("CACHE", "Success save article to cache");
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    Log.d("CACHE", "Failed save article to cache");
                                }
                            });

                            listener.OnFinished(response.body().articles);
                        }
                    } else {
                        listener.OnError("Failed to get data from internet, please pull down to refresh");
                    }
                }

                @Override
                public void onFailure(Call<ArticleResponse> call, Throwable t) {
                    listener.OnError("Failed to get data from internet, please pull down to refresh");
                }
            });
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network or the active network is not connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

}
