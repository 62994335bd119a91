/*
 * Maps the INetworkPerformanceRecord calls made during one request onto a single
 * NetworkPerformanceEntity, stamping stages with SystemClock.elapsedRealtime and passing
 * per-attempt values to the entity's indexed setters. addRetryEntity creates each attempt, and its
 * returned index is the retryTime that the per-attempt setters and the start/end hooks expect.
 * onHttpRequestStart and onHttpRequestEnd wrap each try and pass the entity or the request to the
 * callback, according to the extra interfaces it implements. bizSendEnd finishes the request,
 * reports it through notifyRequestEnd and records the host as failed when the last attempt did not
 * succeed.
 */
package org.velreren.net.performance;

import android.os.SystemClock;

import java.util.Map;

import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.FailedHostRecorder;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;
import org.velreren.net.toolbox.NetworkUtils;
import org.velreren.net.toolbox.UrlUtils;

public class NetworkPerformanceRecorder implements INetworkPerformanceRecord {

	/**
	 * Created once in the constructor; this same object is returned by getEntity and passed to
	 * every callback.
	 */
	private NetworkPerformanceEntity entity;
	private INetworkPerformanceCallback callback;
	private Request request;

	/**
	 * request must be non-null, since its Uri is read right away.
	 */
	public NetworkPerformanceRecorder(Request request, INetworkPerformanceCallback callback) {
		this.request = request;
		this.callback = callback;
		this.entity = new NetworkPerformanceEntity(request.getUri());
	}

	@Override
	public void initTime(long time) {
		entity.initTime = time;
	}

	@Override
	public int addRetryEntity() {
		return entity.addAttempt();
	}

	@Override
	public void recordNano(long nano) {
		entity.nano = nano;
	}

	@Override
	public void recordReqSn(long reqSn) {
		entity.reqSn = reqSn;
	}

