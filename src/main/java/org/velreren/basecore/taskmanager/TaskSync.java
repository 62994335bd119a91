package org.velreren.basecore.taskmanager;

public class TaskSync {

    /** Blocks until every id is completed. */
    public static void waitForTasks(int... taskIds) {
        synchronized (TaskRegistry.class) {
            while (!allDone(taskIds)) {
                try {
                    TaskRegistry.class.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    static boolean allDone(int... taskIds) {
        for (int id : taskIds) {
            if (!TaskRegistry.isDone(id)) {
                return false;
            }
        }
        return true;
    }
}
