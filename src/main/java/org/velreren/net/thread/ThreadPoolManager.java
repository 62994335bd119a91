package org.velreren.net.thread;

import android.os.HandlerThread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library's threads: the pool that runs queued requests, and one looper thread for timed work.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private ThreadPoolExecutor networkPool;
    private HandlerThread workThread;

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * With newPool, requests wait in a queue for the core threads; otherwise each request gets a
     * thread up to the maximum and runs on the caller beyond it. The pingback counts are for the
     * pingback senders of the host app, which bring their own pool.
     */
    public synchronized void init(int corePingbackThreads, int maxPingbackThreads,
                                  int coreNetThreads, int maxNetThreads, boolean newPool) {
        if (networkPool != null) {
            return;
        }
        networkPool = createPool("NetworkLib", coreNetThreads, maxNetThreads, newPool);
    }

    private static ThreadPoolExecutor createPool(final String name, int core, int max, boolean queued) {
        ThreadPoolExecutor pool = queued
                ? new ThreadPoolExecutor(core, core, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>())
                : new ThreadPoolExecutor(core, Math.max(core, max), 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
        final AtomicInteger count = new AtomicInteger();
        pool.setThreadFactory(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + count.incrementAndGet());
            }
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public synchronized ThreadPoolExecutor getNetworkPool() {
        if (networkPool == null) {
            init(4, 30, 4, 20, false);
        }
        return networkPool;
    }

    public synchronized HandlerThread getWorkThread() {
        if (workThread == null) {
            workThread = new HandlerThread("NetworkLibWork");
            workThread.start();
        }
        return workThread;
    }
}
