/*
 * Single worker thread that takes queued database tasks in FIFO order, runs each one, and posts a
 * success or failure message for it to a handler on the main looper, so callbacks run on the main
 * thread. enqueueWithTimeout also schedules a delayed failure; whichever of the timeout and the
 * task's own outcome is handled first wins, because the task drops its callback after one
 * notification. The thread must be started before queued tasks run, and quit ends the loop.
 */
package com.iqiyi.video.download.recom.db.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

public class AsyncRecomDBTaskQueue extends Thread {

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;

    /**
     * Static and bound to the main looper, so every queue instance shares it and all callbacks
     * arrive on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    AbstractRecomDBTask task = (AbstractRecomDBTask) msg.obj;
                    task.notifySuccess();
                    break;
                case MSG_FAILURE:
                    task = (AbstractRecomDBTask) msg.obj;
                    task.notifyFailure();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Guarded by its own monitor, which is also what the worker waits on and enqueuers notify.
     */
    private Queue<AbstractRecomDBTask> pendingTasks;

    // 是否停止Queue的标志
    private volatile boolean stopped;

    public AsyncRecomDBTaskQueue() {
        super("AsyncRecomDBTaskQueue");
        pendingTasks = new LinkedList<AbstractRecomDBTask>();
        stopped = false;
    }

    /**
     * 加入任务到任务队列
     */
    public void enqueue(AbstractRecomDBTask task) {
        synchronized (pendingTasks) {
            pendingTasks.offer(task);

            pendingTasks.notifyAll();
        }
    }

    public void enqueueWithTimeout(AbstractRecomDBTask task, int timeout) {
        synchronized (pendingTasks) {
            pendingTasks.offer(task);

            pendingTasks.notifyAll();

            // timeout is in milliseconds and counts from enqueue time, so time spent waiting
            // behind other tasks counts too; e.g. with 500, a task that starts at 400 ms and takes
            // 200 ms reports failure at 500 ms, and its later success is ignored.
            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(MSG_FAILURE, task), timeout);
        }
    }

    /**
     * Does nothing if the thread has not started or has ended; otherwise the worker finishes its
     * current task and exits, leaving any still-queued tasks unrun.
     */
    public void quit() {
        if (this.isAlive()) {
            synchronized (pendingTasks) {
                stopped = true;
                pendingTasks.notifyAll();
            }
        }
    }

    @Override
    public void run() {
        AbstractRecomDBTask task = null;
        try {
            while (!stopped) {
                synchronized (pendingTasks) {
                    // After waking, continue re-checks both stopped and emptiness, which also
                    // covers spurious wakeups.
                    if (pendingTasks.isEmpty()) {
                        if (!stopped) {
                            pendingTasks.wait();
                        }

                        continue;
                    } else {
                        // Polled inside the lock but executed outside it, so enqueue is never
                        // blocked by a running task.
                        task = pendingTasks.poll();
                    }
                }

                try {
                    task.execute();
                } catch (RuntimeException e) {
                    // Cancels this task's pending timeout, if any, before posting an immediate
                    // failure; removeMessages matches the task by identity.
                    mainHandler.removeMessages(MSG_FAILURE, task);
                    mainHandler.obtainMessage(MSG_FAILURE, task).sendToTarget();
                    continue;
                }

                // Removing the timeout first keeps a finished task from also receiving a delayed
                // failure.
                mainHandler.removeMessages(MSG_FAILURE, task);
                mainHandler.obtainMessage(MSG_SUCCESS, task).sendToTarget();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the loop has already been left, so the thread ends.
            Thread.currentThread().interrupt();
        }
    }
}
