/*
 * Limits and sizes for threads, retries, batching and caching, plus a one-week span.
 */
package com.velreren.youxi.common.constants;

public class CacheConfig {
    public static final int THREAD_LIMIT = 10;
    public static final int RETRY_LIMIT = 10;
    public static final int BATCH_SIZE = 10;
    public static final int MAX_PAGE_COUNT = 2;
    public static final int MAX_ITEM_COUNT = 2;
    public static final int CACHE_SIZE = 1000;
    public static final int EXPIRE_SECONDS = 60;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 milliseconds.
     */
    public static final long WEEK_MS = 7 * 24L * 60 * 60 * 1000;
}
