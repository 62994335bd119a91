package com.velreren.youxi.common.business.push.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * A pushed card application: the shoot sheet's id, its project and shoot date.
 */
public class PushApplyCardBean implements NotConfuseBean {
    private long id;
    private long projectId;
    private String shootDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getShootDate() {
        return shootDate;
    }

    public void setShootDate(String shootDate) {
        this.shootDate = shootDate;
    }
}
