package com.iqiyi.video.download.engine.task.runnable;

/**
 * A runnable that prepares its bean, then repeats its work until it succeeds, runs out of retries
 * or is cancelled, waiting getRetryInterval milliseconds between tries.
 */
public interface IRetryRunnable<T> extends Runnable {

    T getBean();

    boolean onPreExecute(T bean);

    void onPreExecuteError(T bean);

    /**
     * True when this try succeeded.
     */
    boolean onRepeatExecute(T bean);

    void onPostExecute(T bean);

    void onCancelled(T bean);

    long getRetryInterval(long retryCount);

    void cancel();

    long getRetryCount();

    boolean isRunning();
}
