// Stand-in for the object cache library's manager: Gson objects with expiry times in a DiskCache.
package com.iainconnor.objectcache;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CacheManager {

    public enum ExpiryTimes {
        ONE_MINUTE(60),
        ONE_HOUR(60 * 60),
        ONE_DAY(24 * 60 * 60),
        ONE_WEEK(7 * 24 * 60 * 60);

        private final int seconds;

        ExpiryTimes(int seconds) {
            this.seconds = seconds;
        }

        public int asSeconds() {
            return seconds;
        }
    }

    /** What is stored under each key: the object's JSON plus when it stops being returned. */
    private static class CachedEntry {
        long expiryTimeMillis;
        boolean allowExpiredRead;
        String data;
    }

    // One background thread for all cache work; daemon so it never keeps the process alive.
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CacheManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static CacheManager instance;

    private final DiskCache diskCache;
    private final Gson gson = new Gson();

    private CacheManager(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    /** The first call's diskCache is used for the life of the process; later ones are ignored. */
    public static synchronized CacheManager getInstance(DiskCache diskCache) {
        if (instance == null) {
            instance = new CacheManager(diskCache);
        }
        return instance;
    }

    /** Gives onSuccess(null) when the key is missing, or expired and not stored with allowExpiredRead. */
    public void getAsync(final String key, final Class objectClass, final Type objectType,
            final GetCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Object result = null;
                    String stored = diskCache.getValue(key);
                    if (stored != null) {
                        CachedEntry entry = gson.fromJson(stored, CachedEntry.class);
                        if (entry.allowExpiredRead || System.currentTimeMillis() < entry.expiryTimeMillis) {
                            result = gson.fromJson(entry.data, objectType != null ? objectType : objectClass);
                        }
                    }
                    final Object object = result;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(object);
                        }
                    });
                } catch (Exception e) {
                    postFailure(callback, e);
                }
            }
        });
    }

    /** Stores object for expirySeconds; with allowExpiredRead it is still returned after that. */
    public void putAsync(final String key, final Object object, final int expirySeconds,
            final boolean allowExpiredRead, final PutCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CachedEntry entry = new CachedEntry();
                    entry.expiryTimeMillis = System.currentTimeMillis() + expirySeconds * 1000L;
                    entry.allowExpiredRead = allowExpiredRead;
                    entry.data = gson.toJson(object);
                    diskCache.setKeyValue(key, gson.toJson(entry));
                    postSuccess(callback);
                } catch (Exception e) {
                    postFailure(callback, e);
                }
            }
        });
    }

    public void unsetAsync(final String key, final PutCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    diskCache.clearKey(key);
                    postSuccess(callback);
                } catch (Exception e) {
                    postFailure(callback, e);
                }
            }
        });
    }

    private static void postSuccess(final PutCallback callback) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private static void postFailure(final GetCallback callback, final Exception e) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    private static void postFailure(final PutCallback callback, final Exception e) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
