package org.velreren.basecore.taskmanager;

public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** Marks an id completed (a task or a milestone such as "skin loaded"), releasing what waits for it. */
    public void markTaskCompleted(int taskId) {
        TaskRegistry.complete(taskId);
    }
}