	@Override
	public void queueStart() {
		entity.queueStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void queueEnd() {
		entity.queueEndTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void bizSendStart() {
		entity.bizSendStartWall = System.currentTimeMillis();
		entity.bizSendStartElapsed = SystemClock.elapsedRealtime();
	}

	@Override
	public void bizSendEnd() {
		// Both bizSendEnd variants fill url, end time, flag and network before notifying, so the
		// callback sees final values.
		this.entity.url = UrlUtils.formatUrl(request.getUrl());
		this.entity.bizSendEndTime = SystemClock.elapsedRealtime();
		this.entity.bizSendFlag = request.isBizSendFlagSet() ? 1 : 0;
		this.entity.network = HttpManager.getInstance().getNetworkMonitor().getNetworkName();
		notifyRequestEnd();
	}

	@Override
	public void bizSendEnd(Exception e) {
		this.entity.url = UrlUtils.formatUrl(request.getUrl());
		this.entity.bizSendEndTime = SystemClock.elapsedRealtime();
		this.entity.bizSendFlag = request.isBizSendFlagSet() ? 1 : 0;
		// Setting the request-level error makes isSuccess false and getException return it, even
		// if the last attempt succeeded.
		this.entity.error = e;
		this.entity.network = HttpManager.getInstance().getNetworkMonitor().getNetworkName();
		notifyRequestEnd();
	}


	@Override
	public NetworkPerformanceEntity getEntity() {
		return entity;
	}


	@Override
	public void duplicated(boolean duplicated) {
		entity.duplicated = duplicated;
	}

	@Override
	public void fromCached(boolean cached) {
		entity.fromCached = cached;
	}

	@Override
	public void interceptorStart() {
		entity.interceptorStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void interceptorEnd() {
		entity.interceptorEndTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void parseStart() {
		entity.parseStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void parseEnd() {
		entity.parseEndTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void deliverStart() {
		entity.deliverStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void deliverEnd() {
		entity.deliverEndTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void deliverError(Exception exception) {
		// A failed delivery still stamps the end time, so getDeliverDuration covers it.
		entity.deliverEndTime = SystemClock.elapsedRealtime();
		entity.error = exception;
	}

	@Override
	public void queueSize(int size) {
		entity.queueSize = size;
	}


	@Override
	public void setNetStatus(String netStatusStart) {
		entity.netStatusStart = netStatusStart;
	}


	@Override
	public void setUrl(String url) {
		entity.url = url;
	}


	@Override
	public void setSync(int sync) {
		entity.sync = sync;
	}

	@Override
	public void setMaxThread(int maxThread) {
		entity.maxThread = maxThread;
	}

	@Override
	public void setCurrentThread(int currentThread) {
		entity.currentThread = currentThread;
	}

	@Override
	public void setActiveThread(int activeThread) {
		entity.activeThread = activeThread;
	}


	@Override
	public void setEnableAresLongConnect(boolean isEnabled) {
		entity.aresLongConnect = isEnabled;
	}

	@Override
	public void setRequestId(int id) {
		entity.requestId = id;
	}

	@Override
	public void setErrno(int errno) {
		entity.errno = errno;
	}

	@Override
	public void setRetryTime(int retryTime) {
		entity.setRetryTime(retryTime);
	}

	@Override
	public void setFallback(int fallback) {
		entity.setFallback(fallback);
	}

	@Override
	public void setRlmt(String rlmt) {
		entity.rlmt = rlmt;
	}

	@Override
	@Deprecated
	public void setNetLevel(int retryTime, int netlevel) {
		entity.setNetLevel(retryTime, netlevel);
	}

	@Override
	public void setOriginalNetLevel(int retryTime, int maxNetLevel) {
		entity.setOriginalNetLevel(retryTime, maxNetLevel);
	}

	@Override
	public void setConnectTimeout(int retryTime, int connectTimeout) {
		entity.setConnectTimeout(retryTime, connectTimeout);
	}

	@Override
	public void setReadTimeout(int retryTime, int readTimeout) {
		entity.setReadTimeout(retryTime, readTimeout);
	}

	@Override
	public void setWriteTimeout(int retryTime, int writeTimeout) {
		entity.setWriteTimeout(retryTime, writeTimeout);
	}

	@Override
	public void updateTimeoutPolicy(int connectTimeout, int readTimeout, int writeTimeout, int retryTime) {
		// retryTime comes last here but first in the entity's setters; all three timeouts go to
		// the same attempt.
		entity.setConnectTimeout(retryTime, connectTimeout);
		entity.setReadTimeout(retryTime, readTimeout);
		entity.setWriteTimeout(retryTime, writeTimeout);
	}

	@Override
	public void setReqFwdType(int retryTime, int reqType) {
		entity.setReqFwdType(retryTime, reqType);
	}

	@Override
	public void setRequestBody(int retryTime, String requestBody) {
		entity.setRequestBody(retryTime, requestBody);
	}

	@Override
	public void setRequestHeaders(int retryTime, Map<String, String> requestHeaders) {
		entity.setRequestHeaders(retryTime, requestHeaders);
	}

	@Override
	public void setResponseBody(int retryTime, String responseBody) {
		entity.setResponseBody(retryTime, responseBody);
	}

	@Override
	public void setResponseHeaders(int retryTime, Map<String, String> responseHeaders) {
		entity.setResponseHeaders(retryTime, responseHeaders);
	}


	@Override
	public void setSessionId(String sid) {
		entity.sessionId = sid;
	}

	@Override
	public void onHttpRequestStart(int requestId, int retryTime) {
		entity.requestId = requestId;
		// Overwrites any value from setNetStatus at the start of each try.
		entity.netStatusStart = NetworkUtils.getNetworkType(HttpManager.getInstance().getContext());
		if (callback instanceof IAPMNetworkMonitorCallback) {
			((IAPMNetworkMonitorCallback) callback).onHttpRequestStart(entity, retryTime);
		}
		if (callback instanceof IRequestHandler) {
			((IRequestHandler) callback).httpRequestPreHandle(request, retryTime);
		}
	}

	@Override
	public void onHttpRequestEnd(int requestId, int retryTime, boolean lastRequest) {
		entity.requestId = requestId;
		entity.netStatusEnd = NetworkUtils.getNetworkType(HttpManager.getInstance().getContext());
		if (callback instanceof IAPMNetworkMonitorCallback) {
			((IAPMNetworkMonitorCallback) callback).onHttpRequestEnd(entity, retryTime, lastRequest);
		}
		if (callback instanceof IRequestHandler) {
			((IRequestHandler) callback).httpRequestPostHandle(request, retryTime);
		}
		// Runs once per finished try, so each failed attempt's host is recorded.
		recordFailedHost(entity, retryTime);
	}

	@Override
	public void okhttpStatisticsEntity(StatisticsEntity okHttpStatisticsEntity) {
		// Statistics attach to the newest attempt, so addRetryEntity must come before this call.
		entity.reusedConnection = request.isReusedConnection();
		entity.setStatisticsEntity(okHttpStatisticsEntity);
	}

	@Override
	public void setAresPingBack(boolean isAresPingBack) {
		entity.setAresPingBack(isAresPingBack);
	}

	@Override
	public void setCompressGet(boolean compressGet) {
		entity.setCompressGet(compressGet);
	}

	private void notifyRequestEnd() {
		// Without a callback nothing is reported and no failed host is recorded.
		if (callback != null) {
			// Marks the newest attempt before reporting; the entity ignores this for cached
			// responses.
			entity.setConnectType(1);
			callback.onRequestEnd(entity);
			// Refreshed after onRequestEnd, so that callback still sees the value stamped by the
			// last onHttpRequestEnd.
			entity.netStatusEnd = NetworkUtils.getNetworkType(HttpManager.getInstance().getContext());

			if (callback instanceof IAPMNetworkMonitorCallback) {
				((IAPMNetworkMonitorCallback) callback).onHttpRequestEnd(entity, entity.getRetryTime(), true);
			}
			// 记录失败的host
			recordFailedHost(entity, entity.getRetryTime());
		}
	}

	/**
	 * 如果该次请求失败，记录失败的host及其fallback
	 */
	private void recordFailedHost(NetworkPerformanceEntity entity, int retryTime) {
		// Records nothing when the Uri has no host; an out-of-range index reads the EMPTY records.
		if (!entity.isSuccessAt(retryTime)
				&& entity.getHost() != null) {
			FailedHostRecorder.record(entity.getHost(), entity.getFallbackAt(retryTime));

		}
	}
}
