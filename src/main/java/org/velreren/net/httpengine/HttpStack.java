package org.velreren.net.httpengine;

import java.io.IOException;
import java.util.Map;

import org.velreren.net.Request;
import org.velreren.net.d.ResponseMetrics;
import org.velreren.net.exception.AuthFailureException;

/**
 * Sends one attempt of a request and returns the response with its body stream unread.
 */
public interface HttpStack {

    ResponseMetrics performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureException;
}
