/*
 * Data holder for one to-do task, bound row by row by FinishTodoAdapter and UndoneTodoAdapter. The
 * deadline stays a string, and the expired flag and status are stored values that nothing here
 * derives from the deadline. Besides the task data, selectedFlag holds the row's selection state,
 * which the adapters set and clear on click.
 */
package com.velreren.todo.list.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class TodoListItemBean implements NotConfuseBean {
    private String deadline;
    private String detailContent;
    private long jobId;
    private long id;
    private String principalUserName;
    private String principalUid;
    /**
     * Exposed as isExpired()/setExpired() in bean style; both adapters colour the deadline red
     * when it is true.
     */
    private boolean isExpired;
    private int status;
    /**
     * Selection lives on the item itself, so it survives row rebinding; UndoneTodoAdapter clears
     * the first selected item it finds before setting a new one.
     */
    private boolean selectedFlag;

    public String getDeadline() {
        return deadline;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public long getId() {
        return id;
    }

    public long getJobId() {
        return jobId;
    }

    public String getPrincipalUid() {
        return principalUid;
    }

    public String getPrincipalUserName() {
        return principalUserName;
    }

    public boolean getSelectedFlag() {
        return selectedFlag;
    }

    public int getStatus() {
        return status;
    }


    /**
     * 是否过期
     */
    public boolean isExpired() {
        return isExpired;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public void setPrincipalUid(String principalUid) {
        this.principalUid = principalUid;
    }

    public void setPrincipalUserName(String principalUserName) {
        this.principalUserName = principalUserName;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
