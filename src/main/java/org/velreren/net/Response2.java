package org.velreren.net;

import org.velreren.net.cache.Cache;
import org.velreren.net.exception.HttpException;

/**
 * The outcome of a request: the converted result, or the exception it failed with.
 */
public class Response2<T> {
    public final T result;
    public final HttpException exception;
    public int code;
    public long contentLength;
    public String finalUrl;
    /** The body and headers as received; null when the request failed without a response. */
    public Cache.Entry cacheEntry;

    private Response2(T result, HttpException exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Response2<T> success(T result) {
        return new Response2<>(result, null);
    }

    public static <T> Response2<T> error(HttpException exception) {
        return new Response2<>(null, exception);
    }

    public boolean isSuccess() {
        return exception == null;
    }
}
