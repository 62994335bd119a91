package com.iqiyi.hcim.core.im;

import android.content.Context;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.utils.HCPrefUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry of the IM SDK: holds the context and config given at init, and the SDK's threads. The
 * reader and writer loops of the connection each keep one pooled thread busy, so the pool grows on
 * demand.
 */
public enum HCSDK {
    INSTANCE;

    private volatile Context context;
    private volatile HCConfig config;
    private final ExecutorService executor = Executors.newCachedThreadPool(daemonThreads("HCSDK"));
    private final ScheduledExecutorService scheduledExecutor =
            Executors.newScheduledThreadPool(1, daemonThreads("HCSDK-scheduled"));

    public static HCSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the config and its host map, then opens the connector in the background when the
     * config asks to keep the connection alive.
     */
    public static void init(Context context, HCConfig config) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.config = config;
        HCPrefUtils.setHost(INSTANCE.context, config.getHostMap());
        if (config.isAlwaysKeepAlive()) {
            INSTANCE.executor.execute(new Runnable() {
                @Override
                public void run() {
                    Connector.INSTANCE.connect();
                }
            });
        }
    }

    public HCConfig getConfig() {
        return config;
    }

    public Context getSDKContext() {
        return context;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    private static ThreadFactory daemonThreads(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
