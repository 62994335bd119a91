/*
 * Runs a job for a bean with a bounded number of repeats, waiting between failed attempts and
 * stopping early when cancel() clears the volatile running flag. run() calls getBean, then
 * onPreExecute, then onRepeatExecute until it returns true or retries passes maxRetryCount. It
 * ends in onPostExecute or onCancelled.
 */
package com.iqiyi.video.download.engine.task.runnable;

/**
 * 定义一个可重试的任务
 */
public abstract class RetryTask<T> implements IRetryRunnable<T> {
    // 任务重试次数
    private long maxRetryCount;
    // 当前任务重试计数
    private long retries;
    // 任务是否在运行
    private volatile boolean running;

    protected RetryTask(long maxRetryCount) {
        // Values below 1 become 1, and the loop allows maxRetryCount + 1 attempts.
        this.maxRetryCount = Math.max(maxRetryCount, 1);
        this.retries = 0;
        this.running = true;
    }

    protected long getMaxRetryCount() {
        return maxRetryCount;
    }

    @Override
    public void cancel() {
        running = false;
    }

    @Override
    public long getRetryCount() {
        return retries;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public final void run() {
        T bean = getBean();
        if (!onPreExecute(bean)) {
            if (!running) {
                onCancelled(bean);
            } else {
                onPreExecuteError(bean);
            }
            return;
        }
        // 重试条件:任务在运行、未达到最大重试次数和任务失败，重试结束; 任务取消时，退出循环
        while (running && retries <= maxRetryCount && !onRepeatExecute(bean)) {
            // 可取消机制：任务取消时，退出循环，不再执行重试等待
            if (!running) {
                break;
            }
            // 记录已重试次数
            retries++;
            try {
                // The wait is taken in 100 ms steps and uses the count after it was incremented.
                // For example, an interval of 250 gives two steps, and anything under 100 gives
                // none.
                long sleepCount = Math.max(getRetryInterval(getRetryCount()), 0) / 100;
                for (int i = 0; running && i < sleepCount; ++i) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                // 捕获到中断异常之后，需要设置当前线程中断状态
                Thread.currentThread().interrupt();
                running = false;
            }
        }
        // Running out of attempts also reaches onPostExecute; only cancellation or an interrupt
        // leads to onCancelled.
        if (running) {
            onPostExecute(bean);
        } else {
            onCancelled(bean);
        }
    }
}
