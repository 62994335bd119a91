package com.velreren.youxi.common.business.login.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * The signed-in user as the account service tells it.
 */
public class UserInfoDataBean implements NotConfuseBean {
    private String id;
    private String userName;
    private String nickname;
    private String phoneNo;
    private String headImg;
    private int bindThirdApp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getBindThirdApp() {
        return bindThirdApp;
    }

    public void setBindThirdApp(int bindThirdApp) {
        this.bindThirdApp = bindThirdApp;
    }
}
