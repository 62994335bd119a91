/*
 * Supplies Fresco's bitmap memory-cache limits, sized from the per-app heap class that
 * ActivityManager reports; get() builds fresh MemoryCacheParams on each call, using
 * computeMaxCacheSize for the byte budget.
 */
package org.velreren.basecore.imageloader.fresco;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheParamsSupplier2 implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 256;
    private static final int MAX_CACHE_SIZE = Integer.MAX_VALUE;
    private static final int MAX_EVICTION_SIZE = Integer.MAX_VALUE;
    private static final int MAX_EVICTION_ITEMS = Integer.MAX_VALUE;
    private final ActivityManager activityManager;
    /**
     * Fraction of heap-class bytes used as the cache on 64 MiB-plus devices from Honeycomb on;
     * 0.25 turns a 256 MB heap class into a 64 MiB cache.
     */
    private float maxMemoryRatio;

    public MemoryCacheParamsSupplier2(Context context) {
        this(context, 0.25f);
    }

    public MemoryCacheParamsSupplier2(Context context, float maxMemoryRatio) {
        this.maxMemoryRatio = maxMemoryRatio;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private int computeMaxCacheSize() {
        // getMemoryClass reports megabytes, so it is scaled to bytes before the tier checks, e.g.
        // a heap class of 24 gives 25165824, below 32 MiB, hence a 4 MiB cache.
        int mi = Math.min(activityManager.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);
        if (mi < 32 * 1024 * 1024) {// 32M
            return 4 * 1024 * 1024;
        } else if (mi < 64 * 1024 * 1024) {// 64M
            return 6 * 1024 * 1024;
        } else {// 64M+
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return 8 * 1024 * 1024;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                return Math.round(mi * maxMemoryRatio);
            } else {
                return Math.round(mi * maxMemoryRatio);
            }
        }
    }

    @Override
    public MemoryCacheParams get() {
        MemoryCacheParams mCacheParams = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // Arguments are cache bytes, entry count, eviction-queue bytes, eviction-queue entries
            // and largest entry; up to Lollipop the eviction queue is capped at 16 MiB, later it
            // equals the cache size.
            mCacheParams = new MemoryCacheParams(computeMaxCacheSize(), 128, 16 * 1024 * 1024, Integer.MAX_VALUE, Integer.MAX_VALUE);
        } else {
            mCacheParams = new MemoryCacheParams(computeMaxCacheSize(), MAX_CACHE_ENTRIES, computeMaxCacheSize(), Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        return mCacheParams;
    }
}
