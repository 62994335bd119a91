/*
 * Owns one task queue, created in the constructor, and forwards enqueue calls to it; start must be
 * called once to launch its worker, since a second Thread.start throws
 * IllegalThreadStateException, and tasks queued earlier simply wait until then.
 */
package com.iqiyi.video.download.recom.db.task;

public class RecomDBTaskManager {
    private AsyncRecomDBTaskQueue queue;

    public RecomDBTaskManager() {
        queue = new AsyncRecomDBTaskQueue();
    }

    public void enqueue(AbstractRecomDBTask task) {
        if (queue != null) {
            queue.enqueue(task);
        }
    }

    public void enqueueWithTimeout(AbstractRecomDBTask task, int timeout) {
        if (queue != null) {
            queue.enqueueWithTimeout(task, timeout);
        }
    }

    public void start() {
        if (queue != null) {
            queue.start();
        }
    }
}
