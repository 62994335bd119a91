/*
 * Plain data for a logged-in user, copied field for field to and from TBNewUserBean by
 * LoginManager. LoginManager.isLogin treats a user as logged in only when the token is non-empty.
 */
package com.velreren.youxi.common.login;

/**
 * 登录的user 信息
 */
public class User {

    /**
     * Used as the database key and as AppConfig.imei.
     */
    private String userId;
    /**
     * Becomes AppConfig.sign once isLogin succeeds.
     */
    private String token;
    private String userName;
    private String phone;
    private String email;
    private String nickname;
    private String headImage;
    /**
     * Starts at 0; LoginManager.resetUserBindStatus overwrites it and saves the user again.
     */
    private int bindThirdApp = 0;

    public int getBindThirdApp() {
        return bindThirdApp;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setBindThirdApp(int bindThirdApp) {
        this.bindThirdApp = bindThirdApp;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
