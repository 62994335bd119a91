package org.velreren.net.dispatcher;

import org.velreren.net.httpengine.okhttp.RequestInfo;

/**
 * Changes a request just before it is sent: adds headers, query or POST parameters to the
 * RequestInfo and returns the URL to use (the given one to keep it).
 */
public interface IHttpInterceptor {

    String modifyRequest(RequestInfo requestInfo);
}
