/*
 * Thread factory that names its threads "qyapm_<name>-<n>", with n counting from 1 for each
 * factory. The threads go into the security manager's thread group or the creating thread's group,
 * and are forced to non-daemon and normal priority.
 */
package com.velreren.qyapm.agent.android.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    final AtomicInteger threadNumber = new AtomicInteger(1);
    final ThreadGroup group;
    final String namePrefix;

    public NamedThreadFactory(String name){
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "qyapm_" + name + "-";
    }

    @Override
    public Thread newThread(Runnable task) {
        // A stack size of 0 means the platform default.
        Thread thread = new Thread(group, task, namePrefix + threadNumber.getAndIncrement(), 0);

        // New threads inherit daemon status and priority from their creator, so both are reset
        // here.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }

        return thread;
    }
}
