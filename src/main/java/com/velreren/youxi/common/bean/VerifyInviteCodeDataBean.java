package com.velreren.youxi.common.bean;

/**
 * What the server tells about a valid invite code: the project it opens and who made it.
 */
public class VerifyInviteCodeDataBean implements NotConfuseBean {
    private String projectId;
    private String projectName;
    private String inviteUid;
    private String defaultJobId;
    private String defaultJobName;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getInviteUid() {
        return inviteUid;
    }

    public void setInviteUid(String inviteUid) {
        this.inviteUid = inviteUid;
    }

    public String getDefaultJobId() {
        return defaultJobId;
    }

    public void setDefaultJobId(String defaultJobId) {
        this.defaultJobId = defaultJobId;
    }

    public String getDefaultJobName() {
        return defaultJobName;
    }

    public void setDefaultJobName(String defaultJobName) {
        this.defaultJobName = defaultJobName;
    }
}
