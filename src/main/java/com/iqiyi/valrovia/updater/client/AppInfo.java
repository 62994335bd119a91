/*
 * Holds the description of an installed package or patch that UpdateTask sends to the update
 * service. UpdateChecker fills it from PackageManager through buildAppInfo. It can also be rebuilt
 * from a JSON object whose keys come from UpdateKeys. toJsonString produces the pkg_info and
 * host_app_info parts of the request body. The apk path and signatures never cross JSON, and the
 * update URL is read from JSON but not written back.
 */
package com.iqiyi.valrovia.updater.client;

import android.content.pm.Signature;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

    /**
     * TYPE_BASE marks an installed application. UpdateChecker sends this app's own info as host
     * app info only when the checked type is something other than TYPE_BASE, such as TYPE_PATCH.
     */
    public static final int TYPE_BASE = 1;
    public static final int TYPE_PATCH = 2;

    private int type;
    private String apkPath;
    private Signature[] signatures;
    private String packageName;
    private int versionCode = 0;
    private String versionName;
    private String updateUrl;
    private String checksum;
    private int baseModelVersion = 0;
    private int sdkVersion = 0;

    public AppInfo() {
    }

    /**
     * Reads only the keys that are present, so absent keys leave the field defaults of 0 or null.
     * getInt and getString throw JSONException for values that cannot be coerced. The SDK version
     * uses optInt instead and falls back to 0.
     */
    public AppInfo(JSONObject json) throws JSONException {
        if (json.has(UpdateKeys.KEY_TYPE)) {
            setType(json.getInt(UpdateKeys.KEY_TYPE));
        }
        if (json.has(UpdateKeys.KEY_PACKAGE_NAME)) {
            setPackageName(json.getString(UpdateKeys.KEY_PACKAGE_NAME));
        }

        if (json.has(UpdateKeys.KEY_VERSION_NAME)) {
            setVersionName(json.getString(UpdateKeys.KEY_VERSION_NAME));
        }
        if (json.has(UpdateKeys.KEY_VERSION_CODE)) {
            setVersionCode(json.getInt(UpdateKeys.KEY_VERSION_CODE));
        }
        if (json.has(UpdateKeys.KEY_UPDATE_INFO_URL)) {
            setUpdateUrl(json.getString(UpdateKeys.KEY_UPDATE_INFO_URL));
        }
        if (json.has(UpdateKeys.KEY_CHECKSUM)) {
            setChecksum(json.getString(UpdateKeys.KEY_CHECKSUM));
        }
        if (json.has(UpdateKeys.KEY_BASE_MODEL_VERSION)) {
            setBaseModelVersion(json.getInt(UpdateKeys.KEY_BASE_MODEL_VERSION));
        }
        if (json.has(UpdateKeys.KEY_SDK_VERSION)) {
            setSdkVersion(json.optInt(UpdateKeys.KEY_SDK_VERSION, 0));
        }
    }

    public int getBaseModelVersion() {
        return baseModelVersion;
    }

    public void setBaseModelVersion(int baseModelVersion) {
        this.baseModelVersion = baseModelVersion;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public Signature[] getSignatures() {
        return signatures;
    }

    public void setSignatures(Signature[] signatures) {
        this.signatures = signatures;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Package name, type and version code are always written. Base model version and SDK version
     * are written as strings: sdkVersion 21 becomes "21", which getInt in the JSON constructor
     * coerces back to 21. Version name and checksum are added only when non-null. Any exception
     * prints its stack trace, and the partly filled object is still returned.
     */
    public String toJsonString() {

        JSONObject object = new JSONObject();
        try {
            object.put(UpdateKeys.KEY_PACKAGE_NAME, packageName);
            object.put(UpdateKeys.KEY_TYPE, type);
            object.put(UpdateKeys.KEY_VERSION_CODE, versionCode);
            object.put(UpdateKeys.KEY_BASE_MODEL_VERSION, String.valueOf(baseModelVersion));
            object.put(UpdateKeys.KEY_SDK_VERSION, String.valueOf(sdkVersion));

            if (versionName != null) {
                object.put(UpdateKeys.KEY_VERSION_NAME, versionName);
            }

            if (checksum != null) {
                object.put(UpdateKeys.KEY_CHECKSUM, checksum);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
