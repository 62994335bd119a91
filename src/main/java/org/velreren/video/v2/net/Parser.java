package org.velreren.video.v2.net;

/**
 * Turns a response body into the request's result.
 */
public interface Parser<T> {

    T parse(String body) throws Exception;
}
