/*
 * Holds process-wide tuning values as static fields with getters and guarded setters: cache age,
 * flush and idle intervals, batch sizes and limit, maximum packet size, retry delay and a
 * last-update time. Each setter ignores a value outside its accepted range and keeps the previous
 * one. The day and minute setters convert their input to milliseconds, and the packet setter
 * converts kilobytes to bytes.
 */
package org.velreren.android.pingback.internal;

/**
 * Global Config.
 */
public final class PingbackConfig {
    private static final long secondMillis = 1000L;
    private static final long minuteMillis = 60 * secondMillis;
    private static final long hourMillis = 60 * minuteMillis;
    private static final long dayMillis = 24 * hourMillis;

    /**
     * A right shift by 2 divides by four: 3,600,000 >> 2 = 900,000 ms, which is 15 minutes.
     */
    private static final long quarterHourMillis = hourMillis >> 2;
    /**
     * 86,400,000 >> 1 = 43,200,000 ms, which is 12 hours.
     */
    private static final long halfDayMillis = dayMillis >> 1;
    private static final long weekMillis = 7 * dayMillis;

    private static final long defaultRetryMillis = 5 * minuteMillis;

    private static final int defaultBatchSize = 20;
    private static final int defaultMinBatch = defaultBatchSize;
    /**
     * 6 * 20 = 120 items.
     */
    private static final int defaultMaxBatch = 6 * defaultMinBatch;

    private static final int defaultPacketKb = 500;

    private static long maxCacheAge = weekMillis;

    private static long flushInterval = quarterHourMillis;

    private static long idleInterval = halfDayMillis;

    private static int minBatchSize = defaultMinBatch;
    private static int maxBatchSize = defaultMaxBatch;

    private static int batchLimit = defaultBatchSize;
    /**
     * 500 * 1024 = 512,000 bytes.
     */
    private static int maxPacketBytes = toBytes(defaultPacketKb);

    private static long retryDelayMillis = defaultRetryMillis;

    /**
     * Starts at 0 and changes only when setLastUpdate receives a positive value.
     */
    private static long lastUpdateMillis = 0;

    private PingbackConfig() {

    }

    public static long getRetryDelay() {
        return retryDelayMillis;
    }

    public static int getBatchLimit() {
        return batchLimit;
    }

    public static int getMaxPacketBytes() {
        return maxPacketBytes;
    }

    public static int getMinBatchSize() {
        return minBatchSize;
    }

    public static int getMaxBatchSize() {
        return maxBatchSize;
    }

    public static long getMaxCacheAge() {
        return maxCacheAge;
    }

    public static long getFlushInterval() {
        return flushInterval;
    }

    public static long getIdleInterval() {
        return idleInterval;
    }

    public static long getLastUpdate() {
        return lastUpdateMillis;
    }

    public static void setRetryDelay(long retryDelayMillis) {
        if (retryDelayMillis > 0) {
            PingbackConfig.retryDelayMillis = retryDelayMillis;
        }
    }

    public static void setBatchLimit(int batchLimit) {
        // Only 2 or more is accepted; 1, 0 and negative values are ignored.
        if (batchLimit > 1) {
            PingbackConfig.batchLimit = batchLimit;
        }
    }

    public static void setMaxPacketKb(int maxPacketKb) {
        if (maxPacketKb > 0) {
            PingbackConfig.maxPacketBytes = toBytes(maxPacketKb);
        }
    }

    public static void setMinBatchSize(int minBatchSize) {
        // Only 2 or more is accepted, the same rule as setBatchLimit.
        if (minBatchSize > 1) {
            PingbackConfig.minBatchSize = minBatchSize;
        }
    }

    public static void setMaxBatchSize(int maxBatchSize) {
        // Any positive value is accepted, and it is not compared with minBatchSize.
        if (maxBatchSize > 0) {
            PingbackConfig.maxBatchSize = maxBatchSize;
        }
    }

    public static void setMaxCacheDays(int maxCacheDays) {
        if (maxCacheDays > 0) {
            // The int is promoted to long because dayMillis is long, so 30 days gives 30 *
            // 86,400,000 = 2,592,000,000 ms without int overflow.
            PingbackConfig.maxCacheAge = maxCacheDays * dayMillis;
        }
    }

    public static void setFlushMinutes(int flushMinutes) {
        if (flushMinutes > 0) {
            // The product is computed as a long, so 90 minutes gives 90 * 60,000 = 5,400,000 ms.
            PingbackConfig.flushInterval = flushMinutes * minuteMillis;
        }
    }

    public static void setIdleMinutes(int idleMinutes) {
        if (idleMinutes > 0) {
            PingbackConfig.idleInterval = idleMinutes * minuteMillis;
        }
    }

    public static void setLastUpdate(long lastUpdateMillis) {
        if (lastUpdateMillis > 0) {
            PingbackConfig.lastUpdateMillis = lastUpdateMillis;
        }
    }

    private static int toBytes(int kb) {
        // This is int arithmetic: 500 gives 512,000, but any input above 2,097,151 wraps around
        // past Integer.MAX_VALUE.
        return kb * 1024;
    }
}
