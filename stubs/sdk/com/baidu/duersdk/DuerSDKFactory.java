/*
 * Stand-in for the Baidu DuerOS SDK (com.baidu.duersdk), a vendor dialog service that no registry
 * serves. Called members only. There is no DuerOS server here: every message send reports a
 * failure to its listener, so the voice core goes on with its own answers.
 */
package com.baidu.duersdk;

public class DuerSDKFactory {
    private static final DuerSDK SDK = new DuerSDK();

    public static DuerSDK getDuerSDK() {
        return SDK;
    }
}
