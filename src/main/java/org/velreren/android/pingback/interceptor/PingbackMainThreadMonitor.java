package org.velreren.android.pingback.interceptor;

import org.velreren.android.pingback.Pingback;

/**
 * Told of each pingback on the thread that sends it.
 */
public interface PingbackMainThreadMonitor {

    void monitorOnMainThread(Pingback pingback);
}
