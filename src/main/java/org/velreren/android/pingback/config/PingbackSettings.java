package org.velreren.android.pingback.config;

import android.content.Context;

import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.logger.PingbackLogger;

/**
 * Pingback模块公开设置类
 */
@SuppressWarnings("unused")
public class PingbackSettings {

    private PingbackSettings() {

    }

    /**
     * Passed to PingbackLogger.setDebug.
     */
    public static void setLogEnabled(boolean logEnabled) {
        PingbackLogger.setDebug(logEnabled);
    }

    /**
     * 设置Pingback缓存有效期
     *
     * @param cacheDuration 缓存最大时长
     */
    public static void setCacheDuration(long cacheDuration) {
        // The value goes to PingbackConfig.setMaxCacheDays, in days: the age past which stored
        // pingbacks are dropped as stale.
        PingbackConfig.setMaxCacheDays((int) cacheDuration);
    }

    /**
     * 设置批量操作时的批大小
     *
     * @param batchSize 每次处理的批大小
     */
    public static void setBatchSize(int batchSize) {
        PingbackConfig.setBatchLimit(batchSize);
    }

    /**
     * 设置Pingback发送失败后的最大重试次数
     *
     * @param retryCount 重试次数
     */
    public static void setRetryCount(int retryCount) {
        // The value goes to PingbackConfig.setMinBatchSize, the batch size of instant sends; the
        // module has no global retry count, each pingback carries its own (Pingback.enableRetry).
        PingbackConfig.setMinBatchSize(retryCount);
    }

    /**
     * 设置Pingback发送超时时间
     *
     * @param timeout 超时时间
     */
    public static void setTimeout(int timeout) {
        // The value goes to PingbackConfig.setMaxBatchSize, which nothing reads; the module has
        // no send timeout.
        PingbackConfig.setMaxBatchSize(timeout);
    }

    /**
     * 设置Pingback自动Flush时间间隔
     *
     * @param flushInterval 时间间隔
     */
    public static void setFlushInterval(int flushInterval) {
        // The value goes to PingbackConfig.setFlushMinutes, in minutes.
        PingbackConfig.setFlushMinutes(flushInterval);
    }

    @Deprecated
    public static void setLegacyFlushInterval(Context context, int flushInternal) {
        setFlushInterval(flushInternal);
    }

    @Deprecated
    public static void setLegacyRetryCount(Context context, int retryCount) {
        // As in setRetryCount, the value goes to PingbackConfig.setMinBatchSize.
        PingbackConfig.setMinBatchSize(retryCount);
    }

    /**
     * 设置Pingback最大缓存队列大小
     *
     * @param maxQueueSize 缓存队列最大长度
     */
    public static void setMaxQueueSize(int maxQueueSize) {
        // The value goes to PingbackConfig.setMaxBatchSize, which nothing reads; no store limits
        // the count of pingbacks it keeps.
        PingbackConfig.setMaxBatchSize(maxQueueSize);
    }

    /**
     * 设置Pingback本地存储最大可用空间
     *
     * @param maxStorage 最大可用空间
     */
    public static void setMaxStorage(int maxStorage) {
        // The value goes to PingbackConfig.setMaxPacketKb, in KB, which nothing reads; no store
        // limits its size.
        PingbackConfig.setMaxPacketKb(maxStorage);
    }

    /**
     * 设置Pingback发送优先级
     *
     * @param priority 发送优先级
     */
    public static void setPriority(int priority) {
        // The value goes to PingbackConfig.setIdleMinutes, which nothing reads; the module has no
        // global send priority, each pingback carries its own (Pingback.setHighPriority).
        PingbackConfig.setIdleMinutes(priority);
    }

    /**
     * 设置Pingback会话过期时间
     *
     * @param sessionTimeout 时间间隔
     */
    public static void setSessionTimeout(long sessionTimeout) {
        // The value goes to PingbackConfig.setLastUpdate, which PingbackManagerImpl.start takes as
        // a delay in ms before its start work; the module has no session timeout.
        PingbackConfig.setLastUpdate(sessionTimeout);
    }

}
