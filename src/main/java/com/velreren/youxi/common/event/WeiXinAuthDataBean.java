/*
 * Mutable holder of an activity, a login type string and a source class, each read and written
 * through a plain getter and setter.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.bean.NotConfuseBean;

public class WeiXinAuthDataBean implements NotConfuseBean {
    /**
     * Package-private, like loginType, so classes in this package can also assign it directly
     * without the setter.
     */
    BaseActivity activity;
    /**
     * Starts as "1" until setLoginType replaces it.
     */
    String loginType = "1";
    private Class<?> srcClass;

    public BaseActivity getActivity() {
        return activity;
    }

    public String getLoginType() {
        return loginType;
    }

    public Class<?> getSrcClass() {
        return srcClass;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setSrcClass(Class<?> srcClass) {
        this.srcClass = srcClass;
    }
}
