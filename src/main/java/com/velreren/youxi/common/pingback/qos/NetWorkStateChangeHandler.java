/*
 * An observer that NetWorkStateReceiver tells the new network state code on each broadcast.
 */
package com.velreren.youxi.common.pingback.qos;

public interface NetWorkStateChangeHandler {

    void handle(int networkState);

}
