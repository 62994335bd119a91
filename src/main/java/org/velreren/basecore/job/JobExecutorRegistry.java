/*
 * Maps tags to Executors in a static map; registering null is ignored, which keeps any earlier
 * entry, and get returns null for unknown tags.
 */
package org.velreren.basecore.job;

import java.util.HashMap;
import java.util.concurrent.Executor;

public class JobExecutorRegistry {
    private static HashMap<String, Executor> executors = new HashMap<>();

    public static void register(String tag, Executor executor) {
        if (executor != null) {
            executors.put(tag, executor);
        }
    }

    public static Executor get(String tag) {
        return executors.get(tag);
    }
}
