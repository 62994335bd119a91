/*
 * Stand-in for the Baidu DuerOS SDK's status callback (see DuerSDKFactory).
 */
package com.baidu.duersdk.statusevent;

public interface StatusEventLisener {
    void a(int code);
}
