/*
 * Lazily created singleton that hands out a fixed pool of 10 threads and a scheduled pool with 5
 * core threads.
 */
package com.velreren.youxi.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ThreadManager {

    private static int THREAD_COUNT = 10;

    private static int CORE_POOL_SIZE = 5;

    public ScheduledExecutorService scheduledExecutor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE);

    ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT);

    /**
     * The holder class is initialized, and the instance created, only on the first getInstance
     * call.
     */
    private static class Holder {
        private static final ThreadManager INSTANCE = new ThreadManager();
    }

    public static ThreadManager getInstance() {
        return ThreadManager.Holder.INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    /**
     * Shuts both pools down and nulls the fields, so afterwards both getters return null and the
     * singleton is not rebuilt.
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
            scheduledExecutor = null;
        }
    }
}
