/*
 * View callback that receives invite-code data once it has been loaded.
 */
package com.velreren.youxi.business.features;

import com.velreren.youxi.common.invite.bean.InviteCodeBeanDataBean;

public interface IProjectQCView {

    void displayAfterGotInviteCode(final InviteCodeBeanDataBean bean);
}
