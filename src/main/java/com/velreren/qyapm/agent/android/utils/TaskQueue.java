/*
 * Static queue that hands queued objects to CollectorDispatcher on a single background thread
 * named qyapm_TaskQueue-1. enqueue adds an item and starts a fixed-rate drain if none is
 * scheduled; the first run is immediate and later runs come every 1000 ms. Each drain empties the
 * queue and then cancels the periodic schedule, so the next enqueue starts it again. schedule and
 * flush run one drain on demand, and flush blocks until it finishes. The instance from getInstance
 * holds no state of its own.
 */
package com.velreren.qyapm.agent.android.utils;

import com.velreren.qyapm.agent.android.collector.CollectorDispatcher;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskQueue {

    /**
     * One thread means drains never overlap, and dispatch order follows queue order.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("TaskQueue"));

    private static final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();
    private static final long INTERVAL_MS = 1000;
    private static final Runnable drainTask = new Runnable() {
        @Override
        public void run() {
            runDrainTask();
        }
    };
    private static Future scheduledFuture;

    static void runDrainTask() {
        drainQueue();
    }

    public static void schedule() {
        executor.execute(drainTask);
    }

    public static void clear() {
        queue.clear();
    }

    private static void drainQueue() {
        ConcurrentLinkedQueue<Object> q = queue;

        // Items added while draining are taken in the same pass; an exception from one dispatch is
        // printed and the loop goes on.
        while (!q.isEmpty()) {
            try {
                CollectorDispatcher.dispatch(q.remove());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing the future after cancelling lets the next enqueue start a fresh schedule.
        pausePeriodicTaskQueue();
    }

    private static class InstanceHolder {
        private static final TaskQueue instance = new TaskQueue();
    }

    public static TaskQueue getInstance() {
        return TaskQueue.InstanceHolder.instance;
    }

    private void ensureScheduled() {
        if (scheduledFuture == null) {
            startPeriodicTaskQueue();
        }
    }

    public static void enqueue(Object o) {
        queue.add(o);
        startPeriodicTaskQueue();
    }

    public static int size() {
        return queue.size();
    }

    public static void startPeriodicTaskQueue() {
        // While scheduledFuture is non-null, further calls do nothing, so one enqueue burst
        // schedules only one periodic task.
        if (scheduledFuture == null) {
            scheduledFuture = executor.scheduleAtFixedRate(drainTask, 0, INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    public static void pausePeriodicTaskQueue() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    public static void flush() {
        // The drain runs on the worker thread behind any drain already running there, and get
        // waits for it. As with every drain, it also cancels the periodic schedule.
        Future<?> future = executor.submit(drainTask);
        try {
            future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
}
