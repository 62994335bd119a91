/*
 * Worker thread that runs queued tasks one at a time in FIFO order and reports each result on the
 * main thread. Producers add tasks under the queue lock and wake the worker. The worker polls a
 * task, executes it outside the lock, cancels any pending timeout for that task, then posts the
 * result notification. With addWithTimeout, a timeout message races the result, and because the
 * task's callback is one-shot, the caller hears only the earlier of the two.
 */
package org.velreren.basecore.jobquequ.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 任务通知队列
 */
public class TaskQueueThread<T extends AbstractAsyncTask> extends Thread {
    private static final int MSG_CALLBACK = 1;
    private static final int MSG_TIMEOUT = 2;

    /**
     * Bound to the main looper and shared by every queue instance, so all result and timeout
     * notifications run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CALLBACK: {
                    AbstractAsyncTask task = (AbstractAsyncTask) msg.obj;
                    task.notifyCallBack();
                    break;
                }

                case MSG_TIMEOUT: {
                    AbstractAsyncTask task = (AbstractAsyncTask) msg.obj;
                    task.notifyTimeout();
                    break;
                }

                default:
                    break;
            }
        }
    };

    private Queue<T> queue = new LinkedList<T>();
    private boolean stopped = false;

    public TaskQueueThread() {
        super("AsyncTaskQueue");
    }

    public TaskQueueThread(String name) {
        super(name);
    }

    public void add(T task) {
        synchronized (queue) {
            queue.offer(task);
            queue.notifyAll();
        }
    }

    /**
     * The delay i is in milliseconds and counts from enqueue, so it covers both waiting behind
     * other tasks and running; for example, 3000 with a 2 s backlog leaves about 1 s for
     * execution.
     */
    public void addWithTimeout(T task, int i) {
        synchronized (queue) {
            queue.offer(task);
            queue.notifyAll();
            HANDLER.sendMessageDelayed(HANDLER.obtainMessage(MSG_TIMEOUT, task), i);
        }
    }

    /**
     * Sets the flag and wakes a waiting worker; the loop sees it on its next pass, after any task
     * already running has finished.
     */
    public void quit() {
        if (isAlive()) {
            synchronized (queue) {
                stopped = true;
                queue.notifyAll();
            }
        }
    }

    @Override
    public void run() {
        try {
            while (!stopped) {
                T task;
                synchronized (queue) {
                    if (queue.isEmpty()) {
                        // After waking, continue rechecks stopped before touching the queue again,
                        // so a quit ends the loop and a spurious wakeup just waits again.
                        queue.wait();
                        continue;
                    }
                    task = queue.poll();
                }
                task.execute();
                // Removing the timeout here stops it from firing after completion; if it already
                // fired, the later notifyCallBack finds the callback cleared.
                HANDLER.removeMessages(MSG_TIMEOUT, task);
                // Posted only after execute returns, so resultCode and result are already set when
                // the main thread delivers them.
                HANDLER.obtainMessage(MSG_CALLBACK, task).sendToTarget();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
