/*
 * Thread helpers that post work to the main looper, test for the main thread and send background
 * or delayed tasks to a pool obtained once from CableInitializer. DefaultThreadPool is a
 * single-worker scheduled executor implementation of that pool interface.
 */
package com.iqiyi.cable.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.iqiyi.cable.CableInitializer;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils2 {

    /**
     * Volatile for the double-checked lazy initialization in getThreadPool.
     */
    private static volatile CableInitializer.IThreadPool threadPool;

    /**
     * Bound to the main looper at class load, so runOnMainThread always queues the task, even when
     * called from the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadUtils2() {
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static boolean isMainThread() {
        // myLooper is null on threads without a looper, which gives false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void execute(Runnable runnable, String taskName) {
        getThreadPool().execute(runnable, taskName);
    }

    public static void scheduleDelayed(Runnable runnable, String taskName, long delay) {
        getThreadPool().schedule(runnable, taskName, delay);
    }

    private static CableInitializer.IThreadPool getThreadPool() {
        if (threadPool == null) {
            synchronized (ThreadUtils2.class) {
                if (threadPool == null) {
                    threadPool = CableInitializer.getInstance().getThreadPool();
                }
            }
        }
        return threadPool;
    }

    public static class DefaultThreadPool implements CableInitializer.IThreadPool {

        private final AtomicInteger threadCounter = new AtomicInteger(1);

        /**
         * One core thread, so tasks never run concurrently; threads are named
         * "ThreadUtils.Default#1", "#2" and so on as they are created.
         */
        private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "ThreadUtils.Default#" + threadCounter.getAndIncrement());
            }
        }, new RejectedExecutionHandler() {
            // Rejected tasks are only logged and dropped; the caller gets no exception.
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                CableLog.warn("ThreadPool", "rejectedExecution");
            }
        });

        @Override
        public void execute(Runnable runnable, String taskName) {
            executor.execute(runnable);
        }

        @Override
        public void schedule(Runnable runnable, String taskName, long delay) {
            // The delay is in milliseconds.
            executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
        }
    }
}
