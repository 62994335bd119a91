/*
 * Gives interceptor code a read-only view of an OkHttp request's URL, host, path, headers, query
 * parameters and post parameters. It also collects three maps of additions: custom headers, extra
 * params and extra query params. The derived maps are handed out wrapped as unmodifiable. The
 * addition maps stay null until their first add and are returned as they are, so callers can
 * modify them.
 */
package org.velreren.net.httpengine.okhttp;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Request;

import org.velreren.net.Logger2;

/**
 * Snapshot of an OkHttp request and its originating request. The URL, Uri and method are read
 * once, in init(); setUrl alone changes the URL and Uri afterwards. Header, query and post maps
 * are built lazily on first access and then cached.
 */
public class RequestInfo {
    private Request okhttpRequest;
    private org.velreren.net.Request networkRequest;
    private Map<String, String> customHeaders;
    private Map<String, String> extraParams;
    private Map<String, String> extraQueryParams;
    private String url;
    private Map<String, String> headersCache;
    private String method;
    private Map<String, String> queryParamsCache;
    private Uri uri;
    private Map<String, String> postParamsCache;

    /**
     * Package-private, so only code in this package creates instances.
     */
    RequestInfo(Request okhttpRequest, org.velreren.net.Request request) {
        init(okhttpRequest, request);
    }

    /**
     * Plain HashMap with case-sensitive keys; for a repeated header name the last value wins,
     * unlike OkHttpStack's case-insensitive version.
     */
    private Map<String, String> headersToMap(Headers headers) {
        HashMap<String, String> resultMap = new HashMap();
        for (int i = 0, size = headers.size(); i < size; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (name != null) {
                resultMap.put(name, value);
            }
        }
        return resultMap;
    }

    /**
     * Only POST requests contribute, and the values are read from the library request's post
     * params, not from the OkHttp body; any other method gives an empty map.
     */
    private Map<String, String> collectPostParams(org.velreren.net.Request request) {
        Map<String, String> postParams = new HashMap<>();
        if (request.getMethod().equals(org.velreren.net.Request.Method.POST)) {
            if (request.getPostParams() != null) {
                postParams.putAll(request.getPostParams());
            }
        }
        return postParams;
    }

    /**
     * Each name maps to its first value, so "?a=1&a=2" gives a=1. An opaque URI makes
     * getQueryParameterNames throw; that error is logged and an empty map returned.
     */
    private Map<String, String> collectQueryParams() {
        Map<String, String> resultMap = new HashMap<>();
        if (uri == null) {
            return resultMap;
        }
        try {
            Set<String> names = uri.getQueryParameterNames();
            if (names != null) {
                for (String name : names) {
                    resultMap.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception e) {
            Logger2.error(e.getLocalizedMessage());
        }

        return resultMap;
    }

    /**
     * Clearing the three caches makes the next getter read the new request again.
     */
    private void init(Request okhttpRequest, org.velreren.net.Request request) {
        this.okhttpRequest = okhttpRequest;
        this.networkRequest = request;
        this.url = (okhttpRequest.url().toString());
        this.uri = Uri.parse(url);
        this.method = okhttpRequest.method();
        this.headersCache = null;
        this.queryParamsCache = null;
        this.postParamsCache = null;
    }

    public void addCustomHeader(String name, String value) {
        if (customHeaders == null) {
            customHeaders = new HashMap<>();
        }
        customHeaders.put(name, value);
    }

    public void addExtraParam(String name, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(name, value);
    }

    /**
     * A null or empty map leaves extraParams unchanged, and null if nothing was added before.
     */
    public void addExtraParams(Map<String, String> extraParams) {
        if (extraParams != null && extraParams.size() > 0) {
            if (this.extraParams == null) {
                this.extraParams = new HashMap<>();
            }
            this.extraParams.putAll(extraParams);
        }
    }

    public void addExtraQueryParam(String name, String value) {
        if (extraQueryParams == null) {
            extraQueryParams = new HashMap<>();
        }
        extraQueryParams.put(name, value);
    }

    /**
     * Null until addCustomHeader is called; the map returned is the live one.
     */
    public Map<String, String> getCustomHeaders() {
        return this.customHeaders;
    }

    public Map<String, String> getExtraParams() {
        return this.extraParams;
    }

    public Map<String, String> getExtraQueryParams() {
        return this.extraQueryParams;
    }

    /**
     * Headers获取，缓存优化
     */
    public Map<String, String> getHeaders() {
        // Cached on the first call. A request without headers gives an empty map.
        if (headersCache == null) {
            Headers headers = okhttpRequest.headers();
            if (headers != null) {
                this.headersCache = headersToMap(headers);
            }
        }
        return Collections.unmodifiableMap(headersCache);
    }

    /**
     * Null when the URI has no host part.
     */
    public String getHost() {
        String result = null;
        if (uri != null) {
            result = uri.getHost();
        }
        return result;
    }

    public String getMethod() {
        return this.method;
    }

    /**
     * Cached on first call, so later changes to the library request's post params are not seen.
     */
    public Map<String, String> getPostParams() {
        if (postParamsCache == null) {
            this.postParamsCache = collectPostParams(networkRequest);
        }
        return Collections.unmodifiableMap(postParamsCache);
    }

    public Map<String, String> getQueryParams() {
        if (queryParamsCache == null) {
            this.queryParamsCache = collectQueryParams();
        }
        return Collections.unmodifiableMap(queryParamsCache);
    }

    public String getUrl() {
        return this.url;
    }

    /** Shows the URL an earlier interceptor chose to the next one; its query map is read anew. */
    public void setUrl(String url) {
        // Headers, method and post params keep their cached values; only the query map is rebuilt.
        this.url = url;
        this.uri = Uri.parse(url);
        this.queryParamsCache = null;
    }

    public String getPath() {
        String result = null;
        if (uri != null) {
            result = uri.getPath();
        }
        return result;
    }

    public String getHostAndPath() {
        String result = null;
        if (uri != null) {
            // Host and path are joined with nothing between them, so host "a.com" and path "/v1/x"
            // give "a.com/v1/x".
            result = uri.getHost() + uri.getPath();
        }
        return result;
    }
}
