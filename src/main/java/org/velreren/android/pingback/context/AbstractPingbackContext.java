/*
 * Deprecated base PingbackContext. It reads device values from DeviceInfoUtils and keeps p1 and
 * the platform id as settable fields that start empty. GPS and language return empty strings, and
 * hu returns "-1". Subclasses supply the remaining PingbackContext getters.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import org.velreren.android.pingback.deviceinfo.DeviceInfoUtils;

/**
 * PingbackContext helper.
 */
@Deprecated
public abstract class AbstractPingbackContext implements PingbackContext {

    /**
     * Static part
     */
    private String p1 = "";
    private String platformId = "";

    public AbstractPingbackContext() {
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    @Override
    public String getAndroidId() {
        return DeviceInfoUtils.getDeviceId();
    }

    @Override
    public String getClientVersion() {
        return DeviceInfoUtils.getAppVersion();
    }

    @Override
    public Context getContext() {
        return AppContextHolder.getAppContext();
    }

    @Override
    public String getHuBabel() {
        // getHuBabel returns getHu, so a subclass that overrides only getHu changes both values.
        return getHu();
    }

    @Override
    public String getImei() {
        return DeviceInfoUtils.getImei();
    }

    @Override
    public String getMacAddress() {
        return DeviceInfoUtils.getWifiMacAddress();
    }

    @Override
    public String getP1() {
        return p1;
    }

    @Override
    public String getPlatformId() {
        return platformId;
    }

    @Override
    public String getSid() {
        // The session id given here is the boot id from DeviceInfoUtils.
        return DeviceInfoUtils.getBootId();
    }

    @Override
    public String getGpsString() {
        return "";
    }

    @Override
    public String getHu() {
        return "-1";
    }

    @Override
    public String getLang() {
        return "";
    }
}
