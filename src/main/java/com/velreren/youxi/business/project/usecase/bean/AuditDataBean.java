package com.velreren.youxi.business.project.usecase.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * 切换职务（使用场景）后返回的审核状态，取值见 AuditStatus
 */
public class AuditDataBean implements NotConfuseBean {

    private String audit;

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }
}
