/*
 * Defines the asynchronous HTTP operations the app calls and hands out one shared implementation;
 * each request method takes a response handler that receives the outcome later, and getInstance
 * always builds an OkHttpClientImpl.
 */
package com.velreren.youxi.common.http;

public abstract class HttpClient2 {

    private static volatile HttpClient2 instance;

    public static HttpClient2 getInstance() {
        if (instance == null) {
            synchronized (HttpClient2.class) {
                // Double-checked locking: the second null check under the class lock stops two
                // racing threads from each creating a client, and the volatile field publishes the
                // finished object.
                if (instance == null) {
                    instance = new OkHttpClientImpl();

                }
            }
        }
        return instance;
    }

    public abstract String post(String url, RequestParams2 params, HttpResponseHandler<?> responseHandler);

    public abstract String postJson(String url, String params, HttpResponseHandler<?> responseHandler);

    public abstract String get(String url, HttpResponseHandler<?> responseHandler);

    public abstract String getWithParams(String url, RequestParams2 params, HttpResponseHandler<?> responseHandler);

    public abstract String put(String url, RequestParams2 params, HttpResponseHandler<?> responseHandler);

    public abstract String delete(String url, RequestParams2 params, HttpResponseHandler<?> responseHandler);

    public abstract void postWithRetry(String url, RequestParams2 params, RetryResponseHandler<?> responseHandler);

    public abstract void setProxyAllowed(boolean allowed);

}
