/*
 * Supplies the bitmap memory-cache limits used by initFresco. The byte limit comes from the app
 * heap class and the given ratio, the entry count is fixed at 256, and the other limits are
 * unbounded.
 */
package org.velreren.basecore.imageloader.fresco;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/* Fresco,
 * 获取图片解码内存检测返回参数
 */
public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private final static int MAX_ITEMS_IN_CACHE = 256;
    private final static int MAX_CACHE_SIZE_BYTES = Integer.MAX_VALUE;
    private final static int MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE;
    private final static int MAX_CACHED_ENTRY_SIZE = Integer.MAX_VALUE;
    private final ActivityManager activityManager;
    private float ratio;

    public MemoryCacheParamsSupplier(Context context, float memoryCacheRatio) {
        ratio = memoryCacheRatio;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Heaps under 32 MB get 4 MB and heaps under 64 MB get 6 MB. Below Honeycomb the limit is 8
     * MB; otherwise it is heap times ratio, so a 256 MB class with ratio 0.25 gives 67,108,864
     * bytes.
     */
    private int computeMemoryCacheSize() {
        int minMax = Math.min(activityManager.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);
        int maxCacheSize = MAX_CACHE_SIZE_BYTES;

        // < 32M : 4M, [32M, 64M): 6M, [64M, ∞): memoryCacheRatio
        if (minMax < 32 * 1024 * 1024) {
            maxCacheSize = (4 * 1024 * 1024);
        } else if (minMax < 64 * 1024 * 1024) {
            maxCacheSize = (6 * 1024 * 1024);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            maxCacheSize = (8 * 1024 * 1024);
        } else {
            maxCacheSize = Math.round(minMax * ratio);
        }

        return maxCacheSize;
    }

    /**
     * The size is recomputed on every get, so each read of the supplier derives it again from the
     * heap class.
     */
    @Override
    public MemoryCacheParams get() {
        return new MemoryCacheParams(computeMemoryCacheSize(),
                MAX_ITEMS_IN_CACHE,
                MAX_EVICTION_QUEUE_SIZE,
                Integer.MAX_VALUE,
                MAX_CACHED_ENTRY_SIZE);
    }
}
