/*
 * Process-wide holder of two string-keyed drawable caches, one through soft and one through weak
 * references, so the garbage collector may reclaim cached bitmaps. getInstance creates the shared
 * instance lazily and cancel drops it.
 */
package com.example.user.ddkd.utils;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class OomUtils {

    private static OomUtils utils;

    private Map<String, SoftReference<BitmapDrawable>> softCache = new HashMap<String, SoftReference<BitmapDrawable>>();

    private Map<String, WeakReference<BitmapDrawable>> weakCache = new HashMap<String, WeakReference<BitmapDrawable>>();

    public static OomUtils getInstance() {
        if (utils == null) {
            synchronized (OomUtils.class) {
                if (utils == null) {
                    utils = new OomUtils();
                }
            }
        }
        return utils;
    }

    public void addBitmapToSoftCache(String key, BitmapDrawable values) {
        SoftReference<BitmapDrawable> sr = new SoftReference<>(values);
        softCache.put(key, sr);
    }

    public BitmapDrawable getBitmapToSoftCache(String key) {
        SoftReference<BitmapDrawable> softReference = softCache.get(key);
        // Null both for a missing key and for a drawable already reclaimed; reclaimed entries stay
        // in the map.
        return softReference == null ? null : softReference.get();

    }

    public void addBitmapToWeakCache(String key, BitmapDrawable values) {
        WeakReference<BitmapDrawable> wr = new WeakReference<BitmapDrawable>(values);
        weakCache.put(key, wr);
    }

    public BitmapDrawable getBitmapToWeakCache(String key) {
        WeakReference<BitmapDrawable> weakReference = weakCache.get(key);
        return weakReference == null ? null : weakReference.get();

    }

    /**
     * Counts keys, including ones whose drawable has already been reclaimed.
     */
    public int getWeakCaCheSize() {
        return weakCache.size();
    }

    /**
     * Only clears the static reference: the next getInstance builds fresh, empty caches, while
     * callers still holding the old instance keep using it.
     */
    public void cancel() {
        if (utils != null) {
            utils = null;
        }
    }
}
