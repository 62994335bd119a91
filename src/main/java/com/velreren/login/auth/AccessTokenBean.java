/*
 * Holds an access token and openid. loginThirdApp fills it from a response that has no code field,
 * then logs in with the token.
 */
package com.velreren.login.auth;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class AccessTokenBean implements NotConfuseBean {
    private String accessToken;
    private String openid;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
