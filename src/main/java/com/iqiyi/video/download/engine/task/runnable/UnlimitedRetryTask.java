/*
 * Repeats a bean's job with no attempt limit until it succeeds or cancel() clears the volatile
 * running flag, pausing between failures. run() calls getBean, then onPreExecute, then
 * onRepeatExecute in a loop with polled 100 ms waits. It ends in onPostExecute or onCancelled.
 */
package com.iqiyi.video.download.engine.task.runnable;

/**
 * 定义一个具体的无限重试的任务，成功后，重试结束
 */
public abstract class UnlimitedRetryTask<T> implements IRetryRunnable<T> {
    /**
     * 任务是否在运行
     */
    private volatile boolean running;

    protected UnlimitedRetryTask() {
        running = true;
    }

    @Override
    public long getRetryCount() {
        // No count is kept, so getRetryInterval also receives -1 and cannot vary by attempt.
        return -1;
    }

    @Override
    public void cancel() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public final void run() {
        T bean = getBean();
        // A failed pre-check counts as cancellation when running was already cleared, and as an
        // error otherwise.
        if (!onPreExecute(bean)) {
            if (!running) {
                onCancelled(bean);
            } else {
                onPreExecuteError(bean);
            }
            return;
        }
        // 任务失败后，无限重试，直至成功；任务取消时，停止重试
        while (running && !onRepeatExecute(bean)) {
            // 可取消机制：任务取消时，退出循环，不再执行重试等待
            if (!running) {
                break;
            }
            try {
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
        // Still running here means the last attempt succeeded.
        if (running) {
            onPostExecute(bean);
        } else {
            onCancelled(bean);
        }
    }
}
