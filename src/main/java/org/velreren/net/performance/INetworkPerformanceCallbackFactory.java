package org.velreren.net.performance;

import org.velreren.net.Request;

/**
 * Gives the callback that receives a request's performance record; null records nothing.
 */
public interface INetworkPerformanceCallbackFactory {

    INetworkPerformanceCallback createCallback(Request<?> request);
}
