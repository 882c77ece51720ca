/*
 * Loads the list of ad channels, serving a disk-cached copy when one is present and otherwise
 * requesting it with Retrofit. getAds tries the "adsCache" entry of the shared object cache. A
 * miss, a read failure or an absent cache manager sends control to getAdsFromNetwork, which caches
 * a successful list for one day and hands it to the listener. cacheName is assigned in getAds
 * before getAdsFromNetwork uses it as the storage key.
 */
package com.syrefen.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.DiskCache;
import com.iainconnor.objectcache.GetCallback;
import com.iainconnor.objectcache.PutCallback;
import com.syrefen.model.AdsChannel;
import com.syrefen.rest.BaseService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadAdsInteractorImpl implements LoadAdsInteractor {

    private Context mContext;
    private CacheManager cacheManager;
    private String cacheName = "";

    /**
     * Same cache directory and 10 × 1024 × 1024 size as the other interactors. An IOException is
     * only logged, and the ads then come from the network alone.
     */
    public LoadAdsInteractorImpl(Context context) {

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
    public void getAds(final OnFinishedListener listener) {
        cacheName = "adsCache";

        // The cached value is a generic list, so the full ArrayList<AdsChannel> type is captured
        // through TypeToken for the cache to rebuild it.
        Type objectType = new TypeToken<ArrayList<AdsChannel>>() {
        }.getType();
        if (cacheManager == null) {
            getAdsFromNetwork(listener);
            return;
        }
        cacheManager.getAsync(cacheName, AdsChannel.class, objectType, new GetCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    Log.d("CACHE", "Success get ads from cache");
                    // This is an unchecked cast: the cache hands back an Object shaped by
                    // objectType above.
                    listener.OnLoadAdsFinished((ArrayList<AdsChannel>) o);
                } else {
                    getAdsFromNetwork(listener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                getAdsFromNetwork(listener);
            }
        });
    }


    /**
     * There is no connectivity check here. A request made while offline ends in onFailure and
     * reaches OnLoadAdsError.
     */
    private void getAdsFromNetwork(final OnFinishedListener listener) {
        Call<ArrayList<AdsChannel>> call = BaseService.getService().getAds("YOUR_ACCESS_KEY");
        call.enqueue(new Callback<ArrayList<AdsChannel>>() {
            @Override
            public void onResponse(Call<ArrayList<AdsChannel>> call, Response<ArrayList<AdsChannel>> response) {
                if (response.isSuccessful()) {
                    // A successful response with a null body calls neither listener method.
                    if (response.body() != null) {
                        // ONE_DAY.asSeconds() is 86400 seconds. The write is not awaited, and the
                        // listener gets the list without waiting for it.
                        if (cacheManager != null) cacheManager.putAsync(cacheName, response.body(), CacheManager.ExpiryTimes.ONE_DAY.asSeconds(), false, new PutCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d("CACHE", "Success save ads to cache");
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Log.d("CACHE", "Success save ads to cache");
                            }
                        });

                        listener.OnLoadAdsFinished(response.body());
                    }
                } else {
                    // Error statuses and transport failures share one message.
                    listener.OnLoadAdsError("Failed to get data from internet, please pull down to refresh");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AdsChannel>> call, Throwable t) {
                listener.OnLoadAdsError("Failed to get data from internet, please pull down to refresh");
            }
        });
    }
}
