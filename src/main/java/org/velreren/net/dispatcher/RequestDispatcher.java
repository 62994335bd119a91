package org.velreren.net.dispatcher;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLException;

import okhttp3.EventListener;

import org.velreren.net.Logger2;
import org.velreren.net.Request;
import org.velreren.net.d.NetworkResponse;
import org.velreren.net.d.ResponseMetrics;
import org.velreren.net.dispatcher.sendpolicy.BaseSendPolicy;
import org.velreren.net.dispatcher.sendpolicy.GatewayChecker;
import org.velreren.net.dns.DnsManager;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.HttpStack;
import org.velreren.net.httpengine.okhttp.GatewayConfig;
import org.velreren.net.httpengine.okhttp.OkHttpStack;
import org.velreren.net.httpengine.okhttp.RequestInfo;
import org.velreren.net.performance.INetworkPerformanceRecord;
import org.velreren.net.performance.ITraceIdGenerator;
import org.velreren.net.ratelimit.ForbiddenByRateLimitException;
import org.velreren.net.ratelimit.RateLimitManager;
import org.velreren.net.response.HttpResponse;
import org.velreren.net.weaknet.INetworkQualityManager;

/**
 * Sends a request through the HTTP stack, attempt after attempt as its retry policy allows, and
 * reads the response. Rate limit rules are checked first; the rlmt header of each response feeds
 * them. Server errors of the configured hosts are retried as often as configured per status.
 */
public class RequestDispatcher {
    /** Response header carrying rate limit commands. */
    static final String RLMT_HEADER = "rlmt";
    static final String TRACE_ID_HEADER = "traceid";
    /** errno values of the performance record. */
    static final int ERRNO_TIMEOUT = 1;
    static final int ERRNO_UNKNOWN_HOST = 2;
    static final int ERRNO_CONNECT = 3;
    static final int ERRNO_SSL = 4;
    static final int ERRNO_IO = 5;
    static final int ERRNO_HTTP_STATUS = 6;
    static final int ERRNO_RATE_LIMIT = 7;

    private final HttpStack httpStack;
    private HttpStack extraHttpStack;
    private final List<IHttpInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private INetworkQualityManager networkQualityManager;
    private boolean adaptWeakNet;
    private boolean requestSnNano;
    private volatile boolean aresLongConnect;
    private ITraceIdGenerator traceIdGenerator;
    private Set<String> serverErrorRetryHosts;
    private Map<Integer, Integer> serverErrorRetryTime;
    private RateLimitManager rateLimitManager;
    private GatewayChecker gatewayChecker;

