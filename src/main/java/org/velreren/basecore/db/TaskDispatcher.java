/*
 * Sends tasks to one shared TaskQueue worker thread, which is created and started lazily on the
 * first enqueue call.
 */
package org.velreren.basecore.db;

public class TaskDispatcher {
    private static final Object lock = new Object();
    private static TaskQueue queue;

    private TaskDispatcher() {
        throw new IllegalStateException("Utility class");
    }

    public static void enqueue(AbstractTask task) {
        ensureStarted();
        queue.enqueue(task);
    }
    
    public static void enqueueWithTimeout(AbstractTask task, int timeOut) {
        ensureStarted();
        queue.enqueueWithTimeout(task, timeOut);
    }

    private static void ensureStarted() {
        // The lock makes the null check and the start happen together, so concurrent first calls
        // cannot start two worker threads.
        synchronized (lock) {
            if (queue == null) {
                queue = new TaskQueue();
                queue.start();
            }
        }
    }
}
