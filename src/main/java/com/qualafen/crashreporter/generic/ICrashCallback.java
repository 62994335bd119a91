package com.qualafen.crashreporter.generic;

import org.json.JSONObject;

/**
 * The app's hooks into crash reporting: extra app data for a report, a notice when a crash
 * was collected, and whether its upload is turned off.
 */
public interface ICrashCallback {

    JSONObject getAppData(String process, boolean isOnCrash, int type);

    void onCrash(JSONObject json, int type, String message);

    boolean disableUploadCrash();
}
