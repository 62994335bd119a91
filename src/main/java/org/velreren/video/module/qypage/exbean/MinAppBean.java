/*
 * Carries a mini app id and its MinAppInfo, with two action strings kept alongside.
 */
package org.velreren.video.module.qypage.exbean;

import org.velreren.video.module.mymain.exbean.MinAppInfo;

public class MinAppBean {
    /**
     * Static but not final, so any code can reassign these action strings at run time.
     */
    public static String ADD_MIN_APP_ACTION = "ADD_MIN_APP_INFO_ACTION";
    public static String REMOVE_MIN_APP_ACTION = "REMOVE_MIN_APP_INFO_ACTION";

    public String getAppId() {
        return appId;
    }

    public MinAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Returns this so calls can chain, e.g. new MinAppBean().setAppId(id).setAppInfo(info).
     */
    public MinAppBean setAppId(String appId) {
        this.appId = appId;
        return this;
    }
    public MinAppBean setAppInfo(MinAppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    private String appId;
    private MinAppInfo appInfo;
}
