/*
 * A PriorityResourceManager client that holds a Runnable and posts it to its Handler when the
 * manager activates it. The requested priorities are the mutable map that getRequestPriority
 * returns.
 */
package com.iqiyi.valrovia.updater.base;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class PriorityTask implements PriorityResourceManager.Client {
    /**
     * getRequestPriority returns this map itself, so entries put here are what the manager
     * compares with its limits. An empty map is never blocked.
     */
    HashMap<Integer, Integer> priorities = new HashMap<>();
    boolean active = false;
    Handler handler;
    PriorityResourceManager manager = null;
    Runnable task;
    static final String TAG = "PriorityTaskBasic";

    public PriorityTask(Runnable task, Handler handler) {
        this.task = task;
        this.handler = handler;
    }

    public PriorityResourceManager getManager() {
        return this.manager;
    }

    @Override
    public boolean active() {
        return this.active;
    }

    public Runnable getTask() {
        return this.task;
    }

    public void setManager(PriorityResourceManager priorityResourceManager) {
        this.manager = priorityResourceManager;
    }

    /**
     * Setting a new task after the old one ran arms it again for the next activation.
     */
    public void setTask(Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public Map<Integer, Integer> getRequestPriority() {
        return this.priorities;
    }

    @Override
    public void onActiveStatusChanged(int cause, boolean isActive) {
        // Only a call whose isActive differs from the active field does anything. On activation
        // the Runnable is posted to the handler, and once the task is cleared later activations
        // post nothing.
        boolean changed = this.active != isActive;
        if (changed) {
            String message = "this: " + toString() + " active: " + isActive + " cause: " + cause;
            if (isActive) {
                // The task runs only once: it is cleared before being posted
                Runnable runnable = this.task;
                if (runnable != null) {
                    this.task = null;
                    this.handler.post(runnable);
                }
            }
        }
    }
}
