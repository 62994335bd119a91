package com.velreren.youxi.business.main.notice.detail.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * 通知读取详情bean
 */
public class NoticeDetailDataBean implements NotConfuseBean {
    /** 应通知的用户 */
    private String allUsers;
    /** 已阅读通知的用户 */
    private String readUsers;
    /** 还未阅读通知的用户 */
    private String unReadUsers;

    public String getAllUsers() {
        return allUsers;
    }

    public String getReadUsers() {
        return readUsers;
    }

    public String getUnReadUsers() {
        return unReadUsers;
    }

    public void setAllUsers(String allUsers) {
        this.allUsers = allUsers;
    }

    public void setReadUsers(String readUsers) {
        this.readUsers = readUsers;
    }

    public void setUnReadUsers(String unReadUsers) {
        this.unReadUsers = unReadUsers;
    }
}
