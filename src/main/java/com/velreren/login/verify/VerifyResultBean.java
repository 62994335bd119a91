package com.velreren.login.verify;

/**
 * What the verification page hands back through the bridge: its result and token.
 */
public class VerifyResultBean {
    private String result;
    private String token;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
