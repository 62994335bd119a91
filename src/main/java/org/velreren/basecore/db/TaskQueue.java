/*
 * Runs AbstractTask objects one at a time, in enqueue order, on a single background thread and
 * reports results on the main thread through MAIN_HANDLER. A finished task has its pending timeout
 * message removed and a completion message posted, while a timeout that fires first calls
 * respondError. Because both responses clear the callback, the caller is notified at most once.
 */
package org.velreren.basecore.db;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.velreren.basecore.utils.ExceptionUtils;

import java.util.LinkedList;
import java.util.Queue;

public class TaskQueue extends Thread {

    private static final int MSG_COMPLETE = 1;
    private static final int MSG_TIMEOUT = 2;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_COMPLETE:
                ((AbstractTask) msg.obj).respond();
                break;
            case MSG_TIMEOUT:
                ((AbstractTask) msg.obj).respondError();
                break;
            default:
                break;
            }
        }
    };

    private Queue<AbstractTask> tasks;
    private boolean stopped;

    public TaskQueue() {
        super("AsyncTaskQueue");
        tasks = new LinkedList<AbstractTask>();
        stopped = false;
    }

    public void enqueue(AbstractTask task) {
        synchronized (tasks) {
            tasks.offer(task);
            tasks.notifyAll();
        }
    }
    
    public void enqueueWithTimeout(AbstractTask task, int timeout) {
        synchronized (tasks) {
            tasks.offer(task);
            tasks.notifyAll();
            // The delay is in milliseconds, as sendMessageDelayed expects, so 5000 calls
            // respondError after five seconds unless the task finishes first.
            MAIN_HANDLER.sendMessageDelayed(MAIN_HANDLER.obtainMessage(MSG_TIMEOUT, task), timeout);
        }
    }
    
    public void shutdown() {
        if (isAlive()) {
            stopped = true;
            interrupt();
        }
    }
    
    @Override
    public void run() {
        try {
            while(!stopped) {
                AbstractTask task;
                synchronized(tasks) {
                    if(tasks.isEmpty()) {
                        // Waiting releases the lock, and continue re-checks stopped and emptiness
                        // after each wake-up.
                        tasks.wait();
                        continue;
                    }
                    
                    task = tasks.poll();
                }

                task.execute();
                // Removal matches on the same task object, so a finished task is not later
                // reported as an error.
                MAIN_HANDLER.removeMessages(MSG_TIMEOUT, task);
                MAIN_HANDLER.obtainMessage(MSG_COMPLETE, task).sendToTarget();
            }
        } catch (InterruptedException ex) {
            // An interrupt from shutdown while waiting ends the loop here, and the interrupt flag
            // is restored after logging.
            ExceptionUtils.logException(ex);
            Thread.currentThread().interrupt();
        }
    }
}
