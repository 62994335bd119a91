/*
 * Stand-in for an addition of the forked Fresco the image loader was built on (not served by any
 * registry), written on stock Fresco 2.3: the pipeline's pingback hub, fed through a stock
 * RequestListener.
 */
package com.facebook.imagepipeline.pingback;

import android.os.SystemClock;

import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, for each image being fetched, the pingback info (e.g. "rpage", "block") its caller gave as
 * a Map caller context, and counts how many requests ended in the bitmap memory cache. With
 * memory-hit posting on, the counts go to the handler once the interval (in seconds) has passed
 * since the last post, and start again from zero.
 */
public final class FrescoPingbackManager {

    private static final Map<String, Map<String, String>> INFO_BY_URL = new ConcurrentHashMap<>();
    private static final Map<String, String> URL_BY_REQUEST = new ConcurrentHashMap<>();
    private static volatile FrescoPingbackHandler handler;
    private static volatile long intervalSeconds;
    private static volatile boolean postMemoryHitInfo;
    private static int requests;
    private static int memoryHits;
    private static long lastPost = SystemClock.elapsedRealtime();

    private static final RequestListener LISTENER = new BaseRequestListener() {
        @Override
        public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
            String url = request.getSourceUri().toString();
            URL_BY_REQUEST.put(requestId, url);
            if (callerContext instanceof Map) {
                Map<String, String> info = new HashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) callerContext).entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        info.put(e.getKey().toString(), e.getValue().toString());
                    }
                }
                INFO_BY_URL.put(url, info);
            }
        }

        @Override
        public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {
            if (successful && producerName != null && producerName.startsWith("BitmapMemoryCache")) {
                synchronized (FrescoPingbackManager.class) {
                    memoryHits++;
                }
            }
        }

        @Override
        public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
            finish(requestId);
        }

        @Override
        public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
            finish(requestId);
        }

        @Override
        public void onRequestCancellation(String requestId) {
            finish(requestId);
        }
    };

    private FrescoPingbackManager() {
    }

    /** The listener to add to the pipeline's request listeners. */
    public static RequestListener getRequestListener() {
        return LISTENER;
    }

    public static void setPingbackHandler(FrescoPingbackHandler pingbackHandler) {
        handler = pingbackHandler;
    }

    public static void setMemoryStaticInterval(long seconds) {
        intervalSeconds = seconds;
    }

    public static void setPostMemeryHitInfo(boolean post) {
        postMemoryHitInfo = post;
    }

    /** Sends the pipeline's settings to the handler as a "setting" pingback. */
    public static void handleSettingInfo(Map<String, String> settings) {
        FrescoPingbackHandler h = handler;
        if (h != null) {
            Map<String, String> data = new HashMap<>(settings);
            data.put("type", "setting");
            h.handlePingback(data);
        }
    }

    /** The pingback info of the image at this url while it is being fetched, or null. */
    public static Map<String, String> getPingbackInfoExpand(String url) {
        return url == null ? null : INFO_BY_URL.get(url);
    }

    private static void finish(String requestId) {
        String url = URL_BY_REQUEST.remove(requestId);
        if (url != null && !URL_BY_REQUEST.containsValue(url)) {
            INFO_BY_URL.remove(url);
        }
        Map<String, String> data = null;
        synchronized (FrescoPingbackManager.class) {
            requests++;
            long now = SystemClock.elapsedRealtime();
            if (postMemoryHitInfo && handler != null && now - lastPost >= intervalSeconds * 1000) {
                data = new HashMap<>();
                data.put("type", "memory_hit");
                data.put("requests", Integer.toString(requests));
                data.put("memoryHits", Integer.toString(memoryHits));
                requests = 0;
                memoryHits = 0;
                lastPost = now;
            }
        }
        FrescoPingbackHandler h = handler;
        if (data != null && h != null) {
            h.handlePingback(data);
        }
    }
}
