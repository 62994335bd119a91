package org.velreren.basecore.taskmanager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tasks' ids, results and completion. A task waits until the ids it depends on are completed; a
 * completed id may carry a result that later tasks read.
 */
public class TaskRegistry {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Object> RESULTS = new ConcurrentHashMap<>();
    private static final Set<Integer> DONE = ConcurrentHashMap.newKeySet();
    private static final List<Task> WAITING = new ArrayList<>();

    public static int newTaskId() {
        return NEXT_ID.getAndIncrement();
    }

    /** Stores the result of the id and marks the id completed. */
    public static void setTaskResult(int taskId, Object result) {
        putResult(taskId, result);
        complete(taskId);
    }

    static void putResult(int taskId, Object result) {
        if (result != null) {
            RESULTS.put(taskId, result);
        }
    }

    static Object getResult(int taskId) {
        return RESULTS.get(taskId);
    }

    static boolean isDone(int taskId) {
        return DONE.contains(taskId);
    }

    /** Marks the id completed, wakes whoever waits on it and starts the tasks that were waiting for it. */
    static void complete(int taskId) {
        DONE.add(taskId);
        List<Task> ready = new ArrayList<>();
        synchronized (WAITING) {
            for (Iterator<Task> it = WAITING.iterator(); it.hasNext(); ) {
                Task task = it.next();
                if (task.dependenciesDone()) {
                    it.remove();
                    ready.add(task);
                }
            }
        }
        synchronized (TaskRegistry.class) {
            TaskRegistry.class.notifyAll();
        }
        for (Task task : ready) {
            task.dispatch();
        }
    }

    /** Starts the task now, or once its dependencies are completed. */
    static void schedule(Task task) {
        synchronized (WAITING) {
            if (!task.dependenciesDone()) {
                WAITING.add(task);
                return;
            }
        }
        task.dispatch();
    }
}
