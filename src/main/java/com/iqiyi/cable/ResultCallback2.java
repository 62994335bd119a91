/*
 * Callback for a final typed result, with a progress hook that does nothing unless overridden.
 */
package com.iqiyi.cable;

public abstract class ResultCallback2<ResultType> {

    public void onProgress(Object progress) {
        // No-op.
    }

    public abstract void onResult(ResultType result);
}
