package org.velreren.net.performance;

/**
 * Makes the trace id that goes out with each attempt of a request.
 */
public interface ITraceIdGenerator {

    String generateTraceId();
}
