/*
 * A ThreadPoolExecutor with an added awaitIdle method. awaitIdle blocks the caller on a shared
 * monitor until a task finishes and sees the work queue empty. It waits for the queue to drain,
 * not for running tasks to end.
 */
package org.velreren.basecore.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 
 * 扩展ThreadPoolExecutor类，添加awaitIdle方法，等待线程池完成所有任务后返回（空闲状态时返回)
 */
public class TaskThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * The monitor shared by awaitIdle and afterExecute; both check the queue while holding it.
     */
    private Object lock = new Object();

    public TaskThreadPoolExecutor(int corePoolSize,
                                  int maximumPoolSize,
                                  long keepAliveTime,
                                  TimeUnit unit,
                                  BlockingQueue<Runnable> workQueue,
                                  ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public void awaitIdle() {
        synchronized (lock) {
            // Returns at once when nothing is queued, even if tasks are still running.
            if (getQueue().size() <= 0) {
                return;
            }

            try {
                lock.wait();
            } catch (InterruptedException e) {
                ExceptionUtils.printStackTrace(e);
                // Restores the interrupt flag for the caller, then returns without waiting any
                // further.
                Thread.currentThread().interrupt();
            }
        }

    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // Runs on the worker thread after each task, including tasks that threw.
        super.afterExecute(r, t);

        // 任务执行完回调此方法，在这里检测ThreadPoolExecutor的任务队列是否为空
        synchronized (lock) {
            if (getQueue().size() == 0) {
                // Wakes every thread blocked in awaitIdle, even though other tasks may still be
                // running.
                lock.notifyAll();
            }
        }
    }
}
