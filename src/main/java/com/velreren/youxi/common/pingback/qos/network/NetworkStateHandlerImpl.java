/*
 * Implements the network-state change callback by ignoring every state it receives.
 */
package com.velreren.youxi.common.pingback.qos.network;

import com.velreren.youxi.common.pingback.qos.NetWorkStateChangeHandler;

public class NetworkStateHandlerImpl implements NetWorkStateChangeHandler {

    @Override
    public void handle(int state) {
    }
}
