/*
 * Runs cube tasks one at a time, in submission order, on a single background thread that is
 * created lazily on the first execute3 call and then reused.
 */
package com.iqiyi.video.download.filedownload.cube;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 在单线程中串行执行cube相关任务
 */
public class CubeTaskExecutor
{

    private static Executor executor;

    synchronized private static Executor getExecutor()
    {
        if (executor == null)
        {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public static void execute3(Runnable runnable)
    {
        getExecutor().execute(runnable);
    }
}
