package org.velreren.net.httpengine.eventlistener;

import okhttp3.Call;

/**
 * A single-method interface, so callers can pass a lambda.
 */
public interface IQYEventListenerCallback {
    /**
     * Reports the statistics collected for a call.
     * @param call The {@link Call} for the event.
     * @param entity The entity contains the additional information.
     */
    void handle(Call call, StatisticsEntity entity);
}
