package org.velreren.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.velreren.net.cache.Cache;
import org.velreren.net.callback.HeaderResponseCallback;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.d.NetworkResponse;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.dispatcher.IHttpResponseInterceptor;
import org.velreren.net.dispatcher.RetryPolicy2;
import org.velreren.net.dispatcher.sendpolicy.BaseSendPolicy;
import org.velreren.net.entity.ByteArrayBody;
import org.velreren.net.entity.IBody;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.DnsResolver;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;
import org.velreren.net.performance.INetworkPerformanceCallback;
import org.velreren.net.performance.INetworkPerformanceCallbackFactory;
import org.velreren.net.performance.INetworkPerformanceRecord;
import org.velreren.net.performance.IRequestPerformanceDataCallback;
import org.velreren.net.performance.NetworkPerformanceEntity;
import org.velreren.net.performance.NetworkPerformanceRecorder;
import org.velreren.net.performance.NoOpNetworkPerformanceRecord;

import qiyi.extension.RequestTag;

/**
 * One request of the network library, built with {@link Builder}: sendRequest queues it and calls
 * back with the converted result, execute runs it on the calling thread. GET and HEAD carry the
 * params in the URL, POST and PUT in a form body unless a body is set.
 */
public class Request<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    /** The performance record of this request; a no-op one unless someone collects records. */
    public final INetworkPerformanceRecord performanceRecord;

    private String url;
    private final Method method;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final IBody body;
    private final Class<T> genericType;
    private final IResponseConvert<T> parser;
    private final boolean sync;
    private final boolean skipRateLimit;
    private final boolean callBackOnWorkThread;
    private final int retryTime;
    private final boolean retryOnSslError;
    private final int[] timeouts;
    private IDnsPolicy dnsPolicy;
    private RetryPolicy2 retryPolicy;
    private IHttpCallback<T> callback;
    private IHttpInterceptor requestInterceptor;
    private StatisticsEntity statisticsEntity;
    private final List<String> markers = new ArrayList<>();
    private Priority priority = Priority.NORMAL;
    private int sendPriority = 0;
    private int sequence = 0;
    private int errno = 0;
    private int multiLinkNetType = 0;
    private int httpVersion = 0;
    private boolean compressGet = false;
    private boolean gatewayEnabled = true;
    private String gatewayHost;
    private boolean commonNetEnabled = true;
    private boolean disableRetry = false;
    private volatile boolean canceled = false;
    private Uri parsedUri;
    private RequestTag tag;

    private Request(Builder<T> builder, Class<T> genericType) {
        method = builder.method;
        headers = builder.headers;
        params = builder.params;
        IBody requestBody = builder.body;
        String requestUrl = builder.url;
        if (!params.isEmpty() && (method == Method.POST || method == Method.PUT)) {
            if (requestBody == null) {
                requestBody = new ByteArrayBody(params);
            }
        } else if (!params.isEmpty()) {
            requestUrl = appendQuery(requestUrl, params);
        }
        url = requestUrl;
        body = requestBody;
        this.genericType = genericType;
        parser = builder.parser;
        sync = builder.sync;
        skipRateLimit = builder.skipRateLimit;
        callBackOnWorkThread = builder.callBackOnWorkThread;
        retryTime = builder.retryTime;
        retryOnSslError = builder.retryOnSslError;
        timeouts = builder.timeouts;
        dnsPolicy = builder.dnsPolicy;
        refreshRetryPolicy();
        performanceRecord = createRecord(builder.performanceDataCallback);
    }

    private static String appendQuery(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = !url.contains("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                sb.append('?');
                first = false;
            } else if (sb.charAt(sb.length() - 1) != '&' && sb.charAt(sb.length() - 1) != '?') {
                sb.append('&');
            }
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * A real record is kept when the app installed a performance callback factory or the request
     * has its own performance data callback.
     */
    private INetworkPerformanceRecord createRecord(final IRequestPerformanceDataCallback dataCallback) {
        INetworkPerformanceCallbackFactory factory = HttpManager.getInstance().getNetworkPerformanceCallbackFactory();
        final INetworkPerformanceCallback appCallback = factory == null ? null : factory.createCallback(this);
        if (appCallback == null && dataCallback == null) {
            return new NoOpNetworkPerformanceRecord();
        }
        return new NetworkPerformanceRecorder(this, new INetworkPerformanceCallback() {
            @Override
            public void onRequestEnd(NetworkPerformanceEntity entity) {
                if (appCallback != null) {
                    appCallback.onRequestEnd(entity);
                }
                if (dataCallback != null) {
                    dataCallback.onRequestEnd(toMaps(entity));
                }
            }
        });
    }

    /** One map per attempt, with the figures a caller reports. */
    private static List<HashMap<String, Object>> toMaps(NetworkPerformanceEntity entity) {
        List<HashMap<String, Object>> maps = new ArrayList<>();
        for (int i = 0; i <= entity.getRetryTime(); i++) {
            StatisticsEntity s = entity.getStatisticsAt(i);
            HashMap<String, Object> map = new HashMap<>();
            map.put("url", entity.getUrl());
            map.put("host", entity.getHostAt(i));
            map.put("retry", i);
            map.put("fallback", entity.getFallbackAt(i));
            map.put("success", entity.isSuccessAt(i));
            map.put("server_ip", s.serverIp);
            map.put("protocol", s.protocol);
            map.put("resp_code", s.respCode);
            map.put("call_duration", s.callDuration);
            map.put("dns_duration", s.dnsDuration);
            map.put("connect_duration", s.connectDuration);
            maps.add(map);
        }
        return maps;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The URL as parsed, after OkHttp normalised it once an attempt was built. */
    public Uri getUri() {
        return parsedUri != null ? parsedUri : Uri.parse(url);
    }

    public void setParsedUri(Uri uri) {
        parsedUri = uri;
    }

    public String getHost() {
        return getUri().getHost();
    }

    /** Priorities configured on HttpManager are looked up by host. */
    public String getPriorityKey() {
        return getHost();
    }

    public boolean isHttps() {
        return url != null && url.regionMatches(true, 0, "https:", 0, 6);
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public IBody getBody() {
        return body;
    }

    /** The form parameters of a POST or PUT; null for other methods. */
    public Map<String, String> getPostParams() {
        return method == Method.POST || method == Method.PUT ? params : null;
    }

    public String getParamsEncoding() {
        return body != null ? body.getParamsEncoding() : "UTF-8";
    }

    public String getBodyContentType() {
        return body != null ? body.getContentType() : "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /** URL-encodes the params as a form, e.g. {a=1, b=x y} gives "a=1&b=x+y". */
    public byte[] encodeParameters(Map<String, String> params, String encoding) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), encoding));
            }
            return sb.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Encoding not supported: " + encoding, e);
        }
    }

    public Class<T> getGenericType() {
        return genericType;
    }

    /** An InputStream request gets the body stream unread. */
    public boolean isStreamResponse() {
        return genericType == InputStream.class;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isSkipRateLimit() {
        return skipRateLimit;
    }

    /** Requests of the app, as opposed to the library's own (rate limit and gateway checks). */
    public boolean isBizSendFlagSet() {
        return !skipRateLimit;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /** Carried on the OkHttp requests so their statistics can be matched to this request. */
    public RequestTag getTag() {
        if (tag == null) {
            tag = new RequestTag(String.valueOf(sequence));
        }
        return tag;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public int getSendPriority() {
        return sendPriority;
    }

    public void setSendPriority(int sendPriority) {
        this.sendPriority = sendPriority;
    }

    public INetworkPerformanceRecord getPerformanceRecord() {
        return performanceRecord;
    }

    public StatisticsEntity getStatisticsEntity() {
        return statisticsEntity;
    }

    public void setStatisticsEntity(StatisticsEntity statisticsEntity) {
        this.statisticsEntity = statisticsEntity;
    }

    /** Whether the latest attempt went over a pooled connection. */
    public boolean isReusedConnection() {
        return statisticsEntity != null && statisticsEntity.connectType == 2;
    }

    public BaseSendPolicy getSendPolicy() {
        return retryPolicy.getSendPolicy(this);
    }

    public RetryPolicy2 getRetryPolicy() {
        return retryPolicy;
    }

    /** Starts the retries over with the request's current settings. */
    public void refreshRetryPolicy() {
        retryPolicy = new RetryPolicy2(timeouts[0], timeouts[1], timeouts[2],
                disableRetry ? 0 : retryTime, retryOnSslError);
    }

    public void setDisableRetry(boolean disableRetry) {
        this.disableRetry = disableRetry;
    }

    public boolean isRetryDisabled() {
        return disableRetry;
    }

    public void setTimeout(int timeoutMs) {
        retryPolicy.setTimeout(timeoutMs);
    }

    public IDnsPolicy getDnsPolicy() {
        return dnsPolicy;
    }

    /** Addresses for the hosts the resolver knows; other hosts resolve as usual. */
    public void setDns(final DnsResolver resolver) {
        dnsPolicy = new IDnsPolicy() {
            @Override
            public List<InetAddress> resolve(String host) {
                return resolver.lookup(host);
            }
        };
    }

    public IHttpInterceptor getRequestInterceptor() {
        return requestInterceptor;
    }

    public void setRequestInterceptor(IHttpInterceptor requestInterceptor) {
        this.requestInterceptor = requestInterceptor;
    }

    /** 2 sends the request as HTTP/2 without negotiation; 0 lets the client choose. */
    public int getHttpVersion() {
        return httpVersion;
    }

    public boolean isCompressGet() {
        return compressGet;
    }

    public boolean isGatewayEnabled() {
        return gatewayEnabled;
    }

    public void setGatewayEnabled(boolean gatewayEnabled) {
        this.gatewayEnabled = gatewayEnabled;
    }

    /** The gateway this request goes through; null means the configured one. */
    public String getGatewayHost() {
        return gatewayHost;
    }

    public void setGatewayHost(String gatewayHost) {
        this.gatewayHost = gatewayHost;
    }

    public void setCommonNetEnabled(boolean commonNetEnabled) {
        this.commonNetEnabled = commonNetEnabled;
    }

    public void setMultiLinkNetType(int netType) {
        multiLinkNetType = netType;
    }

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
        performanceRecord.setErrno(errno);
    }

    public synchronized void addMarker(String marker) {
        markers.add(marker);
        Logger2.debug("seq = %d, %s", sequence, marker);
    }

    /** What happened to the request so far, one entry per step. */
    public synchronized JSONArray getRequestInfo() {
        return new JSONArray(markers);
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Called once the request is done; the record of a finished request is complete. */
    public void finish() {
        addMarker("finish");
    }

    /** Queues the request; the callback runs on the main thread unless asked otherwise. */
    public void sendRequest(IHttpCallback<T> callback) {
        this.callback = callback;
        if (sync) {
            deliver(execute(), true);
        } else {
            HttpManager.getInstance().sendRequest(this);
        }
    }

    /** Runs the request on this thread; null before HttpManager.init in a release build. */
    public Response2<T> execute() {
        try {
            NetworkResponse response = HttpManager.getInstance().performRequest(this);
            if (response == null) {
                return null;
            }
            if (!response.isSuccess()) {
                return withResponse(Response2.<T>error(new HttpException(response)), response);
            }
            return parseNetworkResponse(response);
        } catch (HttpException e) {
            return Response2.error(e);
        }
    }

    /** Converts a successful response's body into the result type. */
    public Response2<T> parseNetworkResponse(NetworkResponse response) {
        performanceRecord.parseStart();
        Response2<T> result;
        try {
            T value;
            if (isStreamResponse()) {
                value = genericType.cast(response.content);
            } else {
                value = convert(response);
            }
            result = Response2.success(value);
        } catch (HttpException e) {
            result = Response2.error(e);
        } catch (Exception e) {
            result = Response2.error(new HttpException(e));
        }
        performanceRecord.parseEnd();
        return withResponse(result, response);
    }

    private T convert(NetworkResponse response) throws Exception {
        IResponseConvert<T> converter = parser != null ? parser
                : HttpManager.getInstance().getResponseConverter(null, genericType);
        if (converter == null) {
            throw new HttpException("No converter for " + genericType.getName());
        }
        String encoding = charsetOf(response.headers);
        byte[] data = response.data != null ? response.data : new byte[0];
        T value = converter instanceof BaseResponseConvert
                ? ((BaseResponseConvert<T>) converter).fetchData(new String(data, encoding), encoding)
                : converter.convert(data, encoding);
        if (!converter.isSuccessData(value)) {
            throw new HttpException("Response data check failed for " + url);
        }
        return value;
    }

    private static String charsetOf(Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8) && p.length() > 8) {
                    return p.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    private Response2<T> withResponse(Response2<T> result, NetworkResponse response) {
        result.code = response.statusCode;
        result.contentLength = response.contentLength;
        result.finalUrl = response.finalUrl;
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.multiHeaders;
        result.cacheEntry = entry;
        return result;
    }

    /**
     * Hands the outcome to the response interceptors, the statistics callback and the callback.
     * A canceled request is not called back.
     */
    public void deliver(final Response2<T> response, boolean onThisThread) {
        performanceRecord.deliverStart();
        for (IHttpResponseInterceptor interceptor : HttpManager.getInstance().getResponseInterceptors()) {
            interceptor.intercept(this, response, response == null ? null : response.exception);
        }
        if (response != null && response.exception != null) {
            HttpManager.getInstance().onRequestError(this, response.exception);
        }
        final IHttpCallback<T> cb = callback;
        if (cb == null || canceled || response == null) {
            performanceRecord.deliverEnd();
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.exception != null) {
                        cb.onErrorResponse(response.exception);
                    } else if (cb instanceof HeaderResponseCallback) {
                        ((HeaderResponseCallback<T>) cb).onSuccess(response.result,
                                response.cacheEntry == null ? null : response.cacheEntry.responseHeaders);
                    } else {
                        cb.onResponse(response.result);
                    }
                    performanceRecord.deliverEnd();
                } catch (RuntimeException e) {
                    performanceRecord.deliverError(e);
                    throw e;
                }
            }
        };
        if (onThisThread || callBackOnWorkThread || HttpManager.getInstance().isCallbackOnSendThread()) {
            call.run();
        } else {
            MAIN.post(call);
        }
    }

    @Override
    public String toString() {
        return "Request{seq=" + sequence + ", " + method + " " + url + (canceled ? ", canceled" : "") + "}";
    }

    /**
     * Builds a request; build(type) fixes the result type, which a converter of HttpManager turns
     * the body into unless a parser is given.
     */
    public static class Builder<T> {
        private String url;
        private Method method = Method.GET;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private IBody body;
        private IResponseConvert<T> parser;
        private int[] timeouts = {0, 0, 0};
        private int retryTime = 1;
        private boolean retryOnSslError = true;
        private boolean sync = false;
        private boolean skipRateLimit = false;
        private boolean callBackOnWorkThread = false;
        private boolean autoAddParams = true;
        private boolean autoAddNetSecParams = false;
        private IDnsPolicy dnsPolicy;
        private IRequestPerformanceDataCallback performanceDataCallback;

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(Method method) {
            this.method = method;
            return this;
        }

        /** Timeouts in ms; 0 or less keeps the global one. */
        public Builder<T> timeOut(int connectTimeout, int readTimeout, int writeTimeout) {
            timeouts = new int[]{connectTimeout, readTimeout, writeTimeout};
            return this;
        }

        /** How many retries after the first attempt; 1 unless set. */
        public Builder<T> retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder<T> retryOnFailure(boolean retry) {
            if (!retry) {
                retryTime = 0;
            }
            return this;
        }

        public Builder<T> retryOnSslError(boolean retryOnSslError) {
            this.retryOnSslError = retryOnSslError;
            return this;
        }

        public Builder<T> setBody(IBody body) {
            this.body = body;
            return this;
        }

        public Builder<T> addParam(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                params.put(key, value == null ? "" : value);
            }
            return this;
        }

        public Builder<T> addParams(Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    addParam(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public Builder<T> addHeader(String name, String value) {
            if (!TextUtils.isEmpty(name) && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public Builder<T> addHeaders(Map<String, String> headers) {
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    addHeader(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public Builder<T> parser(IResponseConvert<T> parser) {
            this.parser = parser;
            return this;
        }

        public Builder<T> dnsPolicy(IDnsPolicy dnsPolicy) {
            this.dnsPolicy = dnsPolicy;
            return this;
        }

        public Builder<T> performanceDataCallback(IRequestPerformanceDataCallback callback) {
            this.performanceDataCallback = callback;
            return this;
        }

        /**
         * Marks the request as one without the app's common parameters. Nothing in this library
         * adds common or net-sec parameters, so this and autoAddNetSecParams only set the
         * builder's flags.
         */
        public Builder<T> disableAutoAddParams() {
            autoAddParams = false;
            return this;
        }

        public Builder<T> autoAddNetSecParams() {
            autoAddNetSecParams = true;
            return this;
        }

        /** sendRequest then runs the request and its callback on the calling thread. */
        public Builder<T> sync() {
            sync = true;
            return this;
        }

        /** For the library's own requests, which rate limit rules must not hold back. */
        public Builder<T> skipRateLimit(boolean skip) {
            skipRateLimit = skip;
            return this;
        }

        public Builder<T> callBackOnWorkThread(boolean onWorkThread) {
            callBackOnWorkThread = onWorkThread;
            return this;
        }

        public Request<T> build(Class<T> genericType) {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url can't be empty");
            }
            if (genericType == null) {
                throw new IllegalArgumentException("genericType can't be null");
            }
            return new Request<>(this, genericType);
        }
    }
}
