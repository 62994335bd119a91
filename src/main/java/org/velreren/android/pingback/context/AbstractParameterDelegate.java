/*
 * Base ParameterDelegate that fills each value either from DeviceInfoUtils or from a fixed
 * default, so subclasses override only what they can supply. Device-backed values are read on
 * every call. The other values are empty strings, except huMirror, which is "-1".
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import org.velreren.android.pingback.deviceinfo.DeviceInfoUtils;

/**
 * Base {@link ParameterDelegate} with device defaults and empty values.
 */
public abstract class AbstractParameterDelegate implements ParameterDelegate {

    protected AbstractParameterDelegate() {
    }

    @Override
    public String androidId() {
        return DeviceInfoUtils.getDeviceId();
    }

    @Override
    public String de() {
        return DeviceInfoUtils.getBootId();
    }

    @Override
    public Context getContext() {
        // Reads the shared holder, which stays null until AppContextHolder.setAppContext is given
        // a context.
        return AppContextHolder.getAppContext();
    }

    @Override
    public String hu() {
        // hu returns huMirror, so a subclass that overrides only huMirror changes both values.
        return huMirror();
    }

    @Override
    public String imei() {
        return DeviceInfoUtils.getImei();
    }

    @Override
    public String macAddress() {
        return DeviceInfoUtils.getWifiMacAddress();
    }

    @Override
    public String v() {
        return DeviceInfoUtils.getAppVersion();
    }

    @Override
    public String dfp() {
        return "";
    }

    @Override
    public String gps() {
        return "";
    }

    @Override
    public String grayv() {
        return "";
    }

    @Override
    public String huMirror() {
        return "-1";
    }

    @Override
    public String hwt() {
        return "";
    }

    @Override
    public String lang() {
        return "";
    }

    @Override
    public String mkey() {
        return "";
    }

    @Override
    public String mod() {
        return "";
    }

    @Override
    public String platformId() {
        return "";
    }

    @Override
    public String pu() {
        return "";
    }

    @Override
    public String qyidv2() {
        return "";
    }
}
