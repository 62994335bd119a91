/*
 * Holds what was recorded for one try of a request: its statistics entity, IP, fallback and retry
 * markers, three timeouts, connection type, net level and forwarding type.
 * NetworkPerformanceEntity creates these records, fills their package-private fields and reads
 * them back.
 */
package org.velreren.net.performance;

import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

public class AttemptRecord {

    /**
     * Shared default returned by NetworkPerformanceEntity when no attempt exists or an index is
     * out of range, so callers never get null.
     */
    public static final AttemptRecord EMPTY = new AttemptRecord();
    //此次请求的统计信息
    StatisticsEntity statisticsEntity = StatisticsEntity.EMPTY;
    //此次请求的ip地址
    String ip = "-1";
    //is req fallback?
    int fallback = 0;
    int retryTime = 0;
    int connectTimeout = -1;
    int readTimeout = -1;
    int writeTimeout = -1;
    int connectType = 0;
    int netLevel = 9999;
    int originalNetLevel = 9999;
    int reqFwdType = -1;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getFallback() {
        return fallback;
    }

    public int getConnectType() {
        return connectType;
    }

    public int getNetLevel() {
        return netLevel;
    }

    public StatisticsEntity getStatisticsEntity() {
        return statisticsEntity.mergeComplexEntity();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getReqFwdType() {
        return reqFwdType;
    }
    public int getRetryTime() {
        return retryTime;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

}
