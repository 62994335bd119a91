/*
 * Response handler that also carries per-request retry state: the URL, the signed params set by
 * postWithRetry, and an attempt counter that only grows. RETRY_DELAYS maps an attempt index to a
 * wait in milliseconds.
 */
package com.velreren.youxi.common.http;

import android.util.SparseIntArray;

public abstract class RetryResponseHandler<T> extends HttpResponseHandler<T> {

    private static int MAX_RETRY = 20;
    private static int MAX_DELAY_MS = 100000;
    private static SparseIntArray RETRY_DELAYS = new SparseIntArray();

    private String url;
    private RequestParams2 requestParams;
    private int retryCount = 0;

    static {
        // Delays double from 50 ms at index 0 to 25600 ms at index 9; index 10 jumps to
        // MAX_DELAY_MS, and SparseIntArray.get returns 0 for any larger index.
        RETRY_DELAYS.put(0, 50);
        RETRY_DELAYS.put(1, 100);
        RETRY_DELAYS.put(2, 200);
        RETRY_DELAYS.put(3, 400);
        RETRY_DELAYS.put(4, 800);
        RETRY_DELAYS.put(5, 1600);
        RETRY_DELAYS.put(6, 3200);
        RETRY_DELAYS.put(7, 6400);
        RETRY_DELAYS.put(8, 12800);
        RETRY_DELAYS.put(9, 25600);
        RETRY_DELAYS.put(10, MAX_DELAY_MS);
    }

    public RequestParams2 getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParams2 params) {
        this.requestParams = params;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void incrementRetryCount() {
        ++retryCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
