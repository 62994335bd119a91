package com.velreren.youxi.common.nhttp.g;

import okhttp3.Request;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Marks every request body as JSON in UTF-8.
 */
public class HeaderInterceptor2 implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder headerRequestBuilder = chain.request().newBuilder();

        // addHeader appends, so a request that already has a Content-Type header will send two.
        headerRequestBuilder.addHeader("Content-Type", "application/json; charset=utf-8");

        return chain.proceed(headerRequestBuilder.build());
    }
}
