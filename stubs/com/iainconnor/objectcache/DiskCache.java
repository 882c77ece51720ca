// Stand-in for the object cache library's disk store: one String per key in a DiskLruCache.
package com.iainconnor.objectcache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCache {

    private final File cacheDir;
    private final int appVersion;
    private final int maxSizeBytes;
    private DiskLruCache diskLruCache;

    /** The folder is opened on first use, so only the DiskCache that the manager keeps opens it. */
    public DiskCache(File cacheDir, int appVersion, int maxSizeBytes) throws IOException {
        this.cacheDir = cacheDir;
        this.appVersion = appVersion;
        this.maxSizeBytes = maxSizeBytes;
    }

    private synchronized DiskLruCache open() throws IOException {
        if (diskLruCache == null) {
            diskLruCache = DiskLruCache.open(cacheDir, appVersion, 1, maxSizeBytes);
        }
        return diskLruCache;
    }

    /** Returns the value stored under key, or null when there is none. */
    public String getValue(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = open().get(toDiskKey(key));
        if (snapshot == null) {
            return null;
        }
        try {
            return snapshot.getString(0);
        } finally {
            snapshot.close();
        }
    }

    public void setKeyValue(String key, String value) throws IOException {
        DiskLruCache.Editor editor = open().edit(toDiskKey(key));
        if (editor == null) {
            throw new IOException("Cache entry is being written: " + key);
        }
        try {
            editor.set(0, value);
            editor.commit();
        } finally {
            editor.abortUnlessCommitted();
        }
    }

    public void clearKey(String key) throws IOException {
        open().remove(toDiskKey(key));
    }

    /** DiskLruCache keys must match [a-z0-9_-]{1,120}, so every key is stored as its lowercase hex md5. */
    private static String toDiskKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
