/*
 * Implements the HTTP operations on one shared OkHttp client. Each public method wraps the
 * caller's handler in a ResponseCallback2 and passes it to a private builder that adds the common
 * headers, signs the parameters or the URL through SignUtils, builds the request and enqueues it,
 * so every call returns at once and results arrive through the handler. Building and enqueueing
 * happen under a lock on the class. Exceptions while building go to UiUtils.handleException
 * instead of the handler, and the returned string is the request URL, not response data.
 */
package com.velreren.youxi.common.http;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.common.nhttp.g.HeaderInterceptor;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.SignUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkHttpClient网络库
 */


public class OkHttpClientImpl extends HttpClient2 {

    private String retryCountKey = "OK_HTTP_RETRY_COUNT";

    private OkHttpClient client = null;

    public OkHttpClientImpl() {
        super();
        initClient();
    }

    private String postRequest(String url, RequestParams2 params, Callback callback) {
        try {
            Request.Builder builder = new Request.Builder();
            HeaderInterceptor.addCommonHeaders(builder);
            // Signing may return a different object; a null result sends the request with no body,
            // which OkHttp's builder treats as a GET.
            params = SignUtils.signParams(params, url);

            // The lock is on the class object, shared with the other four builders, so building
            // and enqueueing never overlap between threads.
            synchronized (OkHttpClientImpl.class) {
                Request request;
                if (params == null) {
                    request = builder.url(url).build();
                } else {
                    request = builder.url(url).post(params.build()
                    ).build();
                }
                client.newCall(request).enqueue(callback);
            }
        } catch (Exception e) {
            LogUtils2.error("post异常！");
            UiUtils.handleException(e);
            onRequestError(url, params, e);
        }
        // The input URL is returned even when building fails, so the return value cannot be used
        // to detect an error.
        return url;

    }

    private void onRequestError(final String url, final RequestParams2 params, final Exception e) {
    }

