/*
 * A mutable holder for one invite code: the code, the start and end of its validity as plain
 * strings, and its project id. No code in this class parses or checks the dates.
 */
package com.velreren.youxi.common.invite.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class InviteCodeInfo  implements NotConfuseBean {

    private String inviteCode;
    /**
     * Kept as text, so the format is whatever the setter was given and any comparison against
     * effectEnd is left to callers.
     */
    private String effectStart;
    private String effectEnd;
    /**
     * A primitive long, so it reads 0 when never set rather than null.
     */
    private long projectId;

    public String getEffectEnd() {
        return effectEnd;
    }

    public String getEffectStart() {
        return effectStart;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setEffectEnd(String effectEnd) {
        this.effectEnd = effectEnd;
    }

    public void setEffectStart(String effectStart) {
        this.effectStart = effectStart;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

}
