package org.velreren.android.pingback.internal.executor;

import org.velreren.android.pingback.Pingback;

import java.util.Collections;
import java.util.List;

/**
 * Work on some pingbacks, run on one of the pingback executors.
 */
public abstract class PingbackTask implements Runnable {
    protected final List<Pingback> pingbacks;

    public PingbackTask(Pingback pingback) {
        this.pingbacks = pingback == null ? Collections.<Pingback>emptyList() : Collections.singletonList(pingback);
    }

    public PingbackTask(List<Pingback> pingbacks) {
        this.pingbacks = pingbacks;
    }
}
