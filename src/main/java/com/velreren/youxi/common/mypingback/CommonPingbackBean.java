package com.velreren.youxi.common.mypingback;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * One pingback: the event's method name with the device and the user's token.
 */
public class CommonPingbackBean implements NotConfuseBean {
    private String method;
    private String deviceId;
    private String token;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
