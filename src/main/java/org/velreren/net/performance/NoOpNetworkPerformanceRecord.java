/*
 * Implements INetworkPerformanceRecord by doing nothing: every void method has an empty body and
 * ignores its arguments, addRetryEntity always returns 0 and getEntity always returns null. No
 * state is kept, so calls can be made in any order and any number of times. Code that reads
 * getEntity from this record must cope with null.
 */
package org.velreren.net.performance;

import java.util.Map;

import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

public class NoOpNetworkPerformanceRecord implements INetworkPerformanceRecord {
    @Override
    public void setRequestId(int id) {

    }

    @Override
    public void queueSize(int size) {

    }

    @Override
    public void setSync(int sync) {

    }

    @Override
    public void setReadTimeout(int retryTime, int timeout) {

    }

    @Override
    public void setWriteTimeout(int retryTime, int timeout) {

    }

    @Override
    public void setConnectTimeout(int retryTime, int timeout) {

    }

    @Override
    public void setErrno(int errno) {

    }

    @Override
    public void recordNano(long time) {

    }

    @Override
    public void setReqFwdType(int retryTime, int retFwdType) {

    }

    @Override
    public void setRetryTime(int time) {

    }

    @Override
    public void fromCached(boolean cached) {

    }

    @Override
    public void setUrl(String url) {

    }

    @Override
    public void bizSendStart() {

    }

    @Override
    public void bizSendEnd() {

    }

    /**
     * The exception is discarded, not rethrown, so errors reported here have no effect.
     */
    @Override
    public void bizSendEnd(Exception exp) {

    }

    @Override
    public void interceptorStart() {

    }

    @Override
    public void interceptorEnd() {

    }

    @Override
    public void queueStart() {

    }

    @Override
    public void queueEnd() {

    }

    @Override
    public void parseStart() {

    }

    @Override
    public void parseEnd() {

    }

    @Override
    public void deliverStart() {

    }

    /**
     * Like bizSendEnd(Exception), the error is dropped and execution continues normally.
     */
    @Override
    public void deliverError(Exception error) {

    }

    @Override
    public void deliverEnd() {

    }

    @Override
    public void duplicated(boolean flag) {

    }

    @Override
    public void initTime(long initTime) {

    }

    /**
     * The StatisticsEntity is neither read nor kept, so no merge or copy of it happens.
     */
    @Override
    public void okhttpStatisticsEntity(StatisticsEntity statisticsEntity) {

    }

    @Override
    public void setSessionId(String uuid) {

    }

    /**
     * Values arrive in the interface's order (connect, read and write timeouts, then retryEach),
     * whatever the parameter names here say.
     */
    @Override
    public void updateTimeoutPolicy(int retryCount, int connectTimeOutMs, int readTimeOutMs, int backoffMultiplier) {

    }

    @Override
    public void setCompressGet(boolean compressGet) {

    }

    @Override
    public void setAresPingBack(boolean pingback) {

    }

    @Override
    public void setFallback(int retry) {

    }

    @Override
    public void setCurrentThread(int count) {

    }

    @Override
    public void setMaxThread(int maxThread) {

    }

    @Override
    public void setActiveThread(int activeCount) {

    }

    /**
     * The map is never touched, so null or empty headers are accepted without error.
     */
    @Override
    public void setResponseHeaders(int retryTime, Map<String, String> responseHeader) {

    }

    @Override
    public void setResponseBody(int retryTime, String responseBody) {

    }

    @Override
    public void setRequestHeaders(int retryTime, Map<String, String> requestHeader) {

    }

    @Override
    public void setRequestBody(int retryTime, String requestBody) {

    }

    @Override
    public void recordReqSn(long reqSN) {

    }

    @Override
    public void setNetStatus(String netStatus) {

    }

    @Override
    public void setEnableAresLongConnect(boolean enableAresLongConn) {

    }

    @Override
    public void setRlmt(String rlmt) {

    }

    /**
     * Kept only because the interface still declares it.
     */
    @Override
    @Deprecated
    public void setNetLevel(int retryTime, int level) {

    }

    @Override
    public void setOriginalNetLevel(int retryTime, int originalNetLevel) {

    }

    @Override
    public void onHttpRequestStart(int netLevel, int retryTime) {

    }

    @Override
    public void onHttpRequestEnd(int netLevel, int retryTime, boolean last) {

    }

    /**
     * Returns 0 on every call; no retry entity is created or counted.
     */
    @Override
    public int addRetryEntity() {
        return 0;
    }

    /**
     * No entity exists, so callers get null rather than an empty NetworkPerformanceEntity.
     */
    @Override
    public NetworkPerformanceEntity getEntity() {
        return null;
    }
}
