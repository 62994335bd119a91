/*
 * Callbacks the presenter uses to tell its screen that audit data arrived or that a submission was
 * requested.
 */
package com.velreren.youxi.business.project.usecase;

import com.velreren.youxi.business.project.usecase.bean.AuditDataBean;

public interface IUseCaseView {

    void onGotAuditData(AuditDataBean auditDataBean);

    void onSubmit();
}
