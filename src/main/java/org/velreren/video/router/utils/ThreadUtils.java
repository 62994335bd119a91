package org.velreren.video.router.utils;

/**
 * Runs the router's background work on the installed pool, or else on a thread of its own.
 */
public final class ThreadUtils {

    public interface IThreadPool {
        void execute(Runnable runnable, String taskName);
    }

    private static volatile IThreadPool sThreadPool;

    private ThreadUtils() {
    }

    public static void setThreadPool(IThreadPool pool) {
        sThreadPool = pool;
    }

    public static void execute(Runnable runnable, String taskName) {
        IThreadPool pool = sThreadPool;
        if (pool != null) {
            pool.execute(runnable, taskName);
        } else {
            new Thread(runnable, taskName).start();
        }
    }
}
