/*
 * Keeps one process-wide LRU memory cache of bitmaps keyed by string, sized in kilobytes as an
 * eighth of the heap limit. Callers add bitmaps with addBitmapToMemoryCache and read them with
 * getBitmapFromMemCache. clear shrinks this cache and also empties ImageLoader's shared image
 * cache.
 */
package com.calnonor.qlauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.eldevan.common.imageloader.ImageLoader;

public class BitmapManager {
    private static BitmapManager s_instance = null;
    private LruCache<String, Bitmap> mMemoryCache = null;
    private int mMaxMemory = 0;
    public static final String SOSICON = "sosicon";

    private BitmapManager(Context ctx) {
        // Heap limit in kilobytes; for a 256 MB limit this is 262144, giving a cache of 32768 KB.
        this.mMaxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = this.mMaxMemory / 8;
        this.mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Size is reported in kilobytes so it matches the kilobyte capacity; a bitmap
                // under 1 KB counts as 0 and never pushes out other entries.
                return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
            }
        };
    }

    public static synchronized BitmapManager getInstance(Context ctx) {
        BitmapManager bitmapManager;
        synchronized (BitmapManager.class) {
            if (s_instance == null) {
                s_instance = new BitmapManager(ctx);
            }
            bitmapManager = s_instance;
        }
        return bitmapManager;
    }

    public void clear() {
        Log.d("meminfo", "BitmapManager->maxSize=" + this.mMemoryCache.maxSize());
        Log.d("meminfo", "BitmapManager->missCount=" + this.mMemoryCache.missCount());
        // Trims to a tenth of the heap instead of the full eighth, for example to 26214 KB on a
        // 256 MB heap, evicting the least recently used entries first.
        this.mMemoryCache.trimToSize(this.mMaxMemory / 10);
        ImageLoader.imageCache.clear();
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept and not replaced, and this lookup also marks it as
        // recently used.
        if (getBitmapFromMemCache(key) == null) {
            this.mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return this.mMemoryCache.get(key);
    }
}
