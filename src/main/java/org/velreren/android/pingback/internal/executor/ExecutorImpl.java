/*
 * Thread pool built from an ExecutorConfig holder of pool sizes, keep-alive, a bounded task queue,
 * a thread name prefix and a rejection handler. Threads come from NamedThreadFactory, which
 * numbers them and sets their priority, and execute logs the pending queue size before handing
 * work to ThreadPoolExecutor.
 */
package org.velreren.android.pingback.internal.executor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.android.pingback.internal.logger.PingbackLogger;

class ExecutorImpl extends ThreadPoolExecutor {
    private static final String LOG_TAG = "PingbackManager.ExecutorImpl";

    private String threadNamePrefix;
    private BlockingQueue<Runnable> queue;

    ExecutorImpl(@NonNull ExecutorConfig config) {
        // With a bounded LinkedBlockingQueue, threads above corePoolSize start only once the queue
        // is full; with the defaults (1, 1, 1000) one task runs, 1000 wait, and the next goes to
        // the rejection handler. A handler must be set on the config first, because
        // ThreadPoolExecutor throws NullPointerException for a null one, and queueCapacity must be
        // positive.
        super(config.corePoolSize, config.maxPoolSize,
                config.keepAliveTime, config.timeUnit,
                new LinkedBlockingQueue<Runnable>(config.queueCapacity),
                new NamedThreadFactory(
                        config.threadNamePrefix, config.allowCoreThreadTimeOut
                ),
                config.rejectedExecutionHandler
        );
        // allowCoreThreadTimeOut(true) throws IllegalArgumentException unless keepAliveTime is
        // above zero, so a zero-core config needs a positive keep-alive.
        if (config.corePoolSize == 0) {
            allowCoreThreadTimeOut(true);
        }

        this.threadNamePrefix = config.threadNamePrefix;
        queue = getQueue();
    }

    @Override
    public void execute(Runnable command) {
        // The size is read before the task is queued, so it does not include this command.
        PingbackLogger.verbose(LOG_TAG, threadNamePrefix," Queue size: ",queue.size());
        super.execute(command);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private int threadNumber = 0;
        private String namePrefix = "PbThread-";
        private boolean highPriority;

        NamedThreadFactory(String namePrefix, boolean highPriority) {
            if (!TextUtils.isEmpty(namePrefix)) {
                this.namePrefix = namePrefix;
            }
            this.highPriority = highPriority;
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            // Names are prefix, dash, counter: the default prefix gives Pingback-0, Pingback-1,
            // and an empty prefix falls back to PbThread-, giving PbThread--0.
            Thread t = new Thread(null, runnable, namePrefix + "-" + threadNumber);
            threadNumber++;
            // true keeps normal priority; false drops the thread to the lowest priority.
            t.setPriority(highPriority ? Thread.NORM_PRIORITY : Thread.MIN_PRIORITY);
            return t;
        }
    }

    /**
     * Mutable holder read by the ExecutorImpl constructor; each setter returns the same instance
     * so calls can be chained.
     */
    static class ExecutorConfig {
        private int corePoolSize = 1;
        private int maxPoolSize = 1;
        private int keepAliveTime = 30;
        private TimeUnit timeUnit = TimeUnit.SECONDS;
        private int queueCapacity = 1000;
        private boolean allowCoreThreadTimeOut = false;
        private String threadNamePrefix = "Pingback";
        private RejectedExecutionHandler rejectedExecutionHandler = null;

        ExecutorConfig setKeepAliveTime(int keepAliveTime, TimeUnit timeUnit) {
            this.keepAliveTime = keepAliveTime;
            this.timeUnit = timeUnit;
            return this;
        }


        ExecutorConfig setCorePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        ExecutorConfig setAllowCoreThreadTimeOut(boolean allowCoreThreadTimeOut) {
            this.allowCoreThreadTimeOut = allowCoreThreadTimeOut;
            return this;
        }

        ExecutorConfig setMaxPoolSize(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
            return this;
        }

        ExecutorConfig setQueueCapacity(int queueCapacity) {
            this.queueCapacity = queueCapacity;
            return this;
        }

        ExecutorConfig setThreadNamePrefix(String threadNamePrefix) {
            this.threadNamePrefix = threadNamePrefix;
            return this;
        }

        ExecutorConfig setRejectedExecutionHandler(RejectedExecutionHandler rejectedExecutionHandler) {
            this.rejectedExecutionHandler = rejectedExecutionHandler;
            return this;
        }
    }
}
