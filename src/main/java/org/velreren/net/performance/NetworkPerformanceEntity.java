/*
 * Collects the performance data of one request: request-wide stage timestamps and flags, plus a
 * list of AttemptRecord entries, one per try. Getters come in three kinds: plain fields for the
 * whole request, "last" getters that read the final attempt, and "At" getters that read an attempt
 * by index. An empty list or a bad index yields the shared EMPTY records, and an empty host, path
 * or query in the statistics falls back to the Uri. Per-attempt setters need an index that
 * addAttempt has already created; otherwise they only log. Fields are package-private and are
 * written directly by the recorder in this package.
 */
package org.velreren.net.performance;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.net.Logger2;
import org.velreren.net.httpengine.eventlistener.RequestParams2;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;

public class NetworkPerformanceEntity {
    boolean aresLongConnect = false;
    String url = null;
    /**
     * Set from SystemClock.elapsedRealtime; getBizSendDuration subtracts from this one, not from
     * the wall-clock start.
     */
    long bizSendStartElapsed = 0;
    /**
     * Wall-clock start from System.currentTimeMillis, kept for absolute time, not for duration
     * math.
     */
    long bizSendStartWall = 0;
    long bizSendEndTime = 0;
    /**
     * Stage timestamps below come from SystemClock.elapsedRealtime; 0 means the stage was never
     * stamped, which the duration getters check for.
     */
    long queueStartTime = 0;
    long queueEndTime = 0;
    long interceptorStartTime = 0;
    long interceptorEndTime = 0;
    long parseStartTime = 0;
    long parseEndTime = 0;
    long deliverStartTime = 0;
    long deliverEndTime = 0;
    /**
     * Becomes 1 or 0 at bizSendEnd, from the request's own flag.
     */
    int bizSendFlag = 0x00;
    /**
     * Request-level exception; getException prefers it over the last attempt's exception, and
     * isSuccess needs both to be null.
     */
    Exception error = null;
    boolean reusedConnection;
    boolean duplicated = false;
    boolean fromCached = false;
    int queueSize = 0;
    long initTime = 0;
    long reqSn = 0;
    long nano = 0;
    String network = null;
    long adjStandardTime = 0;
    int sync = 0;
    int requestId = 0;
    String sessionId = null;
    /**
     * One record per try, indexed by the value addAttempt returned; capped at 16 entries.
     */
    List<AttemptRecord> attempts = new ArrayList<>();
    int maxThread = 0;
    int currentThread = 0;
    int activeThread = 0;
    String netStatusStart = null;
    String netStatusEnd = null;
    //用于存储异常code
    int errno = 0;
    /**
     * Must be non-null: the host, path, query and uri string getters dereference it without a
     * check.
     */
    Uri uri = null;

    boolean aresPingBack = false;
    boolean compressGet = false;
    String rlmt = "";

    public NetworkPerformanceEntity(Uri uri) {
        this.uri = uri;
    }


    ///////////////////////////////////////////////////////////////////////////
	/* first request record start */
    ///////////////////////////////////////////////////////////////////////////

    public String getHost() {
        // Always the Uri host, even after a retry changed hosts; getLastHost and getHostAt prefer
        // the statistics host.
        return uri.getHost();
    }

    public String getPath() {
        return uri.getPath();
    }

    public long getInitTime() {
        return initTime;
    }

    public long getStatisticsStart() {
        // Reads the last attempt; with no attempts this is the field of StatisticsEntity.EMPTY.
        return getLastStatisticsEntity().startTime;
    }

    public long getStatisticsEnd() {
        return getLastStatisticsEntity().endTime;
    }

    public long getQueueStart() {
        return queueStartTime;
    }

    public long getQueueEnd() {
        return queueEndTime;
    }

    public long getInterceptorStart() {
        return interceptorStartTime;
    }

    public long getInterceptorEnd() {
        return interceptorEndTime;
    }

    public long getParseStart() {
        return parseStartTime;
    }

