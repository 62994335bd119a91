/*
 * Single deprecated hook that receives the finished NetworkPerformanceEntity.
 */
package org.velreren.net.performance;

public interface INetworkPerformanceCallback {

    @Deprecated
    void onRequestEnd(NetworkPerformanceEntity entity);
}
