package org.velreren.android.pingback.deviceinfo;

import android.net.Uri;

import org.velreren.android.pingback.Pingback;

/**
 * Checks on act pingbacks. Act clicks sent at once ("AAS") get their own latency in the QoS data.
 */
public final class PingbackChecks {

    private PingbackChecks() {
    }

    /** An act pingback: its url path ends in /act. */
    public static boolean isApplicable(Pingback pingback) {
        String path = Uri.parse(String.valueOf(pingback.getUrl())).getPath();
        return path != null && path.endsWith("/act");
    }

    /** An act click (t=20). */
    public static boolean isAasType(Pingback pingback) {
        return isApplicable(pingback) && "20".equals(pingback.getParams().get("t"));
    }

    /** Sent at once, with no delay. */
    public static boolean isAasEnabled(Pingback pingback) {
        return !pingback.isDelay();
    }
}
