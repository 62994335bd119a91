package com.velreren.login.verify;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * Payload of the verification token answer.
 */
public class TokenDataBean implements NotConfuseBean {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
