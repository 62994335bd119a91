/*
 * Routes share work between threads: background jobs go to the job queue under the name "share",
 * and main-thread work is posted through one shared main-looper Handler.
 */
package com.velreren.share.helper;

import android.os.Handler;
import android.os.Looper;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class ShareThreads {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ShareThreads() {
    }

    public static void runInBackground(Runnable runnable) {
        JobManagerUtils.postWithName(runnable, "share");
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

}
