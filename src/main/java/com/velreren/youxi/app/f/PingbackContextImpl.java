/*
 * Supplies the values a pingback context asks for: the app Context, the stored device ID, the
 * logged-in user's ID, a session ID kept per instance, and a fixed product-line value. The
 * remaining fields return empty strings rather than null.
 */
package com.velreren.youxi.app.f;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.pingback.annotation.DefaultEventIdGenerator;
import com.velreren.youxi.common.utils.DeviceStore;

import org.velreren.android.pingback.context.AbstractPingbackContext;

public class PingbackContextImpl extends AbstractPingbackContext {
    private static final String P1_VALUE = "2_22_389";

    private String sid;
    private Context context;
    public PingbackContextImpl(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 设备ID
     */
    @Override
    public String getQiyiId() {
        // Read from DeviceStore on every call rather than cached here.
        return DeviceStore.getInstance().getDeviceId();
    }

    /**
     * 首次调用时生成并缓存
     */
    @Override
    public String getSid() {
        // Because the value is cached, every pingback from this instance carries the same session
        // ID.
        if (sid == null) {
            sid = new DefaultEventIdGenerator().generate();
        }
        return sid;
    }

    /**
     * 登录用户的user_id
     */
    @Override
    public String getUid() {
        // Read on every call, so a login or logout after construction is reflected right away.
        return LoginManager.getUserId();
    }

    @Override
    public String getDfp() {
        // Empty string, not null, for fields this app leaves unset; getMode, getParamKeyPhone and
        // getQyIdV2 follow the same rule.
        return "";
    }

    @Override
    public String getMode() {
        return "";
    }

    /**
     * 产品线
     */
    @Override
    public String getP1() {
        return P1_VALUE;
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return "";
    }

    @Override
    public String getQyIdV2() {
        return "";
    }
}
