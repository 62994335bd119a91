package org.velreren.net.dispatcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hosts whose requests failed on the current network, with the fallback of the failed
 * attempt. It is emptied when the network changes.
 */
public class FailedHostRecorder {
    private static final Map<String, Integer> failedHosts = new ConcurrentHashMap<>();

    public static void record(String host, int fallback) {
        failedHosts.put(host, fallback);
    }

    public static void clear() {
        failedHosts.clear();
    }
}
