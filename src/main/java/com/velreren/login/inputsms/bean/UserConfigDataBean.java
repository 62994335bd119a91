/*
 * Holds the user-config data that fetchUserConfig reads: the current project id, the project, its
 * job and the export name. Each field has a plain getter and setter.
 */
package com.velreren.login.inputsms.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;
import com.velreren.youxi.common.db.bean.AppProject;

public class UserConfigDataBean implements NotConfuseBean {
    /**
     * This is a primitive long, so it is 0 when the response leaves it unset, never null.
     */
    private long curProjectId;

    private AppProject appProject;

    private AppJobBean appJob;

    private String exportName;

    public AppJobBean getAppJob() {
        return appJob;
    }

    public AppProject getAppProject() {
        return appProject;
    }

    public long getCurProjectId() {
        return curProjectId;
    }

    public String getExportName() {
        return exportName;
    }

    public void setAppJob(AppJobBean appJob) {
        this.appJob = appJob;
    }

    public void setAppProject(AppProject appProject) {
        this.appProject = appProject;
    }

    public void setCurProjectId(long curProjectId) {
        this.curProjectId = curProjectId;
    }

    public void setExportName(String exportName) {
        this.exportName = exportName;
    }
}
