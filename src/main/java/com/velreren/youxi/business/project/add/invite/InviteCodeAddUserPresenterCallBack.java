/*
 * Carries verification results (null on failure) and the popup's confirm from presenter to
 * activity.
 */
package com.velreren.youxi.business.project.add.invite;

import com.velreren.youxi.common.bean.VerifyInviteCodeBean;

public interface InviteCodeAddUserPresenterCallBack {
    void getInviteCode(final VerifyInviteCodeBean bean);
    void submitApplyScene();
}
