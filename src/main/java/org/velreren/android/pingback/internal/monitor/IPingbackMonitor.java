package org.velreren.android.pingback.internal.monitor;

import androidx.annotation.Nullable;

import org.velreren.android.pingback.Pingback;

import java.util.List;

/**
 * Observes the life of pingbacks: added, handled, sent, failed, retried, discarded.
 */
public interface IPingbackMonitor {

    String getName();

    void start();

    void reset();

    void onAdd(@Nullable Pingback pingback);

    void beforeSend(List<Pingback> pingbacks);

    void onSuccess(List<Pingback> pingbacks);

    void onFailure(List<Pingback> pingbacks);

    void onDiscard(Pingback pingback, int reason);

    void onHandlePingback(@Nullable Pingback pingback, int trigger);

    void onRetry(Pingback pingback, int retryCount);
}
