package com.velreren.youxi.app;

import android.app.Application;

import app.device.AppInfo;

import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DeviceStore;
import com.velreren.youxi.common.utils.HashUtils;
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
        HashUtils util = new HashUtils();
        String deviceId = util.hash(DeviceStore
                .getInstance().getDeviceId());
        // With no hashable device id, a random UUID is used. It differs on every launch, so
        // reports from one device are not tied together across launches.
        if (CommonUtils.isNullOrEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        // "2", "22" and "389" are the parts of YouXiApplication.P1. The same deviceId is passed to
        // both L0 and H0.
        com.qualafen.crashreporter.generic.a_2 crashConfig = new com.qualafen.crashreporter.generic.b_2()
                .D0("2")
                .B0("22")
                .C0("389")
                .M0(packageName)
                .L0(deviceId)
                .n0(callback)
                .H0(deviceId)
                .X(true)
                .q0(true)
                .a();
        com.qualafen.crashreporter.b_2.e().h(application, crashConfig);
    }

    private static ICrashCallback createCrashCallback() {
        return new ICrashCallback() {
            @Override
            public JSONObject getAppData(final String process,
                                         final boolean isOnCrash,
                                         final int type) {
                JSONObject appData = new JSONObject();
                // AppConfig.imei holds the logged-in user's id, set in initAfterLogin. Outside a
                // crash it is pushed here, and during a crash it is pushed in onCrash.
                if (!isOnCrash) {
                    com.qualafen.crashreporter.b_2.e().g().e0(AppConfig.imei);
                }
                return appData;
            }

            @Override
            public void onCrash(JSONObject json, int type, String message) {
                com.qualafen.crashreporter.b_2.e().g().e0(AppConfig.imei);
            }

            @Override
            public boolean disableUploadCrash() {
                // Crash upload is never disabled.
                return false;
            }
        };
    }
}
