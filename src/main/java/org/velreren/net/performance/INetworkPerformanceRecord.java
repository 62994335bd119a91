/*
 * Recording contract for one request. It has setters for ids, timeouts, thread counts, headers and
 * bodies, and paired start and end markers for the send, interceptor, queue, parse and deliver
 * phases. It also has a hook that attaches a StatisticsEntity. Many setters take a retryTime
 * argument ahead of the value; addRetryEntity returns an int and getEntity exposes the accumulated
 * NetworkPerformanceEntity.
 */
package org.velreren.net.performance;

import java.util.Map;

import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

public interface INetworkPerformanceRecord {

    void setRequestId(int id);

    void queueSize(int size);

    void setSync(int sync);

    void setReadTimeout(int retryTime, int timeout);

    void setWriteTimeout(int retryTime, int timeout);

    void setConnectTimeout(int retryTime, int timeout);

    void setErrno(int errno);

    void recordNano(long time);

    void setReqFwdType(int retryTime, int fwdType);

    void setRetryTime(int time);

    void fromCached(boolean cached);

    void setUrl(String url);

    void bizSendStart();

    void bizSendEnd();

    /**
     * Overload of bizSendEnd that also receives the exception that ended the send.
     */
    void bizSendEnd(Exception exp);

    void interceptorStart();

    void interceptorEnd();

    void queueStart();

    void queueEnd();

    void parseStart();

    void parseEnd();

    void deliverStart();

    void deliverError(Exception exp);

    void deliverEnd();

    void duplicated(boolean flag);

    void initTime(long initTime);

    void setSessionId(String sessionId);

    /**
     * Arguments bind by position only, so implementations receive connect, read and write
     * timeouts, then retryEach, in this order.
     */
    void updateTimeoutPolicy(int connectTO, int readTO, int writeTO, int retryEach);

    void setCompressGet(boolean compress);

    void setAresPingBack(boolean pingBack);

    void setFallback(int retryTime);

    void setCurrentThread(int currentThreadCount);

    void setMaxThread(int maxThreadCount);

    void setActiveThread(int activeThreadCount);

    void setResponseHeaders(int retryTime, Map<String, String> headers);

    void setResponseBody(int retryTime, String body);

    void setRequestHeaders(int retryTime, Map<String, String> headers);

    void setRequestBody(int retryTime, String body);

    void recordReqSn(long reqSn);

    void setNetStatus(String status);

    void setEnableAresLongConnect(boolean enableAresPingBack);

    void setRlmt(String rlmt);

    void okhttpStatisticsEntity(StatisticsEntity statisticsEntity);

    /**
     * Deprecated; setOriginalNetLevel takes the same retryTime and level pair.
     */
    @Deprecated
    void setNetLevel(int retryTime, int netLevel);

    void setOriginalNetLevel(int retryTime, int netLevel);

    void onHttpRequestStart(int netLevel, int retryTime);

    /**
     * Pairs with onHttpRequestStart, taking the same netLevel and retryTime plus a boolean.
     */
    void onHttpRequestEnd(int netLevel, int retryTime, boolean last);

    int addRetryEntity();

    NetworkPerformanceEntity getEntity();
}
