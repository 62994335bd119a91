package com.velreren.login.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * Payload of a sign-in answer: the access token.
 */
public class LoginDataBean implements NotConfuseBean {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
