/*
 * Runs one request either synchronously (execute) or on the dispatcher's executor (enqueue). Both
 * paths register with Dispatcher2, send through the connection, and then wait on a lock. They are
 * released by setResponse, which Dispatcher2.handleResponse calls when a matching gateway reply
 * arrives, or by cancel, or by the timeout. A send failure or a timeout produces a locally built
 * response, and every path ends in finish so the dispatcher drops the call.
 */
package com.iqiyi.ares;

import com.iqiyi.commom.log.Logger2;

public class AresRealCall extends AresCall {
    private static final String TAG = "AresRealCall";
    public static final long DEFAULT_TIMEOUT_MS = 10 * 1000;

    /**
     * Defaults to 10 000 ms. The constructor replaces it only with a positive value, so 0 or a
     * negative timeout keeps the default.
     */
    private long timeoutMs = DEFAULT_TIMEOUT_MS;
    private AresCallback responseCallback;
    private AsyncCall asyncCall;
    /**
     * Monitor for the synchronous wait in execute. AsyncCall uses its own, separate lock.
     */
    private final Object lock = new Object();
    private boolean canceled = false;

    public AresRealCall(Dispatcher2 dispatcher, AresRequest request, long timeoutMs) {
        super(dispatcher, request);
        if (timeoutMs > 0) {
            this.timeoutMs = timeoutMs;
        }
    }

    @Override
    public void setResponse(AresResponse response) {
        this.response = response;
        synchronized (lock) {
            lock.notifyAll();
        }
        if (asyncCall != null) {
            asyncCall.cancel();
        }
    }

    private void finish() {
        // Passes asyncCall, which is null for execute, so the dispatcher only promotes queued
        // calls when an async call ends.
        dispatcher.finished(this, asyncCall);
    }

    /**
     * 同步调用
     */
    @Override
    public AresResponse execute() {
        if (executed) {
            Logger2.logIfEnabled(TAG, "It's already executed.");
            return null;
        }

        executed = true;
        // Registration must come before sending, otherwise a reply arriving quickly would find no
        // entry in the running map and be dropped.
        dispatcher.register(this);
        getTiming().sendingStart = System.currentTimeMillis();
        AresCode code = connection.send(request);
        getTiming().sendingEnd = System.currentTimeMillis();
        // On send failure there is nothing to wait for. The code becomes the status and its
        // message becomes the body.
        if (code != AresCode.SUCCESS) {
            response = new AresResponse.ResponseBuilder()
                    .setId(request.getId())
                    .setStatusCode(code.getCode())
                    .setBody(code.getMessage())
                    .setTiming(timing)
                    .build();
            finish();
            return response;

        }

        synchronized (lock) {
            try {
                // Ends on response, cancel or timeout; the check below tells them apart. A response
                // or cancel that came in before this point is not waited for.
                if (response == null && !canceled) lock.wait(timeoutMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        //超时回调
        if (response == null && !canceled) {
            getTiming().recvStart = System.currentTimeMillis();
            response = new AresResponse.ResponseBuilder()
                    .setId(request.getId())
                    .setStatusCode(AresCode.REQUEST_TIME_OUT.getCode())
                    .setBody(AresCode.REQUEST_TIME_OUT.getMessage())
                    .setTiming(timing)
                    .build();;
        }

        finish();
        return response;
    }

    /**
     * 异步调用
     */
    @Override
    public void enqueue(AresCallback responseCallback) {
        if (super.executed) {
            Logger2.logIfEnabled(TAG, "It's already executed.");
            return;
        }
        super.executed = true;
        this.responseCallback = responseCallback;

        // The call is registered under its request id before the AsyncCall is queued. The
        // AsyncCall may sit in the ready queue until a running slot frees.
        dispatcher.register(this);
        asyncCall = new AsyncCall();
        dispatcher.enqueue(asyncCall);
    }


    /**
     * Wakes a thread blocked in execute and, for async calls, the AsyncCall. On both paths no
     * timeout response is built afterwards.
     */
    public void cancel() {
        canceled = true;
        synchronized (lock) {
            lock.notifyAll();
        }
        if (asyncCall != null) {
            asyncCall.cancel();
        }
    }

    /**
     * Runnable the dispatcher schedules for enqueue. It sends the request, waits for a reply or a
     * cancel, then invokes the callback.
     */
    final class AsyncCall implements Runnable {
        private final Object lock = new Object();
        /**
         * Stays true unless cancel runs. Both setResponse and the outer cancel call that method,
         * so false means "woken on purpose" rather than "ran out of time".
         */
        private boolean timedOut = true;
        private String name;

        public AsyncCall( ) {
            this.name = "Async-Call-" + request.getId();
        }

        public String getName() {
            return name;
        }

        public void cancel() {
            timedOut = false;
            Logger2.logIfEnabled("AresAsyncCall", "go notify");
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override public void run() {
            Logger2.logIfEnabled("AresAsyncCall", "on async execute");
            getTiming().sendingStart = System.currentTimeMillis();
            AresCode code = connection.send(request);
            getTiming().sendingEnd = System.currentTimeMillis();
            if (code != AresCode.SUCCESS) {
                response = new AresResponse.ResponseBuilder()
                        .setId(request.getId())
                        .setStatusCode(code.getCode())
                        .setBody(code.getMessage())
                        .setTiming(timing)
                        .build();

                if (responseCallback != null) {
                    Logger2.logIfEnabled("AresAsyncCall", "call back");
                    responseCallback.onResponse(response);
                }
                finish();
                return;
            }

            Logger2.logIfEnabled("AresAsyncCall", "wait for notify");
            synchronized (lock) {
                try {
                    // Skips the wait if a response or cancel already came in after sending.
                    if (timedOut && response == null) lock.wait(timeoutMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Logger2.logIfEnabled("AresAsyncCall", "wait is notified: " + (timedOut ? "timeout":"no timeout"));
            //超时
            if (timedOut && response == null) {
                getTiming().recvStart = System.currentTimeMillis();
                response = new AresResponse.ResponseBuilder()
                        .setId(request.getId())
                        .setStatusCode(AresCode.REQUEST_TIME_OUT.getCode())
                        .setBody("Request has time out.")
                        .setTiming(timing)
                        .build();
            }

            // After a cancel with no response, response is null, so no callback is made, but
            // finish still runs.
            if (responseCallback != null && response != null) {
                Logger2.logIfEnabled("AresAsyncCall", "call back");
                responseCallback.onResponse(response);
            }

            finish();
        }
    }
}
