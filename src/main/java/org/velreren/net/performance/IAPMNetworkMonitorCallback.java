/*
 * Adds per-attempt start and end events, carrying a retry index and an interrupted flag, to the
 * request-end callback.
 */
package org.velreren.net.performance;

public interface IAPMNetworkMonitorCallback extends INetworkPerformanceCallback {

    void onHttpRequestStart(NetworkPerformanceEntity entity, int retryTime);

    void onHttpRequestEnd(NetworkPerformanceEntity entity, int retryTime, boolean interrupted);

}
