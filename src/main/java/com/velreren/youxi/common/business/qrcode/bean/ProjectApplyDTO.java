package com.velreren.youxi.common.business.qrcode.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * A scanned project invitation: the invite code to verify.
 */
public class ProjectApplyDTO implements NotConfuseBean {
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
