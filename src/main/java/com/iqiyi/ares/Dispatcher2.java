/*
 * Tracks in-flight calls and schedules async ones on the SDK executor. All of its state is static,
 * so every Dispatcher2 instance shares the same maps, queues and limit. Calls register by request
 * id before sending. handleResponse matches a gateway reply to its call by that id and delivers it
 * through setResponse. finished unregisters a call and, for async calls, fills the freed slot from
 * the ready queue.
 */
package com.iqiyi.ares;

import android.text.TextUtils;

import com.iqiyi.commom.log.Logger2;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.impushservice.proto.nano.PushPacket;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class Dispatcher2 {
    private static ExecutorService executorService;
    /**
     * Cap on AsyncCalls running at once. Further enqueued calls wait in readyAsyncCalls.
     */
    private static int maxRequests = 32;
    /**
     * Maps request id to call, from register until finished. A second call with the same id
     * replaces the first.
     */
    private static ConcurrentHashMap<String, AresRealCall> runningCalls = new ConcurrentHashMap<>();
    private static Deque<AresRealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();
    private static Deque<AresRealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    public static ExecutorService getExecutorService() {
        if (executorService == null) {
            // The executor is fetched lazily from HCSDK on first use and then reused.
            executorService = HCSDK.INSTANCE.getExecutor();
        }
        return executorService;
    }

    public synchronized void setMaxRequests(int maxRequests) {
        Dispatcher2.maxRequests = maxRequests;
    }

    /**
     * Moves ready calls to running in FIFO order until the cap is reached or the queue is empty.
     * Called while holding this instance's lock from finished.
     */
    private void promoteCalls() {
        if (runningAsyncCalls.size() >= maxRequests) return; // Already running max capacity.
        if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.

        for (Iterator<AresRealCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
            AresRealCall.AsyncCall call = i.next();
            Logger2.logIfEnabled("Dispatcher", call.getName() + " is moved to execute");
            i.remove();
            runningAsyncCalls.add(call);
            getExecutorService().execute(call);

            if (runningAsyncCalls.size() >= maxRequests) return; // Reached max capacity.
        }
    }

    //called by Connection, handle  response
    public static void handleResponse(PushPacket.GatewayResponse gatewayResponse, long[] tTime) {
        if (gatewayResponse == null) {
            return;
        }

        String requestId = gatewayResponse.requestId;
        if (TextUtils.isEmpty(requestId) || !runningCalls.containsKey(requestId)) {
            return;
        }

        long t2 = System.currentTimeMillis();
        //decode body
        String body = "";
        int compressType = gatewayResponse.compressType;
        if (compressType != BodyCodec.COMPRESS_TYPE_NULL) {
            try {
                body = BodyCodec.decodeBody(gatewayResponse.compressedBody, compressType);
            } catch (IOException e) {
                e.printStackTrace();
                // A decompression failure replaces the gateway status with
                // RESPONSE_DECOMPRESSED_FAILURE and leaves the body empty, so the caller still
                // gets a response.
                gatewayResponse.statusCode = AresCode.RESPONSE_DECOMPRESSED_FAILURE.getCode();
                //响应解码失败,走异常流程
            }
        } else {
            body = gatewayResponse.body;
        }
        // Looked up again because the call may have finished between the containsKey check and
        // this point.
        AresRealCall call = runningCalls.get(requestId);
        if (call == null) {
            return;
        }
        call.getTiming().recvStart = tTime[0];
        call.getTiming().recvBodyEnd = tTime[1];
        // The moment decoding began is recorded as the header end, and the time just before
        // building the response is recorded as the end.
        call.getTiming().recvHeaderEnd = t2;
        call.getTiming().recvEnd = System.currentTimeMillis();
        //set response
        call.setResponse(new AresResponse.ResponseBuilder()
                                     .setId(requestId)
                                     .setStatusCode(gatewayResponse.statusCode)
                                     .setBody(body)
                                     .setHeadersJson(gatewayResponse.headers)
                                     .setTiming(call.getTiming())
                                     .build()
        );
    }

    /**
     * Runs the call at once when under the cap. Otherwise it is queued until finished promotes it.
     */
    public synchronized void enqueue(AresRealCall.AsyncCall call) {
        if (runningAsyncCalls.size() >= maxRequests) {
            readyAsyncCalls.add(call);
        } else {
            runningAsyncCalls.add(call);
            Logger2.logIfEnabled("Dispatcher", call.getName() + " is executed. collection size: " + runningCalls.size());
            getExecutorService().execute(call);
        }
    }

    /**
     * Ready calls are dropped from the queue and never run. Every registered call, sync or async,
     * is then canceled, which wakes its wait.
     */
    public void cancelAll() {
        if (null != readyAsyncCalls && !readyAsyncCalls.isEmpty()) {
            readyAsyncCalls.clear();
        }
        if (null != runningCalls) {
            for (AresRealCall runningCall : runningCalls.values()) {
                runningCall.cancel();
            }
        }
    }

    public void register(AresRealCall call) {
        // Records the registration time, which toString reports as RecvRequest.
        call.getTiming().recvRequest = System.currentTimeMillis();
        runningCalls.put(call.getRequestId(), call);
    }

    public void finished(AresRealCall call, AresRealCall.AsyncCall asyncCall) {
        if (runningCalls.containsKey(call.getRequestId())) {
            runningCalls.remove(call.getRequestId());
        }

        synchronized (this) {
            if (asyncCall != null) {
                // Removing the finished call frees a slot before promoteCalls checks the cap.
                boolean removeAsync = runningAsyncCalls.remove(asyncCall);
                Logger2.logIfEnabled("Dispatcher", "finish async call " + call.getRequestId() + " and remove: "+removeAsync);
                promoteCalls();
            }
        }
    }
}
