/*
 * Holds one process-wide executor that callers can set before network work begins, for others to
 * read.
 */
package org.velreren.video.v2.net;

import java.util.concurrent.Executor;

public class NetworkExecutors {
    private static Executor executor;

    private NetworkExecutors() {
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static void setExecutor(Executor executor) {
        NetworkExecutors.executor = executor;
    }
}
