package org.velreren.net.dispatcher.sendpolicy;

import okhttp3.OkHttpClient;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

/**
 * How one attempt of a request is sent. After a failure, the policies that match the error are
 * candidates for the retry.
 */
public interface ISendPolicy {

    boolean match(Request request, HttpException exception);

    void setupRequestEnv(Request request, okhttp3.Request.Builder requestBuilder);

    void setupClientEnv(Request request, OkHttpClient.Builder clientBuilder);

    /** True when the attempt can use the shared client unchanged. */
    boolean isClientDefault(Request request);
}
