/*
 * Shared constants for the update client: JSON field names used in update requests and by AppInfo,
 * plus the fallback service URL.
 */
package com.iqiyi.valrovia.updater.client;

class UpdateKeys {
    public static final String TAG = "UpdateChecker";

    /**
     * buildAppInfo uses this when the manifest gives no http or https update URL.
     */
    public static final String DEFAULT_UPDATE_URL = "http://127.0.0.1:3000/chipmunk-update-service";
    public static final String KEY_CDN_URL = "cdn_url";

    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_TYPE = "type";
    public static final String KEY_VERSION_NAME = "versionName";
    public static final String KEY_VERSION_CODE = "versionCode";
    public static final String KEY_BASE_VERSION_CODE = "baseVersionCode";
    public static final String KEY_CHECKSUM = "checksum";
    public static final String KEY_INSTALLER_URL = "installerURL";
    /**
     * AppInfo reads this key into its update URL, but toJsonString does not write it back.
     */
    public static final String KEY_UPDATE_INFO_URL = "updateInfoURL";
    /**
     * toJsonString writes this value and the SDK version as strings; AppInfo's JSON constructor
     * reads both back with int getters.
     */
    public static final String KEY_BASE_MODEL_VERSION = "base_model_version";
    public static final String KEY_SDK_VERSION = "sdkVersion";

    public static final String KEY_SIGNATURES = "signatures";
    public static final String KEY_FILE_SIZE = "fileSize";
    public static final String KEY_BASE_FILE_CHECKSUM = "baseFileChecksum";
    public static final String KEY_RELEASE_NOTE = "releaseNote";

    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_API_LEVEL = "api_level";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_MAC = "mac";
    public static final String KEY_SERIAL_NO = "serial_no";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_MODEL = "model";
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_MANUFACTURER = "manufacturer";
    public static final String KEY_FINGERPRINT = "fingerprint";
    public static final String KEY_BUILD_TAGS = "build_tags";
    public static final String KEY_SDCARD_STATE = "sdcard_state";
    public static final String KEY_SUPPORT_ABIS = "support_abis";
}