    private RequestBody buildRequestBody(String requestUrl, RequestParams2 params) {
        String pString = "";
        if (params != null && params.getParams() != null) {
            // The second argument turns on fastjson's pretty formatting; null params or a null map
            // leave the body as an empty string.
            pString = JSON.toJSONString(params.getParams(), true);
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), pString);
    }

    private String postJsonRequest(String url, String requestParams, Callback callback) {
        try {
            Request.Builder builder = new Request.Builder();
            HeaderInterceptor.addCommonHeaders(builder);
            // Here the URL is signed; the body is the caller's JSON string sent unchanged.
            String signedUrl = SignUtils.buildSignedUrl(url);
            RequestBody pString = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParams);

            synchronized (OkHttpClientImpl.class) {
                Request request = builder.url(signedUrl).post(pString).build();
                client.newCall(request).enqueue(callback);
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }

        return url;
    }

    private String getRequest(String requestUrl, RequestParams2 params, ResponseCallback2 callback) {
        //即使有参数的网络请求，参数也要在URL中传输
        try {
            synchronized (OkHttpClientImpl.class) {
                // GET parameters travel only in the query string; for gateway API URLs
                // buildRequestUrl also merges any existing query and may add signing fields.
                String fullUrl = UrlUtils.buildRequestUrl(params, requestUrl);

                Request.Builder builder = new Request.Builder();
                // HttpUrl.parse returns null for a string it cannot parse, such as the empty
                // string buildRequestUrl gives for a null URL; the resulting exception is caught
                // below.
                HttpUrl.Builder urlBuilder = HttpUrl.parse(fullUrl).newBuilder();
                HeaderInterceptor.addCommonHeaders(builder);
                builder.url(urlBuilder.build());
                Request originRequest = builder.build();
                client.newCall(originRequest).enqueue(callback);
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }

        return requestUrl;
    }

    private String putRequest(String url, RequestParams2 params, Callback callback) {
        try {
            Request.Builder builder = new Request.Builder();
            HeaderInterceptor.addCommonHeaders(builder);
            // The body carries signedParams while the query string is built from params as passed
            // in.
            RequestParams2 signedParams = SignUtils.signParams(params, url);
            url = UrlUtils.buildUrlFromParams(url, params);
            RequestBody pString = buildRequestBody(url, signedParams);
            synchronized (OkHttpClientImpl.class) {
                Request request = builder.url(url).put(pString).build();
                client.newCall(request).enqueue(callback);
            }
        } catch (Exception e) {
            LogUtils2.error("post异常！");
            UiUtils.handleException(e);
            onRequestError(url, params, e);
        }
        return url;
    }

    private String deleteRequest(String url, RequestParams2 params, Callback callback) {
        try {
            Request.Builder builder = new Request.Builder();
            HeaderInterceptor.addCommonHeaders(builder);
            // Same split as putRequest: signed params in the body, the caller's params in the
            // query.
            RequestParams2 signedParams = SignUtils.signParams(params, url);
            url = UrlUtils.buildUrlFromParams(url, params);
            RequestBody pString = buildRequestBody(url, signedParams);
            synchronized (OkHttpClientImpl.class) {
                Request request;
                if (params == null) {
                    request = builder.url(url).delete().build();
                } else {
                    request = builder.url(url).delete(pString).build();
                }
                client.newCall(request).enqueue(callback);
            }
        } catch (Exception e) {
            LogUtils2.error("delete异常！");
            UiUtils.handleException(e);
            onRequestError(url, params, e);
        }
        return url;
    }

    @Override
    public String post(final String url, RequestParams2 params, HttpResponseHandler<?> responseHandler) {
        // Every public method passes a null entity class, so the parse type always comes from the
        // handler's generic argument.
        return postRequest(url, params, new ResponseCallback2(responseHandler, null));
    }

    @Override
    public String postJson(final String url, String params, HttpResponseHandler<?> responseHandler) {
        return postJsonRequest(url, params, new ResponseCallback2(responseHandler, null));
    }

    @Override
    public String get(String url, HttpResponseHandler<?> responseHandler) {
        return getRequest(url, null, new ResponseCallback2(responseHandler, null));
    }

    @Override
    public String getWithParams(String url, RequestParams2 params, HttpResponseHandler<?> responseHandler) {
        return getRequest(url, params, new ResponseCallback2(responseHandler, null));
    }

    @Override
    public String put(String url, RequestParams2 params, HttpResponseHandler<?> responseHandler) {
        return putRequest(url, params, new ResponseCallback2(responseHandler, null));
    }

    @Override
    public String delete(String url, RequestParams2 params, HttpResponseHandler<?> responseHandler) {
        return deleteRequest(url, params, new ResponseCallback2(responseHandler, null));
    }

    @Override
    public void postWithRetry(String url, RequestParams2 params,
                              RetryResponseHandler<?> responseHandler) {
        // Stores the URL and the signed params on the handler, readable through its getters,
        // before the first attempt is sent; postRequest signs params again for the actual request.
        responseHandler.setUrl(url);
        responseHandler.setRequestParams(SignUtils.signParams(params, url));

        postRequest(url, params, new ResponseCallback2(responseHandler, null));
    }

    @Override
    public void setProxyAllowed(boolean allowed) {
        // Either branch replaces the client built by initClient, so its configured timeouts are
        // not reused; only the false branch bypasses system proxies.
        if (allowed) {
            client = new OkHttpClient();
        } else {
            client = new OkHttpClient.Builder().proxySelector(new ProxySelector() {

                @Override
                public List<Proxy> select(URI uri) {
                    // Returning NO_PROXY for every URI makes OkHttp connect directly even when the
                    // device has a proxy configured.
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {

                }

            }).build();
        }
    }

    public void configureProxy(boolean allowed, @NonNull OkHttpClient.Builder builder) {
        // With allowed true the builder is left untouched, so the platform's default proxy
        // selection applies.
        if (!allowed)
            builder.proxySelector(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
    }

    /**
     * Called from the constructor; the client starts with 10-second connect, read and write
     * timeouts and with proxies bypassed.
     */
    public void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);


        configureProxy(false, builder);

        client = builder.build();
    }
}
