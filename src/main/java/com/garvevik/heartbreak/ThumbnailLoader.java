package com.garvevik.heartbreak;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the decoded thumbnails of the app and loads missing ones in the background.
 */
public class ThumbnailLoader {
    private static ThumbnailLoader instance;

    private final Context context;
    private final Map<String, BitmapDrawable> cache = new HashMap<>();

    private ThumbnailLoader(Context context) {
        this.context = context;
    }

    public static synchronized ThumbnailLoader getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context starts a fresh loader with an empty cache.
        if (instance == null || instance.context != app) {
            instance = new ThumbnailLoader(app);
        }
        return instance;
    }

    // Returns the cached thumbnail, or null after starting the task that loads it.
    public synchronized BitmapDrawable getThumbnail(String assetPath, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        // Only finished thumbnails are cached, so repeated requests made before a decode ends each
        // start their own task.
        if (drawable == null) {
            // execute returns at once, so the lock is not held while the thumbnail decodes.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }
        return drawable;
    }

    /**
     * Called from pool threads. It shares the lock with getThumbnail because HashMap is not
     * thread-safe.
     */
    synchronized void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
