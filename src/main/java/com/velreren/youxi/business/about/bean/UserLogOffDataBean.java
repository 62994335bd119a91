/*
 * Payload carried by UserLogOffBean: holds the log-off notice text that the popup can show,
 * through a plain getter and setter pair.
 */
package com.velreren.youxi.business.about.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * 数据模型
 */
public class UserLogOffDataBean implements NotConfuseBean {

    /**
     * 用户注销提示语
     */
    private String cancellationContent;

    public String getCancellationContent() {
        return cancellationContent;
    }

    public void setCancellationContent(String cancellationContent) {
        this.cancellationContent = cancellationContent;
    }
}
