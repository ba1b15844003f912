/*
 * A lazily created, process-wide singleton holding a thread-safe list of download callbacks, which
 * their owners add and remove.
 */
package com.norrinix.cache.downloader;

import android.content.Context;

import com.norrinix.DownloadCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The aggregator's shared download manager: one per process, keeping the callbacks that follow
 * every ad download (the install dialog registers while it is open).
 */
public class AdCacheFileDownloadManager {
    private static volatile AdCacheFileDownloadManager instance;

    private final Context context;
    private final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();

    private AdCacheFileDownloadManager(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to
        // the activity first passed in; contexts given to later getInstance calls are ignored.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AdCacheFileDownloadManager getInstance(Context context) {
        // Double-checked locking on a volatile field: the lock is taken only while no instance
        // exists yet.
        if (instance == null) {
            synchronized (AdCacheFileDownloadManager.class) {
                if (instance == null) {
                    instance = new AdCacheFileDownloadManager(context);
                }
            }
        }
        return instance;
    }

    public void addDownloadCallback(DownloadCallback callback) {
        // Null callbacks, and ones already registered (compared by equals), are ignored, so a
        // dialog that registers twice still appears once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeDownloadCallback(DownloadCallback callback) {
        callbacks.remove(callback);
    }
}
