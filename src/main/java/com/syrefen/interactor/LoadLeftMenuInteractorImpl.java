/*
 * Loads the left navigation menu for a listener, trying a 10 MB disk cache before the REST
 * categories endpoint. The constructor opens the cache and leaves cacheManager null if that fails.
 * loadMenuItems then reads the key cacheLeftMenu asynchronously, and falls back to
 * loadMenuFromNetwork when the item is null, the read fails or there is no cache. A successful
 * network load appends a local notification entry, writes the list back under the same key for one
 * week and hands it to the listener.
 */
package com.syrefen.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.iainconnor.objectcache.CacheManager;
import com.iainconnor.objectcache.DiskCache;
import com.iainconnor.objectcache.GetCallback;
import com.iainconnor.objectcache.PutCallback;
import com.syrefen.model.LeftMenuItem;
import com.syrefen.rest.BaseService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves the left menu from the disk cache first; the network is queried when the cache returns
 * nothing for the key, can't be read or couldn't be opened.
 */
public class LoadLeftMenuInteractorImpl implements LoadLeftMenuInteractor {
    /**
     * Null when the disk cache could not be opened; both the read path and the write path check
     * for this.
     */
    private CacheManager cacheManager;

    public LoadLeftMenuInteractorImpl(Context context) {
        try {
            String path = context.getCacheDir().getPath() + File.separator + "com.iainconnor.objectcache";
            File cacheFolder = new File(path);
            // The size limit is 10 * 1024 * 1024 = 10,485,760 bytes.
            DiskCache diskCache = new DiskCache(cacheFolder, 1, 10 * 1024 * 1024); // 10MB
            cacheManager = CacheManager.getInstance(diskCache);
        } catch (IOException ex) {
            // On failure the manager stays null, so every later load goes straight to the network
            // and nothing is cached.
            Log.d("CACHE", "Failed initialize cache manager");
        }
    }

    @Override
    public void loadMenuItems(final OnFinishedListener listener) {
        // Gson's TypeToken captures the generic ArrayList<LeftMenuItem> type, which a plain Class
        // object cannot express.
        Type collectionType = new TypeToken<ArrayList<LeftMenuItem>>(){}.getType();
        if (cacheManager == null) {
            loadMenuFromNetwork(listener);
            return;
        }
        cacheManager.getAsync("cacheLeftMenu", LeftMenuItem.class, collectionType, new GetCallback() {
                    @Override
                    public void onSuccess(Object item) {
                        if (item != null) {
                            Log.d("CACHE", "Success get menu cache");
                            // A list cached by the network path already holds the notification
                            // entry added before it was stored, so it is passed on unchanged.
                            listener.OnFinished((ArrayList<LeftMenuItem>) item);
                        } else {
                            loadMenuFromNetwork(listener);
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Log.d("CACHE", "Failed get menu cache");
                        loadMenuFromNetwork(listener);
                    }
                });
    }

    private void loadMenuFromNetwork(final OnFinishedListener listener) {
        Call<ArrayList<LeftMenuItem>> call = BaseService.getService().getCategories("YOUR_API_TOKEN");
        call.enqueue(new Callback<ArrayList<LeftMenuItem>>() {
            @Override
            public void onResponse(Call<ArrayList<LeftMenuItem>> call, Response<ArrayList<LeftMenuItem>> response) {
                if (response.isSuccessful()) {
                    // Added after the server items, so it ends up last in the list, and it is part
                    // of what gets cached.
                    LeftMenuItem notifMenu = LeftMenuItem.newInstance("Notifikasi", "notif");
                    ArrayList<LeftMenuItem> items = response.body();
                    if (items != null) {
                        items.add(notifMenu);
                        if (cacheManager != null) cacheManager.putAsync("cacheLeftMenu", items, CacheManager.ExpiryTimes.ONE_WEEK.asSeconds(), false, new PutCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d("CACHE", "Success save menu cache");
                            }

                            @Override
                            public void onFailure(Exception ex) {
                                Log.d("CACHE", "Failed save menu cache");
                            }
                        });
                        listener.OnFinished(items);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LeftMenuItem>> call, Throwable t) {
                Log.d("REST", "Failed get menu from network");
            }
        });
    }
}