    public RequestDispatcher(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    /** A second stack, such as another HTTP engine, that the host app can hand requests to. */
    public void setExtraHttpStack(HttpStack extraHttpStack) {
        this.extraHttpStack = extraHttpStack;
    }

    public DnsManager getDnsManager() {
        return httpStack instanceof OkHttpStack ? ((OkHttpStack) httpStack).getDns() : null;
    }

    public void setNetworkQualityManager(INetworkQualityManager manager, boolean adaptWeakNet) {
        this.networkQualityManager = manager;
        this.adaptWeakNet = adaptWeakNet;
    }

    public void setRequestSnNano(boolean requestSnNano) {
        this.requestSnNano = requestSnNano;
    }

    public boolean isAresLongConnect() {
        return aresLongConnect;
    }

    public void setAresLongConnect(boolean aresLongConnect) {
        this.aresLongConnect = aresLongConnect;
    }

    public void setTraceIdGenerator(ITraceIdGenerator traceIdGenerator) {
        this.traceIdGenerator = traceIdGenerator;
    }

    public void setServerErrorRetryHosts(Set<String> hosts) {
        this.serverErrorRetryHosts = hosts;
    }

    public void setServerErrorRetryTime(HashMap<Integer, Integer> retryTime) {
        this.serverErrorRetryTime = retryTime;
    }

    public void setRateLimitManager(RateLimitManager rateLimitManager) {
        this.rateLimitManager = rateLimitManager;
    }

    public void addInterceptors(List<IHttpInterceptor> list) {
        interceptors.addAll(list);
    }

    public void addInterceptor(IHttpInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public List<IHttpInterceptor> getInterceptors() {
        return new ArrayList<>(interceptors);
    }

    public void setEventListenerFactory(EventListener.Factory factory) {
        if (httpStack instanceof OkHttpStack) {
            ((OkHttpStack) httpStack).addEventListenerFactory(factory);
        }
    }

    public void setTimeouts(int connect, int read, int write) {
        if (httpStack instanceof OkHttpStack) {
            ((OkHttpStack) httpStack).updateTimeouts(connect, read, write);
        }
    }

    /** Starts watching whether a failing gateway works again. */
    public synchronized void start() {
        if (gatewayChecker == null && GatewayConfig.enabled) {
            gatewayChecker = new GatewayChecker();
        }
        if (gatewayChecker != null) {
            gatewayChecker.check();
        }
    }

    public NetworkResponse execute(Request<?> request) throws HttpException {
        INetworkPerformanceRecord record = request.getPerformanceRecord();
        record.interceptorStart();
        applyInterceptors(request);
        record.interceptorEnd();
        record.setEnableAresLongConnect(aresLongConnect);
        record.recordReqSn(requestSnNano ? System.nanoTime() : System.currentTimeMillis());
        if (rateLimitManager != null && !request.isSkipRateLimit()) {
            try {
                ResponseMetrics mock = rateLimitManager.checkRequest(request);
                if (mock != null) {
                    return readResponse(request, mock, 0);
                }
            } catch (ForbiddenByRateLimitException e) {
                request.setErrno(ERRNO_RATE_LIMIT);
                throw e;
            } catch (IOException e) {
                throw new HttpException(e);
            }
        }
        Map<String, String> extraHeaders = new HashMap<>();
        int serverErrorRetries = 0;
        while (true) {
            int attempt = record.addRetryEntity();
            BaseSendPolicy policy = request.getSendPolicy();
            record.updateTimeoutPolicy(policy.getConnectTimeout(), policy.getReadTimeout(), policy.getWriteTimeout(), attempt);
            if (adaptWeakNet && networkQualityManager != null) {
                record.setOriginalNetLevel(attempt, networkQualityManager.getNetLevel());
            }
            if (traceIdGenerator != null) {
                extraHeaders.put(TRACE_ID_HEADER, traceIdGenerator.generateTraceId());
            }
            record.onHttpRequestStart(request.getSequence(), attempt);
            long start = SystemClock.elapsedRealtime();
            HttpException failure;
            try {
                NetworkResponse response = readResponse(request,
                        httpStack.performRequest(request, extraHeaders), SystemClock.elapsedRealtime() - start);
                if (response.isSuccess() || response.statusCode == 304) {
                    request.getRetryPolicy().recordResult(true);
                    record.onHttpRequestEnd(request.getSequence(), attempt, true);
                    request.addMarker("response " + response.statusCode);
                    return response;
                }
                failure = new HttpException(response);
                if (retriesServerError(request, response.statusCode, serverErrorRetries)) {
                    serverErrorRetries++;
                    record.onHttpRequestEnd(request.getSequence(), attempt, false);
                    request.addMarker("retry server error " + response.statusCode);
                    continue;
                }
            } catch (IOException e) {
                failure = new HttpException(e);
            } catch (HttpException e) {
                failure = e;
            }
            failure.setNetworkTimeMs(SystemClock.elapsedRealtime() - start);
            request.setErrno(errnoOf(failure));
            boolean retry = !request.isCanceled() && request.getRetryPolicy().retry(request, failure);
            record.onHttpRequestEnd(request.getSequence(), attempt, !retry);
            request.addMarker("attempt " + attempt + " failed: " + failure.getMessage() + (retry ? ", retry" : ""));
            if (!retry) {
                if (GatewayConfig.enabled) {
                    start();
                }
                throw failure;
            }
        }
    }

    private boolean retriesServerError(Request<?> request, int statusCode, int done) {
        if (statusCode < 500 || serverErrorRetryHosts == null || serverErrorRetryTime == null
                || !serverErrorRetryHosts.contains(request.getHost())) {
            return false;
        }
        Integer times = serverErrorRetryTime.get(statusCode);
        return times != null && done < times;
    }

    /** The dispatcher's interceptors run in order, each seeing the URL the one before chose. */
    private void applyInterceptors(Request<?> request) {
        if (interceptors.isEmpty() || request.getRequestInterceptor() != null) {
            return;
        }
        final List<IHttpInterceptor> list = new ArrayList<>(interceptors);
        request.setRequestInterceptor(new IHttpInterceptor() {
            @Override
            public String modifyRequest(RequestInfo requestInfo) {
                String given = requestInfo.getUrl();
                String url = given;
                for (IHttpInterceptor interceptor : list) {
                    String changed = interceptor.modifyRequest(requestInfo);
                    if (changed != null && !changed.equalsIgnoreCase(requestInfo.getUrl())) {
                        url = changed;
                        requestInfo.setUrl(url);
                    }
                }
                // Given back, as the rebuilder tells a rewrite from the URL it handed in.
                requestInfo.setUrl(given);
                return url;
            }
        });
    }

    private NetworkResponse readResponse(Request<?> request, ResponseMetrics metrics, long timeMs) throws IOException {
        if (metrics instanceof HttpResponse) {
            HttpResponse mock = (HttpResponse) metrics;
            request.addMarker("mock response by rate limit");
            return new NetworkResponse(mock.statusCode, mock.data.getBytes(), metrics.responseHeaders,
                    false, timeMs, null, null, metrics.headerMap, mock.originUrl);
        }
        if (rateLimitManager != null && metrics.responseHeaders.get(RLMT_HEADER) != null) {
            rateLimitManager.submitRlmtData(request.getUri(), metrics.responseHeaders.get(RLMT_HEADER));
        }
        if (request.isStreamResponse() && metrics.statusCode >= 200 && metrics.statusCode < 300) {
            return new NetworkResponse(metrics.statusCode, metrics.stream, metrics.responseHeaders, false,
                    timeMs, metrics.contentLength, metrics.headerMap, metrics.finalUrl);
        }
        byte[] data = readAll(metrics.stream);
        return new NetworkResponse(metrics.statusCode, data, metrics.responseHeaders, metrics.statusCode == 304,
                timeMs, metrics.schemeCode, metrics.protocolVersion, metrics.headerMap, metrics.finalUrl);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static int errnoOf(HttpException e) {
        Throwable cause = e.getCause();
        if (e instanceof ForbiddenByRateLimitException) {
            return ERRNO_RATE_LIMIT;
        } else if (e.getNetworkResponse() != null) {
            return ERRNO_HTTP_STATUS;
        } else if (cause instanceof SocketTimeoutException) {
            return ERRNO_TIMEOUT;
        } else if (cause instanceof UnknownHostException) {
            return ERRNO_UNKNOWN_HOST;
        } else if (cause instanceof ConnectException) {
            return ERRNO_CONNECT;
        } else if (cause instanceof SSLException) {
            return ERRNO_SSL;
        }
        Logger2.d("request failed: %s", e);
        return ERRNO_IO;
    }
}
