package com.iqiyi.ares;

/**
 * Receives an enqueued call's result, including locally built timeout and error responses.
 */
public interface AresCallback {
    /**
     * Response回调
     * @param response 响应response
     */
    void onResponse(AresResponse response);
}
