package org.velreren.video.module.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the module framework's background work on the installed pool, or else on its own
 * single thread.
 */
public final class ThreadUtils {

    public interface IThreadPool {
        void execute(Runnable runnable, String taskName);
    }

    private static volatile IThreadPool sThreadPool;
    private static ExecutorService sDefaultExecutor;

    private ThreadUtils() {
    }

    public static void setThreadPool(IThreadPool pool) {
        sThreadPool = pool;
    }

    public static void execute(Runnable runnable, String taskName) {
        IThreadPool pool = sThreadPool;
        if (pool != null) {
            pool.execute(runnable, taskName);
            return;
        }
        synchronized (ThreadUtils.class) {
            if (sDefaultExecutor == null) {
                sDefaultExecutor = Executors.newSingleThreadExecutor();
            }
        }
        sDefaultExecutor.execute(runnable);
    }
}
