package com.iqiyi.video.download.filedownload.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that download work runs on.
 */
public class DownloadThreadPools {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static final ExecutorService executor = EXECUTOR;

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
