package org.velreren.android.pingback.internal.executor;

import org.velreren.android.pingback.executor.ExecutorProvider;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.db.PingbackDataSource;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The pingback threads: the main one handling new pingbacks (or the app's executor, when its
 * ExecutorProvider gives one), default and high-priority ones, a serial one for scheduling, one
 * for the database and one for sending.
 */
final class PingbackExecutors {
    private static volatile Executor mainExecutor;
    private static Executor defaultExecutor;
    private static Executor highPriorityExecutor;
    private static Executor serialExecutor;
    private static Executor databaseExecutor;
    private static Executor senderExecutor;

    private PingbackExecutors() {
    }

    private static Executor create(String name, int threads, boolean highPriority) {
        return new ExecutorImpl(new ExecutorImpl.ExecutorConfig()
                .setThreadNamePrefix(name)
                .setCorePoolSize(threads)
                .setMaxPoolSize(threads)
                .setAllowCoreThreadTimeOut(highPriority)
                .setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy()));
    }

    static synchronized Executor getMainExecutor() {
        if (mainExecutor == null) {
            mainExecutor = create("PbMain", 1, true);
        }
        return mainExecutor;
    }

    static synchronized Executor getDefaultExecutor() {
        if (defaultExecutor == null) {
            defaultExecutor = create("PbDefault", 1, false);
        }
        return defaultExecutor;
    }

    static synchronized Executor getHighPriorityExecutor() {
        if (highPriorityExecutor == null) {
            highPriorityExecutor = create("PbHigh", 1, true);
        }
        return highPriorityExecutor;
    }

    static synchronized Executor getSerialExecutor() {
        if (serialExecutor == null) {
            serialExecutor = create("PbSerial", 1, false);
        }
        return serialExecutor;
    }

    static synchronized Executor getDatabaseExecutor() {
        if (databaseExecutor == null) {
            databaseExecutor = create("PbDatabase", 1, false);
        }
        return databaseExecutor;
    }

    static synchronized Executor getSenderExecutor() {
        if (senderExecutor == null) {
            senderExecutor = create("PbSender", 2, false);
        }
        return senderExecutor;
    }

    /** The provider's executor, when it gives one, handles new pingbacks from now on. */
    static synchronized void setExecutorProvider(ExecutorProvider provider) {
        Executor executor = provider == null ? null : provider.getExecutor();
        if (executor != null) {
            mainExecutor = executor;
        }
    }

    /** Deletes the stale pingbacks of a newly registered SQLite store. */
    static void sweepSqlite(PingbackDataSource source) {
        sweep(source);
    }

    /** Deletes the stale pingbacks of a newly registered MMKV store. */
    static void sweepMmkv(PingbackDataSource source) {
        sweep(source);
    }

    private static void sweep(final PingbackDataSource source) {
        if (source == null) {
            return;
        }
        final long cutoff = System.currentTimeMillis() - PingbackConfig.getMaxCacheAge();
        getDatabaseExecutor().execute(new Runnable() {
            @Override
            public void run() {
                source.cleanStaled(cutoff);
            }
        });
    }
}
