/*
 * Forwards pingback reports to an injected IPingback. This wrapper starts with no sender and
 * accepts null, so each send is silently dropped while no sender is set.
 */
package com.velreren.share.wrapper.pingback;

import com.velreren.share.deliver.IPingback;

public class PingbackWrapper {
    private static IPingback pingback;

    public static void setPingback(IPingback sender) {
        pingback = sender;
    }

    public static void sendPingbackData(int id, String result) {
        if (pingback != null) {
            pingback.sendPingback(id, result);
        }
    }

    public static void reportPingback(int channel, String extValue) {
        if (pingback != null) {
            pingback.pingback(channel, extValue);
        }
    }
}
