package com.iqiyi.passportsdk.model;

import com.iqiyi.passportsdk.external.http.HttpRequest2;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Message to the passport module (module bits 0x800000): the action, and for some actions the user
 * or the HTTP request that it carries.
 */
public class PassportExBean extends ModuleBean {

    public UserInfo userInfo;
    public HttpRequest2 httpRequest;
    public boolean useCache = true;

    private PassportExBean(int action) {
        // An action without module bits gets the passport ones, so 101 becomes 0x800065.
        if ((action & ~0x3fffff) > 0) {
            mAction = action;
        } else {
            mAction = action | 0x800000;
        }
    }

    public static PassportExBean obtain(int action) {
        return new PassportExBean(action);
    }
}