    public long getParseEnd() {
        return parseEndTime;
    }

    public long getDeliverStart() {
        return deliverStartTime;
    }

    public long getDeliverEnd() {
        return deliverEndTime;
    }

    public long getBizSendStartElapsed() {
        return bizSendStartElapsed;
    }

    public long getBizSendStartWall() {
        return bizSendStartWall;
    }

    public long getBizSendEnd() {
        return bizSendEndTime;
    }

    public int getBizSendFlag() {
        return bizSendFlag;
    }

    ///////////////////////////////////////////////////////////////////////////
	/* first request record end */
    ///////////////////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////////////////
	/* last entity record start */
    ///////////////////////////////////////////////////////////////////////////


    public String getNetwork() {
        return network;
    }

    public String getUrl() {
        return url;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public String getUriString() {
        return uri.toString();
    }

    public String getRequestPath() {
        StatisticsEntity entity = getLastStatisticsEntity();
        // An empty or null path in the last statistics falls back to the Uri path, so a request
        // with no attempts still reports its path.
        if (TextUtils.isEmpty(entity.path)) {
            return uri.getPath();
        }
        return entity.path;
    }

    public String getRequestQuery() {
        StatisticsEntity entity = getLastStatisticsEntity();
        if (TextUtils.isEmpty(entity.requestQuery)) {
            return uri.getQuery();
        }
        return entity.requestQuery;
    }

    @Deprecated
    public String getHostAtLegacy(int retryTimes) {
        // Same result as getHostAt for the same index.
        return getHostAt(retryTimes);
    }

    public int getConnectTimeout() {
        // Timeout getters read the last attempt; with none they return AttemptRecord.EMPTY's
        // default of -1.
        return getLastAttempt().connectTimeout;
    }

    public int getReadTimeout() {
        return getLastAttempt().readTimeout;
    }

    public int getWriteTimeout() {
        return getLastAttempt().writeTimeout;
    }


    public int getConnectType() {
        return getLastAttempt().connectType;
    }

    public int getNetLevel() {
        return getLastAttempt().netLevel;
    }

    public int getOriginalNetLevel() {
        return getLastAttempt().originalNetLevel;
    }


    public int getReqFwdType() {
        return getLastAttempt().reqFwdType;
    }

    public int getSync() {
        return sync;
    }

    public int getMaxThread() {
        return maxThread;
    }

    public int getCurrentThread() {
        return currentThread;
    }

    public int getActiveThread() {
        return activeThread;
    }

    public String getNetStatusStart() {
        return netStatusStart;
    }

    public String getNetStatusEnd() {
        return netStatusEnd;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isDuplicated() {
        return duplicated;
    }

    public boolean isFromCached() {
        return fromCached;
    }

    public long getReqSn() {
        return reqSn;
    }

    public long getNano() {
        return nano;
    }

    public long getAdjStandardTime() {
        return adjStandardTime;
    }

    public Exception getException() {
        // The request-level error wins; otherwise the last attempt's exception is used.
        if (this.error != null) {
            return this.error;
        }
        return getLastError();
    }

    ///////////////////////////////////////////////////////////////////////////
	/* last entity record end */
    ///////////////////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////////////////
	/* original entity at index start */
    ///////////////////////////////////////////////////////////////////////////

    public String getStackTraceAt(int retryTimes) {
        String str = "";
        // A negative index means the whole request, so getException is traced instead of one
        // attempt.
        if (retryTimes >= 0) {
            str = Log.getStackTraceString(getErrorAt(retryTimes));
        } else {
            str = Log.getStackTraceString(getException());
        }
        // Trace text is cut to its first 1024 characters; shorter text is returned unchanged.
        if (str.length() > 1024) {
            str = str.substring(0, 1024);
        }
        return str;
    }

    private Exception getErrorAt(int retryTimes) {
        // An out-of-range index reads the exception of StatisticsEntity.EMPTY through the EMPTY
        // attempt.
        return getStatisticsAt(retryTimes).exception;
    }

    public boolean isSuccessAt(int retryTimes) {
        return getErrorAt(retryTimes) == null;
    }

    public int getFallbackAt(int retryTimes) {
        return getAttempt(retryTimes).fallback;
    }

    public int getConnectTypeAt(int retryTimes) {
        return getAttempt(retryTimes).connectType;
    }

    public int getNetLevelAt(int retryTimes) {
        return getAttempt(retryTimes).netLevel;
    }

    public int getReqFwdTypeAt(int retryTimes) {
        return getAttempt(retryTimes).reqFwdType;
    }

    public StatisticsEntity getStatisticsAt(int retryTimes) {
        AttemptRecord e = getAttempt(retryTimes);
        // getAttempt already maps bad indexes to AttemptRecord.EMPTY, whose statisticsEntity
        // starts as StatisticsEntity.EMPTY.
        return e == null ? StatisticsEntity.EMPTY : e.statisticsEntity;
    }

    public String getRequestPathAt(int retryTimes) {
        StatisticsEntity entity = getStatisticsAt(retryTimes);
        if (TextUtils.isEmpty(entity.path)) {
            return uri.getPath();
        }
        return entity.path;
    }

    public String getRequestQueryAt(int retryTimes) {
        StatisticsEntity entity = getStatisticsAt(retryTimes);
        if (TextUtils.isEmpty(entity.requestQuery)) {
            return uri.getQuery();
        }
        return entity.requestQuery;
    }

    public String getHostAt(int retryTimes) {
        // Per-attempt host from the statistics, or the Uri host when that attempt recorded none.
        StatisticsEntity entity = getStatisticsAt(retryTimes);
        if (TextUtils.isEmpty(entity.hostName)) {
            return uri.getHost();
        }
        return entity.hostName;
    }
    ///////////////////////////////////////////////////////////////////////////
	/* original entity at index end */
    ///////////////////////////////////////////////////////////////////////////

    public String getHostIp() {
        // Server IP from the last statistics entity, separate from getIp, which reads the
        // attempt's own ip field (default "-1").
        return getLastStatisticsEntity().serverIp;
    }

    public String getIp() {
        return getLastAttempt().ip;
    }

    public String getRlmt() {
        return rlmt;
    }

    public int getFallback() {
        return getLastAttempt().fallback;
    }

    public int getRetryTime() {
        // The last attempt's retryTime field, written only by setRetryTime; 0 when unset or when
        // there are no attempts.
        return getLastAttempt().retryTime;
    }

    public Exception getLastError() {
        return getLastStatisticsEntity().exception;
    }

    public boolean isSuccess() {
        // Fails if either the request-level error or the last attempt's exception is set.
        return error == null && getLastError() == null;
    }

    public int getErrno() {
        return errno;
    }



    public void setInitTime(long time) {
        initTime = time;
    }

    public void setRequestId(int id) {
        this.requestId = id;
    }


    public void setAdjStandardTime(long time) {
        adjStandardTime = time;
    }

    public void setNetwork(String network) {
        this.network = network;
    }


    public void setConnectTimeout(int retryTime, int connectTimeout) {
        // retryTime is the index from addAttempt; an index at or past the list size is logged and
        // dropped.
        if (attempts != null && attempts.size() > retryTime) {
            attempts.get(retryTime).connectTimeout = connectTimeout;
        } else {
            Logger2.d("error to setConnectTimeout");
        }
    }

    public void setReadTimeout(int retryTime, int readTimeout) {
        if (attempts != null && attempts.size() > retryTime) {
            attempts.get(retryTime).readTimeout = readTimeout;
        } else {
            Logger2.d("error to setReadTimeout");
        }
    }

    public void setWriteTimeout(int retryTime,int writeTimeout) {
        if (attempts != null && attempts.size() > retryTime) {
            attempts.get(retryTime).writeTimeout = writeTimeout;
        } else {
            Logger2.d("error to setWriteTimeout");
        }
    }


    public void setRequestBody(int retryTime, String requestBody) {
        if (attempts != null && attempts.size() > retryTime) {
            // The body is stored in requestParams.url; when the attempt's statistics have no
            // params, nothing is written and nothing is logged.
            RequestParams2 param = attempts.get(retryTime).statisticsEntity.requestParams;
            if (param != null) {
                param.url = requestBody;
            }
        } else {
            Logger2.d("errno to setRequestBody");
        }
    }

    public void setRequestHeaders(int retryTime, Map<String, String> requestHeaders) {
        if (attempts != null && attempts.size() > retryTime) {
            RequestParams2 params = attempts.get(retryTime).statisticsEntity.requestParams;
            if (params != null) {
                params.headers = requestHeaders;
            }
        } else {
            Logger2.d("errno to setRequestHeaders");
        }
    }

    public void setResponseBody(int retryTime, String responseBody) {
        if (attempts != null && attempts.size() > retryTime) {
            RequestParams2 params = attempts.get(retryTime).statisticsEntity.requestParams;
            if (params != null) {
                params.responseBody = responseBody;
            }
        } else {
            Logger2.d("errno to setResponseBody");
        }
    }

    public void setResponseHeaders(int retryTime, Map<String, String> responseHeaders) {
        if (attempts != null && attempts.size() > retryTime) {
            RequestParams2 params = attempts.get(retryTime).statisticsEntity.requestParams;
            if (params != null) {
                // Response headers are stored in requestParams.params.
                params.params = responseHeaders;
            }
        } else {
            Logger2.d("errno to setResponseHeaders");
        }
    }


    public void setConnectType(int connectType) {
        // Cached responses keep their last attempt untouched; only the newest attempt is changed
        // otherwise.
        if (fromCached) {
            Logger2.i("url = %s from cache, ignore lastRequest", url);
            return;
        }
        if (attempts != null && attempts.size() != 0) {
            attempts.get(attempts.size() - 1).connectType = connectType;
        } else {
            Logger2.d("error to setLastRequest");
        }
    }

    public void setRetryTime(int retryTime) {
        // Writes the index into that same attempt, so getRetryTime on the last attempt reports it;
        // negative values are rejected here.
        if (attempts != null && attempts.size() > retryTime && retryTime >= 0) {
            attempts.get(retryTime).retryTime = retryTime;
        } else {
            Logger2.d("error to setRetryTime");
        }
    }

    public void setFallback(int fallback) {
        // Always targets the newest attempt, unlike the indexed setters.
        if (attempts != null && attempts.size() != 0) {
            attempts.get(attempts.size() - 1).fallback = fallback;
        } else {
            Logger2.d("error to setFallback");
        }
    }

    public void setNetLevel(int retryTime, int netlevel) {
        if (attempts != null && attempts.size() > retryTime) {
            attempts.get(retryTime).netLevel = netlevel;
        } else {
            Logger2.d("errno to setNetLevel");
        }
    }

    public void setOriginalNetLevel(int retryTime, int netlevel) {
        if (attempts != null && attempts.size() > retryTime) {
            attempts.get(retryTime).originalNetLevel = netlevel;
        } else {
            Logger2.d("errno to setOriginalNetLevel");
        }
    }

    public void setReqFwdType(int retryTime, int ggtype) {
        if (attempts != null && attempts.size() > retryTime) {
            attempts.get(retryTime).reqFwdType = ggtype;
        } else {
            Logger2.d("error to setFallback");
        }
    }

    public void setStatisticsEntity(StatisticsEntity entity) {
        if (attempts != null && attempts.size() != 0) {
            // Replaces the newest attempt's statistics, so addAttempt must run first for the data
            // to be kept.
            attempts.get(attempts.size() - 1).statisticsEntity = entity;
        } else {
            Logger2.d("error to setOkHttpStatisticsEntity");
        }
    }

    public boolean isAresLongConnect() {
        return aresLongConnect;
    }

    public int addAttempt() {
        if (attempts == null) {
            attempts = new ArrayList<>();
        }
        // The check runs before adding: calls 1 to 16 return indexes 0 to 15, and the 17th returns
        // -1 with nothing added.
        if (attempts.size() > 15) {
            return -1;
        }
        AttemptRecord entity = new AttemptRecord();
        attempts.add(entity);
        //返回本次记录在队列中的index
        return attempts.size() - 1;
    }

    public int getPrimaryCode() {
        return getLastStatisticsEntity().primaryCode;
    }

    public int getSecondaryCode() {
        return getLastStatisticsEntity().secondaryCode;
    }


    public String getStatisticsInfo() {
        return getLastStatisticsEntity().statisticsInfo;
    }


    public String getLastHost() {
        StatisticsEntity entity = getLastStatisticsEntity();
        if (TextUtils.isEmpty(entity.hostName)) {
            return uri.getHost();
        }
        return entity.hostName;
    }



    public String getJoinedStatistics() {
        // No attempts gives an empty string rather than null.
        if (attempts == null || attempts.size() == 0) {
            return "";
        }
        int idx = 0;
        StringBuilder sbd = new StringBuilder();
        for (AttemptRecord entity : attempts) {
            if (entity.statisticsEntity != null && !TextUtils.isEmpty(entity.statisticsEntity.statisticsInfo)) {
                // idx counts every attempt, including those skipped for empty info, so the comma
                // depends on the attempt's position; for two attempts with info "a" and "b" the
                // result is "a,b".
                if (idx != 0) {
                    sbd.append(",");
                }
                sbd.append(entity.statisticsEntity.statisticsInfo);
            }
            ++idx;
        }
        return sbd.toString();
    }

    public AttemptRecord getLastAttempt() {
        // With no attempts, the shared EMPTY record is returned instead of null.
        if (attempts == null || attempts.isEmpty()) {
            return AttemptRecord.EMPTY;
        }
        return attempts.get(attempts.size() - 1);
    }

    public StatisticsEntity getLastStatisticsEntity() {
        if (attempts == null || attempts.isEmpty()) {
            return StatisticsEntity.EMPTY;
        }
        return attempts.get(attempts.size() - 1).statisticsEntity;
    }

    public AttemptRecord getAttempt(int index) {
        // Negative or too-large indexes both map to EMPTY, so the "At" getters never throw on a
        // bad index.
        if (attempts == null || index >= attempts.size() || index < 0) {
            return AttemptRecord.EMPTY;
        }
        return attempts.get(index);
    }

    public void setCompressGet(boolean compress) {
        this.compressGet = compress;
    }

    public boolean isCompressGet() {
        return compressGet;
    }

    public void setAresPingBack(boolean useAresPingBack) {
        aresPingBack = useAresPingBack;
    }

    public boolean isAresPingBack() {
        return aresPingBack;
    }

    public boolean isReusedConnection() {
        return reusedConnection;
    }

    public long getDeliverDuration() {
        // Returns 0 unless both ends were stamped; for example, start 1200 and end 1500 gives 300.
        if (deliverEndTime > 0 && deliverStartTime > 0) {
            return deliverEndTime - deliverStartTime;
        }
        return 0;
    }

    public long getInterceptorDuration() {
        // Computed without the zero checks used by the other duration getters.
        return interceptorEndTime - interceptorStartTime;
    }

    public long getQueueDuration() {
        if (queueEndTime > 0 && queueStartTime > 0) {
            return queueEndTime - queueStartTime;
        }
        return 0;
    }

    public long getParseDuration() {
        if (parseEndTime > 0 && parseStartTime > 0) {
            return parseEndTime - parseStartTime;
        }
        return 0;
    }

    public long getBizSendDuration() {
        // Both ends use the elapsed clock; for example, a start of 1000 and an end of 1250 gives
        // 250.
        if (bizSendEndTime <= 0) { // defensive
            return 0;
        }
        return bizSendEndTime - bizSendStartElapsed;
    }
}
