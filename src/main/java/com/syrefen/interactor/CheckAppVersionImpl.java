/*
 * Fetches the current app version, preferring a disk-cached copy and falling back to a Retrofit
 * request. getFromNetwork looks up a fixed key in the shared object cache, and a hit goes straight
 * to the listener. A miss, a read failure or a missing cache manager calls getFromInternet
 * instead, which requests the version, stores a successful body and passes it on. cacheName is set
 * in getFromNetwork and read by getFromInternet when storing, so the lookup must run first.
 */
package com.syrefen.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.DiskCache;
import com.iainconnor.objectcache.GetCallback;
import com.iainconnor.objectcache.PutCallback;
import com.syrefen.model.AppVersion;
import com.syrefen.rest.BaseService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckAppVersionImpl implements CheckAppVersion {

    private CacheManager cacheManager;
    /**
     * Stays empty until getFromNetwork assigns the fixed key.
     */
    private String cacheName = "";

    /**
     * Uses the same cache directory and size as the other interactors. On IOException it only
     * logs, leaving cacheManager null, and the version then comes from the network alone.
     */
    public CheckAppVersionImpl(Context context) {
        try {
            String cachePath = context.getCacheDir().getPath();
            File cacheFile = new File(cachePath + File.separator + "com.iainconnor.objectcache");
            // 10485760 is 10 × 1024 × 1024.
            DiskCache diskCache = new DiskCache(cacheFile, 1, 10485760);
            cacheManager = CacheManager.getInstance(diskCache);
        } catch (IOException e) {
            Log.d("CACHE", "Failed initialize cache manager");
        }
    }


    @Override
    public void getFromNetwork(final OnFinishedListener listener) {
        cacheName = "currentAppVersion";

        Type objectType = new TypeToken<AppVersion>() {
        }.getType();
        if (cacheManager == null) {
            getFromInternet(listener);
            return;
        }
        // The type passed here lets the cache rebuild the stored value as an AppVersion. The
        // callbacks run asynchronously, so getFromNetwork returns before the listener hears
        // anything.
        cacheManager.getAsync(cacheName, AppVersion.class, objectType, new GetCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    Log.d("CACHE", "Success get version from cache");
                    listener.OnFinished((AppVersion) o);
                } else {
                    getFromInternet(listener);
                }
            }

            @Override
            public void onFailure(Exception e) {
                getFromInternet(listener);
            }
        });

    }

    private void getFromInternet(final OnFinishedListener listener) {
        Call<AppVersion> call = BaseService.getService().getVersion("YOUR_ACCESS_KEY");
        call.enqueue(new Callback<AppVersion>() {
            @Override
            public void onResponse(Call<AppVersion> call, Response<AppVersion> response) {
                if (response.isSuccessful()) {
                    // A successful response with a null body reaches neither listener method.
                    if (response.body() != null) {
                        // ONE_HOUR.asSeconds() gives a 3600-second expiry. The write is not
                        // awaited, so the listener receives the body at once, even if saving later
                        // fails.
                        if (cacheManager != null) cacheManager.putAsync(cacheName, response.body(), CacheManager.ExpiryTimes.ONE_HOUR.asSeconds(), false, new PutCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d("CACHE", "Success save app version to cache");
                            }

                            @Override
                            public void onFailure(Exception e) {
                                Log.d("CACHE", "Failed save app version to cache");
                            }
                        });

                        listener.OnFinished(response.body());
                    }
                } else {
                    // Error HTTP statuses and transport failures produce the same message.
                    listener.OnError("Failed to get data from internet, please pull down to refresh");
                }
            }

            @Override
            public void onFailure(Call<AppVersion> call, Throwable t) {
                listener.OnError("Failed to get data from internet, please pull down to refresh");
            }
        });
    }

}
