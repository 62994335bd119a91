/*
 * Provides a shared pair of thread pools: a scheduled executor with 10 core threads and a fixed
 * pool of 30 threads. getInstance returns a lazily created singleton, but the public constructor
 * also allows separate instances, each with its own pools.
 */
package com.velreren.youxi.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ThreadPoolManager2 {

    /**
     * 通用线程池
     */
    private static int CORE_POOL_SIZE = 10;
    private static int FIXED_POOL_SIZE = 30;
    public ScheduledExecutorService scheduledExecutor;
    ExecutorService executor;

    private static class Holder {
        private static final ThreadPoolManager2 INSTANCE = new ThreadPoolManager2();
    }

    public ThreadPoolManager2() {
        scheduledExecutor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE);
        executor = Executors.newFixedThreadPool(FIXED_POOL_SIZE);
    }

    public static ThreadPoolManager2 getInstance() {
        return Holder.INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    /**
     * shutdown lets tasks already queued finish. After this the fields are null, so both getters
     * return null and no pool is created again.
     */
    public void shutdownAll() {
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
