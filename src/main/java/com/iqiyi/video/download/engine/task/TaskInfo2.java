/*
 * Holds a task's scheduling attributes: a name, a priority that can be changed, a schedule status,
 * the serial task manager it is assigned to, and an executor. The schedule status and the manager
 * stay null until their setters are called.
 */
package com.iqiyi.video.download.engine.task;

import com.iqiyi.video.download.engine.taskmgr.serial.ISerialTaskManager;

import org.velreren.video.module.download.exbean.ITaskBean;
import org.velreren.video.module.download.exbean.ScheduleStatus;

/**
 * 表示队列相关的属性
 */
public class TaskInfo2<B extends ITaskBean> {

    private String name;
    private int priority;
    private ScheduleStatus scheduleStatus;
    private ISerialTaskManager<B> serialTaskManager;
    /**
     * Public field with no accessor; it is null until a caller assigns it.
     */
    public BaseTaskExecutor<B> executor;


    public TaskInfo2(String name, int priority) {
        this.priority = priority;
        this.name = name;

    }

    public String getName() {
        return name;
    }

    public ScheduleStatus getScheduleStatus() {
        return scheduleStatus;
    }

    public int getPriority(){
        return priority;
    }

    public ISerialTaskManager<B> getSerialTaskManager(){
        return serialTaskManager;
    }

    public void setScheduleStatus(ScheduleStatus status) {
        scheduleStatus = status;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSerialTaskManager(ISerialTaskManager<B> manager) {
        serialTaskManager = manager;
    }
}
