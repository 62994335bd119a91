package org.velreren.video.v2.net;

import java.io.IOException;

/**
 * Turns a response body into the request's result; a body it cannot read is an IOException, which
 * the fetcher reports as the response's error.
 */
public interface Parser<T> {

    T parse(String body) throws IOException;
}
