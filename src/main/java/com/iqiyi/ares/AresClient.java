/*
 * Builds calls that share one dispatcher and one timeout. ClientBuilder gathers the settings,
 * build copies them into an AresClient, and newCall wraps each request in an AresRealCall.
 */
package com.iqiyi.ares;

import java.util.concurrent.TimeUnit;

public class AresClient {
    final int timeout;
    final TimeUnit timeUnit;
    final Dispatcher2 dispatcher;

    public void cancelAll() {
        if (dispatcher != null) {
            dispatcher.cancelAll();
        }
    }

    public AresCall newCall(AresRequest request) {
        return new AresRealCall(dispatcher, request, getRequestId());
    }

    /**
     * Converts the configured timeout to milliseconds, and newCall passes that value as the call's
     * timeout. For example, 5 SECONDS gives 5000. A result of 0, the default, makes the call keep
     * its own 10 s default.
     */
    public long getRequestId() {
        return TimeUnit.MILLISECONDS.convert(timeout, timeUnit);
    }

    private AresClient(ClientBuilder builder) {
        timeout = builder.timeout;
        timeUnit = builder.timeUnit;
        dispatcher = builder.dispatcher;
    }

    public static final class ClientBuilder {
        private int timeout = 0;
        private TimeUnit timeUnit = TimeUnit.SECONDS;
        private Dispatcher2 dispatcher = new Dispatcher2();

        public ClientBuilder setTimeout(int timeout, TimeUnit timeUnit) {
            this.timeout = timeout;
            this.timeUnit = timeUnit;
            return this;
        }

        /**
         * Dispatcher2 stores the limit in a static field, so this changes the cap for every
         * dispatcher, not only this builder's.
         */
        public ClientBuilder setMaxRequests(int maxRequests) {
            dispatcher.setMaxRequests(maxRequests);
            return this;
        }

        public AresClient build() {
            return new AresClient(this);
        }
    }
}
