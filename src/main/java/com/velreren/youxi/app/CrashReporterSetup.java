/*
 * Sets up the crash reporting library for the application. It builds a device identifier, puts it
 * with the app version and fixed ids into a CrashConfig, and attaches a Java callback. The
 * callback copies AppConfig.imei into the reporter's extra value both when app data is gathered
 * outside a crash and when a crash happens, and it returns false from disableUploadCrash.
 */
package com.velreren.youxi.app;

import android.app.Application;

import app.device.AppInfo;

import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DeviceStore;
import com.velreren.youxi.common.utils.HashUtils;
import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.generic.CrashConfig;
import com.qualafen.crashreporter.generic.CrashConfigBuilder;
import com.qualafen.crashreporter.generic.ICrashCallback;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Crash 异常记录功能
 */
public class CrashReporterSetup {
    /**
     * Crash exception record function
     */
    public static void initCrashReporter(Application application) {
        ICrashCallback callback = createCrashCallback();
        // Despite the variable name, this holds the version name from AppInfo.getVersionName.
        String packageName = AppInfo
                .getVersionName(application);
        // The stored device id is hashed first; if the hash is null or empty, a fresh random UUID
        // is used, so in that case the id differs on every start.
        HashUtils util = new HashUtils();
        String deviceId = util.hash(DeviceStore
                .getInstance().getDeviceId());
        if (CommonUtils.isNullOrEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        // "2", "22" and "389" are the parts of YouXiApplication.P1. The same deviceId is passed as
        // both the custom and the extra info.
        CrashConfig crashConfig = new CrashConfigBuilder()
                .withAppId("2")
                .withBuildId("22")
                .withSdkVersion("389")
                .withAppVersion(packageName)
                .withCustomInfo(deviceId)
                .withJavaCallback(callback)
                .withExtraInfo(deviceId)
                .withEnableJavaCrash(true)
                .withEnableNativeCrash(true)
                .build();
        CrashReporter.getInstance().init(application, crashConfig);
    }

    /**
     * Builds the callback that the config registers through withJavaCallback; it keeps no state of
     * its own and reads AppConfig and the reporter singleton each time it is called.
     */
    private static ICrashCallback createCrashCallback() {
        return new ICrashCallback() {
            @Override
            public JSONObject getAppData(final String process,
                                         final boolean isOnCrash,
                                         final int type) {
                JSONObject appData = new JSONObject();
                // Outside a crash the extra value is refreshed from AppConfig.imei, which
                // YouXiApplication.initAfterLogin sets to the logged-in user's id; the returned
                // JSON is always empty.
                if (!isOnCrash) {
                    CrashReporter.getInstance().getConfig().setExtraValue(AppConfig.imei);
                }
                return appData;
            }

            @Override
            public void onCrash(JSONObject json, int type, String message) {
                // Refreshed again at crash time, so the report carries whatever AppConfig.imei
                // holds at that moment.
                CrashReporter.getInstance().getConfig().setExtraValue(AppConfig.imei);
            }

            @Override
            public boolean disableUploadCrash() {
                return false;
            }
        };
    }
}
