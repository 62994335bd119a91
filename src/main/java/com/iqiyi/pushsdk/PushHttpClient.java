/*
 * Runs asynchronous GET requests with OkHttp on a private thread pool. Each instance builds its
 * own client from the static pool size and timeout. enqueue hands a URL and a callback to that
 * client, and results arrive through the OkHttp Callback on a pool thread.
 */
package com.iqiyi.pushsdk;

import android.content.Context;

import com.iqiyi.pushsdk.log.PushLog;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PushHttpClient {
    private static final String TAG = "d";
    private static final int MAX_RETRY_COUNT = 3;

    private static final int KEEP_ALIVE_SECONDS = 20;
    private static final int DEFAULT_POOL_SIZE = 10;
    private static final int CONNECT_TIMEOUT_SECONDS = 30;

    private ThreadPoolExecutor executor;
    private final OkHttpClient client;
    private static int maxIdleConnections = DEFAULT_POOL_SIZE;

    private static int timeoutSeconds = CONNECT_TIMEOUT_SECONDS;

    private Dispatcher dispatcher;

    public PushHttpClient() {
        // The same 30-second value serves as the pool's idle keep-alive and, below, as the
        // connect, read and write timeouts.
        final ConnectionPool connectionPool = new ConnectionPool(maxIdleConnections, timeoutSeconds, TimeUnit.SECONDS);
        // Two threads per CPU plus one; for example, 4 processors give 9 threads.
        int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        PushLog.log("core thread pool size is " + corePoolSize);
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(corePoolSize);
        // newFixedThreadPool starts with zero keep-alive, and allowCoreThreadTimeOut(true) throws
        // IllegalArgumentException unless keep-alive is positive, so this line must come first.
        // Together the two lines let idle threads exit after 20 seconds.
        executor.setKeepAliveTime(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);

        // OkHttp runs enqueued calls on this executor instead of its own default one.
        dispatcher = new Dispatcher(executor);

        client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .connectionPool(connectionPool)
                .retryOnConnectionFailure(true)
                .dispatcher(dispatcher)
                .build();
    }


    protected void execute(Context context, String url, Callback callback) throws IOException {
        Request.Builder builder = new Request.Builder();
        // A null URL returns silently, so the callback is never invoked for it.
        if (url == null) {
            return;
        }
        PushLog.log("start request : " + url);
        builder.url(url);
        // Returns at once; the response or failure goes to callback.
        client.newCall(builder.build()).enqueue(callback);
    }

    public void enqueue(Context context, String url, Callback callback) {
        try {
            execute(context, url, callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
