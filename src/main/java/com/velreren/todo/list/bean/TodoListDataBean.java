package com.velreren.todo.list.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;

public class TodoListDataBean implements NotConfuseBean {

    /**
     * Kept as a raw string; nothing here parses or checks its format.
     */
    private String currentTime;
    private List<TodoListItemBean> completedTask;
    private List<TodoListItemBean> undoneTask;

    public List<TodoListItemBean> getCompletedTask() {
        return completedTask;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public List<TodoListItemBean> getUndoneTask() {
        return undoneTask;
    }

    public void setCompletedTask(List<TodoListItemBean> completedTask) {
        this.completedTask = completedTask;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setUndoneTask(List<TodoListItemBean> undoneTask) {
        this.undoneTask = undoneTask;
    }

}
