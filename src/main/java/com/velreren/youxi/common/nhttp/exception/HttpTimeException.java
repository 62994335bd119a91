package com.velreren.youxi.common.nhttp.exception;

/**
 * An unsuccessful gateway result, carrying the server's message to the subscriber's onError.
 */
public class HttpTimeException extends RuntimeException {
    public HttpTimeException(String message) {
        super(message);
    }
}
