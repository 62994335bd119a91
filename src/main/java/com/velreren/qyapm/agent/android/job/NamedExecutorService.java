/*
 * Builds small named thread pools for agent jobs and exposes each as an ExecutorService by
 * forwarding every method to a wrapped ThreadPoolExecutor. Each pool has a core size of 1 and a
 * maximum from computeMaxPoolSize, with a bounded queue of 1024 for waiting tasks. When one task
 * is running and 1024 are waiting, the next task goes to the rejection handler. That handler only
 * logs, so the task is dropped without an exception. Threads are named from the pool name plus a
 * counter, and each sets its own Android thread priority when it starts.
 */
package com.velreren.qyapm.agent.android.job;

import android.os.Process;

import androidx.annotation.NonNull;

import com.velreren.qyapm.agent.android.apmlog.ApmLog;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NamedExecutorService implements ExecutorService {
    private static final int CORE_POOL_SIZE = 1;
    private static final int MIN_POOL_SIZE = 1;

    private static final int QUEUE_CAPACITY = 1024;

    /**
     * Cached for all pools, with 0 meaning not yet computed. Two threads racing here both compute
     * the same value.
     */
    private static volatile int maxPoolSize = 0;

    private final ExecutorService delegate;

    private NamedExecutorService(ExecutorService executorService) {
        this.delegate = executorService;
    }

    private static int computeMaxPoolSize() {
        if (maxPoolSize == 0) {
            // The result is the smaller of 1 and the processor count. With 8 processors, min(1, 8)
            // = 1, so the maximum equals the core size and a pool never grows past one thread.
            maxPoolSize = Math.min(MIN_POOL_SIZE, Runtime.getRuntime().availableProcessors());
        }
        return maxPoolSize;
    }

    public static NamedExecutorService createNamed(final String name) {
        // Core and maximum are both 1, so a full queue does not add threads; extra tasks go
        // straight to the handler. The zero keep-alive has no effect for the same reason.
        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(CORE_POOL_SIZE, computeMaxPoolSize(),
                        0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY),
                        new NamedThreadFactory(name), new RejectedExecutionHandler() {
                    // ThreadPoolExecutor calls this for a full queue and also after shutdown.
                    // Nothing is thrown, so execute returns normally and the caller cannot tell
                    // that the task was dropped.
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                        // discard the new task if out of the capacity
                        ApmLog.logDebug("Rejected runnable type : " + name);
                    }
                });

        return new NamedExecutorService(executor);
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private static final int THREAD_PRIORITY = 10;
        /**
         * Counts threads created by this factory and is appended to the name. The first thread of
         * the "common" pool is named qyapm-net-common0.
         */
        private int threadCount;
        private String name;

        public NamedThreadFactory(final String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            ApmLog.logInfo("Create qyapm-network-thread- + " + name + threadCount);
            Thread thread =
                    new Thread(r, "qyapm-net-" + name + threadCount) {
                        @Override
                        public void run() {
                            // Process.setThreadPriority without a thread id acts on the calling
                            // thread, so it has to run inside the new thread's run method rather
                            // than in newThread.
                            Process.setThreadPriority(THREAD_PRIORITY);
                            super.run();
                        }
                    };

            // The counter is incremented after the name is built, so numbering starts at 0.
            threadCount++;
            return thread;
        }
    }

    @Override
    public boolean awaitTermination(long timeout, @NonNull TimeUnit unit) throws InterruptedException {
        return this.delegate.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(@NonNull Runnable command) {
        // Overflow is handled by the pool's handler, so this call does not throw when the queue is
        // full.
        this.delegate.execute(command);
    }

    @Override
    @NonNull
    public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return this.delegate.invokeAll(tasks);
    }

    @Override
    @NonNull
    public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return this.delegate.invokeAny(tasks);
    }

    @Override
    public boolean isShutdown() {
        return this.delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return this.delegate.isTerminated();
    }

    @Override
    public void shutdown() {
        this.delegate.shutdown();
    }

    @Override
    @NonNull
    public List<Runnable> shutdownNow() {
        return this.delegate.shutdownNow();
    }

    @Override
    @NonNull
    public <T> Future<T> submit(@NonNull Callable<T> task) {
        return this.delegate.submit(task);
    }

    @Override
    @NonNull
    public <T> List<Future<T>> invokeAll(@NonNull Collection<? extends Callable<T>> tasks, long timeout, @NonNull TimeUnit unit) throws InterruptedException {
        return this.delegate.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(@NonNull Collection<? extends Callable<T>> tasks, long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.invokeAny(tasks, timeout, unit);
    }

    @Override
    @NonNull
    public <T> Future<T> submit(@NonNull Runnable task, T result) {
        return this.delegate.submit(task, result);
    }

    @Override
    @NonNull
    public Future<?> submit(@NonNull Runnable task) {
        return this.delegate.submit(task);
    }
}
