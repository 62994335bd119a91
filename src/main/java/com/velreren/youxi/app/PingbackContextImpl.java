/*
 * Supplies the common parameters attached to pingback reports by answering each
 * AbstractParameterDelegate query from live app state. Client version and ids come from QyContext,
 * device identifiers through PrivacyApi, the user id from LoginManager and the device id from
 * DeviceStore. Every getter reads its value fresh on each call. Some parameters are fixed: lang
 * and platformId return empty strings, and hu and huMirror return -1.
 */
package com.velreren.youxi.app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.DeviceStore;
import com.velreren.youxi.common.utils.HashUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.net.SocketException;

import org.velreren.android.pingback.context.AbstractParameterDelegate;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

/**
 * 设置pingback公共参数对应的值
 *
 */
public class PingbackContextImpl extends AbstractParameterDelegate {

    /**
     * mkey reports mainPackageName and macAddress passes packageName to PrivacyApi.getWhiteMac;
     * both fields hold the same string.
     */
    public static final String mainPackageName = "com.velreren.youxi";
    public static final String packageName = "com.velreren.youxi";

    @NonNull
    @Override
    public String mkey() {
        return mainPackageName;
    }

    @Override
    public String v() {
        return QyContext.getClientVersion(BaseApp.getContext());
    }

    @Override
    public String qyidv2() {
        return QyContext.getQiyiIdV2(BaseApp.getContext());
    }

    @Override
    public String imei() {
        String deviceIMEI = PrivacyApi.getImei(BaseApp.getContext());
        // Only the hash of the IMEI is returned, not the raw value.
        return new HashUtils().hash(deviceIMEI);
    }

    @Override
    public String androidId() {
        return PrivacyApi.getAndroidId(BaseApp.getContext());
    }

    @Override
    public String macAddress() {
        String deviceMac = null;
        try {
            // If getWhiteMac throws SocketException, the error goes to UiUtils.handleException and
            // the method returns null.
            deviceMac = PrivacyApi.getWhiteMac(BaseApp.getContext(), packageName);
        } catch (SocketException e) {
            UiUtils.handleException(e);
        }
        return deviceMac;
    }

    @Override
    public Context getContext() {
        return BaseApp.getContext();
    }

    @Override
    public String mod() {
        return ModeContext.getMode();
    }

    @Override
    public String p1() {
        return YouXiApplication.P1;
    }

    @Override
    public String pu() {
        String userId = LoginManager.getUserId();
        // A logged-out user yields an empty string instead of null.
        if (userId == null) {
            return "";
        }
        return userId;
    }

    @Override
    public String u() {
        return DeviceStore.getInstance().getDeviceId();
    }

    @Override
    public String lang() {
        return "";
    }

    @Override
    @NonNull
    public String huMirror() {
        return "-1";
    }

    @Override
    public String hu() {
        return "-1";
    }

    @Override
    public String platformId() {
        return "";
    }

    @Override
    public String de() {
        return QyContext.getSid(BaseApp.getContext());
    }
}
