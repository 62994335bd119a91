package org.velreren.basecore.taskmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A piece of work ({@link #run()}, by default {@link #doTask()}) posted to the main thread or a background
 * thread once the tasks and ids it depends on are completed. Its id is completed when it has run; what it
 * hands to {@link #setResult(Object)} later tasks read by that id.
 */
public class Task implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TaskManager");
        t.setDaemon(true);
        return t;
    });

    private final String name;
    private int taskId = TaskRegistry.newTaskId();
    private Context context;
    private int[] dependencies = new int[0];
    private boolean onUiThread;

    public Task() {
        this("Task");
    }

    public Task(String name) {
        this.name = name;
    }

    @Override
    public void run() {
        doTask();
    }

    public void doTask() {
    }

    public Task setContext(Context context) {
        this.context = context;
        return this;
    }

    public Task setTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    public int getTaskId() {
        return taskId;
    }

    public Task dependOn(Task... tasks) {
        int[] ids = new int[tasks.length];
        for (int i = 0; i < tasks.length; i++) {
            ids[i] = tasks[i].getTaskId();
        }
        return dependOnTaskIds(ids);
    }

    public Task dependOnTaskIds(int... taskIds) {
        dependencies = taskIds;
        return this;
    }

    public void setResult(Object result) {
        TaskRegistry.putResult(taskId, result);
    }

    public <T> T getTaskResult(int taskId, Class<T> type) {
        Object result = TaskRegistry.getResult(taskId);
        return type.isInstance(result) ? type.cast(result) : null;
    }

    public void postUI() {
        onUiThread = true;
        TaskRegistry.schedule(this);
    }

    public void postAsync() {
        onUiThread = false;
        TaskRegistry.schedule(this);
    }

    boolean dependenciesDone() {
        return TaskSync.allDone(dependencies);
    }

    void dispatch() {
        Runnable work = () -> {
            try {
                run();
            } finally {
                TaskRegistry.complete(taskId);
            }
        };
        if (onUiThread) {
            MAIN.post(work);
        } else {
            BACKGROUND.execute(work);
        }
    }

    @Override
    public String toString() {
        return name + "#" + taskId;
    }
}
