/*
 * Describes one HTTP request as a fluent builder: create fixes the response class, and chained
 * setters fill in URL, parameters, headers, credentials, retry count, timeout, priority, parser
 * and flags, each returning the same instance. The getters expose these values to whatever
 * executes the request, such as an IHttpProxy implementation. sendToModule is the dispatch path
 * shown here: it stores the callback and hands the request, inside a PassportExBean, to the
 * passport module.
 */
package com.iqiyi.passportsdk.external.http;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * @param <T> 具体的响应Bean的类型
 */
public class HttpRequest2<T> {

    /**
     * Response parse modes as plain int codes, not an enum.
     */
    public static class ParseMode {
        public static final int JSON = 0;
        public static final int RAW = 1;
    }

    public static class Method2 {
        public static final int GET = 0;
        public static final int POST = 1;
        public static final int PUT = 2;
    }

    /**
     * 成功时CODE字符串
     */
    public static final String SUCCESS_CODE = "A00000";

    //HTTP 请求时常用的一些字段
    public static final String CODE_KEY = "code";
    public static final String DATA_KEY = "data";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";

    private String url;
    private Map<String, String> params;
    private Class<T> clazz;
    private Map<String, String> headers;
    private int retryCount;
    private int timeout;
    private IParser parser;
    private ICallback callback;
    private int priority;
    private String apiKey;
    private String apiSecret;
    /**
     * Stays false until setIgnoreCache runs, and no setter clears it. forceNetwork likewise stays
     * true once setForceNetwork runs.
     */
    private boolean ignoreCache = false;
    private boolean forceNetwork;
    private Map<String, Object> bodyParams;

    /**
     * Private, so instances come only from create, which is the one place clazz is assigned.
     */
    private HttpRequest2() {

    }

    public static <T> HttpRequest2<T> create(Class<T> clazz) {
        HttpRequest2<T> request2 = new HttpRequest2<>();
        request2.clazz = clazz;
        return request2;
    }

    public HttpRequest2<T> setBodyParams(Map<String, Object> bodyParams) {
        this.bodyParams = bodyParams;
        return this;
    }

    public HttpRequest2<T> setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public HttpRequest2<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * @deprecated 建议使用 {@link #setApiCredentials(String, String)}
     */
    @Deprecated
    public HttpRequest2<T> setApiKey(String apiKey) {
        // Replaces only the key; any secret set earlier by setApiCredentials is kept.
        this.apiKey = apiKey;
        return this;
    }

    public HttpRequest2<T> setApiCredentials(String apiKey, String apiSecret) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        return this;
    }

    public HttpRequest2<T> setIgnoreCache() {
        this.ignoreCache = true;
        return this;
    }

    public HttpRequest2<T> setCallback(ICallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public HttpRequest2<T> setForceNetwork() {
        forceNetwork = true;
        return this;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public ICallback getCallback() {
        return callback;
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 默认解析出JSONObject
     */
    public IParser getParser() {
        // Lazily installs an identity parser that returns the JSONObject unchanged, and caches it
        // in the field so later calls return that same instance. A parser passed to setParser is
        // returned as is, and setParser(null) brings back the default on the next call.
        if (parser == null) {
            parser = new IParser<JSONObject>() {
                @Override
                public JSONObject parse(JSONObject jsonObject) {
                    return jsonObject;
                }
            };
        }
        return parser;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public HttpRequest2<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    @Override
    public String toString() {
        // Lists only URL, headers and query params; credentials, body params, callback and flags
        // are left out.
        return "HttpRequest{" +
                "u='" + url + '\'' +
                ", h=" + headers +
                ", p=" + params +
                '}';
    }

    public boolean isForceNetwork() {
        return forceNetwork;
    }

    public HttpRequest2<T> setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public HttpRequest2<T> setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpRequest2<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest2<T> setParser(IParser parser) {
        this.parser = parser;
        return this;
    }

    @Deprecated
    public void sendToModule(ICallback<T> callback) {
        // Overwrites any callback set earlier, then wraps this request in a PassportExBean and
        // sends it to the passport module through the ModuleManager singleton. Results come back
        // through that callback.
        this.callback = callback;
        PassportExBean bean = PassportExBean.obtain(312);
        bean.httpRequest = this;
        ModuleManager.getInstance().getPassportModule().sendDataToModule(bean);
    }
}
