/*
 * Holds library-group defaults: pool size 2 for the pingback object pools, maxItems 10, the log
 * tag prefix, Long.MAX_VALUE as the no-expiry value, a one-second tick, a minute in milliseconds,
 * and a 1024 buffer size.
 */
package org.velreren.android.pingback.internal;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PingbackDefaults {
    public static final int defaultPoolSize = 2;
    public static final int maxItems = 10;

    public static final String logTagPrefix = "PingbackManager.";

    public static final long noExpiry = Long.MAX_VALUE;

    public static final long oneSecondMillis = 1000;
    public static final long oneMinuteMillis = 60 * oneSecondMillis;
    public static final long tickMillis = oneSecondMillis;
    public static final int bufferSize = 1024;

    private PingbackDefaults() {
    }
}
