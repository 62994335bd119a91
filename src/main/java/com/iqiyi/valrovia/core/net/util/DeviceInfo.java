/*
 * A lazily created singleton that reads two device facts through the application Context: the
 * Settings.Secure android_id and this package's versionName. The version name is kept in a field
 * after the first successful lookup.
 */
package com.iqiyi.valrovia.core.net.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceInfo {
    private Context context;
    private String versionName = "";

    private static volatile DeviceInfo instance;

    /**
     * Double-checked locking on the volatile field. Only the first caller's Context builds the
     * instance, and Contexts passed on later calls are ignored.
     */
    public static DeviceInfo getInstance(Context context){
        if (instance == null){
            synchronized (DeviceInfo.class){
                if (instance == null){
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getAndroidId() {
        if (this.context == null) {
            return "";
        }
        String aid = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
        // An empty or missing id gives the four-letter string "null", not an empty string, so
        // callers can tell it apart from the "" returned when no context is held.
        if (TextUtils.isEmpty(aid)) {
            return "null";
        }
        return aid;
    }

    public String getAppVersion() {
        if (this.context == null) {
            return "";
        }
        // Once a non-empty name is stored, the package manager is not asked again. A lookup
        // failure is swallowed and leaves "" in place, so a later call tries again.
        if (!TextUtils.isEmpty(this.versionName)) {
            return this.versionName;
        }
        try {
            String versionName2 = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            if (versionName2 != null) {
                this.versionName = versionName2;
            }
        } catch (Exception e) {
        }
        return this.versionName;
    }
}
