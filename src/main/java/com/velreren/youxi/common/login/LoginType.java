/*
 * Holds a process-wide login type string, "1" until setLoginType changes it.
 */
package com.velreren.youxi.common.login;

/**
 * 登录的类型
 */
public class LoginType {

    /**
     * 登录的类型
     */
    static String loginType = "1";

    public static String getLoginType() {
        return loginType;
    }

    public static void setLoginType(String loginType) {
        LoginType.loginType = loginType;
    }
}
