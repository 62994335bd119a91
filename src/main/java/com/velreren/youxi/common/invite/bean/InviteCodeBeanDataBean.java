/*
 * A mutable data holder for an invite code reply: the project id, the invite code details and an
 * applets bean. InviteCodeBean takes this type as its BaseBean type argument. Unlike
 * InviteCodeInfo's projectId, the project id here is a boxed Long and can be null.
 */
package com.velreren.youxi.common.invite.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class InviteCodeBeanDataBean implements NotConfuseBean {

    /**
     * Boxed, so it stays null when no value has been set.
     */
    private Long projectId;

    private InviteCodeInfo inviteCodeInfo;
    private AppletsBean applets;

    public AppletsBean getApplets() {
        return applets;
    }

    public InviteCodeInfo getInviteCodeInfo() {
        return inviteCodeInfo;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setApplets(AppletsBean applets) {
        this.applets = applets;
    }

    public void setInviteCodeInfo(InviteCodeInfo inviteCodeInfo) {
        this.inviteCodeInfo = inviteCodeInfo;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

}
