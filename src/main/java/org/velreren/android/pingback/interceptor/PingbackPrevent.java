package org.velreren.android.pingback.interceptor;

import org.velreren.android.pingback.Pingback;

/**
 * True keeps a pingback from being sent at all.
 */
public interface PingbackPrevent {

    boolean prevent(Pingback pingback);
}
