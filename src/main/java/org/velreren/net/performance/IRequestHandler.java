package org.velreren.net.performance;

import org.velreren.net.Request;

/**
 * A performance callback that also sees each attempt of a request before and after it is sent.
 */
public interface IRequestHandler {

    void httpRequestPreHandle(Request request, int retryTime);

    void httpRequestPostHandle(Request request, int retryTime);
}
