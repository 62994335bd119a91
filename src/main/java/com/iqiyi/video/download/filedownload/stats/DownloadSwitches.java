/*
 * Reads remote feature switches through the download interceptor and turns their string values
 * into typed answers. Each public query calls getSwitchValue, which yields "" when no interceptor
 * is registered or it returns null. An absent switch therefore reads as off for the boolean
 * queries.
 */
package com.iqiyi.video.download.filedownload.stats;

import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.extern.IFileDownloadInterceptor;
import com.iqiyi.video.download.filedownload.http.DefaultFileDownload;
import com.velreren.baselib.utils.NumConvertUtils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Online switch (feature flag) management for downloads
 */
public class DownloadSwitches {
    
    private static final String TAG = DefaultFileDownload.class.getSimpleName()
            + "_OnlineSwitch";
    private static final String HTTPS_DOWNLOAD_KEY = "https_download";
    private static final String MULTILINK_BIZ_KEY = "multilink_biz";
    private static final String TRAFFIC_CONDITION_KEY = "method_traffic_condition";
    private static final String NETWORK_LIB_KEY = "download_networklib";

    /**
     * Enabled only when the value is exactly "1".
     */
    public static boolean isHttpsDownloadEnabled() {
        return "1".equals(getSwitchValue(true, HTTPS_DOWNLOAD_KEY));
    }

    public static boolean isTrafficConditionQualified() {
        String conditionValue = getSwitchValue(true, TRAFFIC_CONDITION_KEY);
        DebugLog.v(TAG, "traffic condition qualified:" + conditionValue);
        return "1".equals(conditionValue);
    }

    public static int getNetworkLibConfigValue() {
        return NumConvertUtils.toInt(getSwitchValue(true, NETWORK_LIB_KEY));
    }

    /**
     * Non-positive types are never enabled. The value is either "all" or a comma-separated list,
     * e.g. "3,12" enables types 3 and 12 only.
     */
    public static boolean isMultilinkBizEnabled(int bizType) {
        boolean result = false;
        if (bizType <= 0) {
            return false;
        }
        String mValue = getSwitchValue(true, MULTILINK_BIZ_KEY);
        if (TextUtils.isEmpty(mValue)) {
            return false;
        }
        if ("all".equals(mValue)) {
            return true;
        }
        String[] bizTypes = mValue.split(",");
        for (String bizTypeStr : bizTypes) {
            if (NumConvertUtils.toInt(bizTypeStr) == bizType) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Every caller here passes isOnline as true. Each read is logged with its key and value.
     */
    private static String getSwitchValue(final boolean isOnline, final String key) {
        IFileDownloadInterceptor interceptor = FileDownloadAgent.getFileDownloadInterceptor();
        String value = "";
        if (interceptor != null) {
            value = FileDownloadAgent.getFileDownloadInterceptor().getCommonSwitch(isOnline, key);
        }
        if (value == null) {
            value = "";
        }
        DebugLog.log(TAG, "", isOnline, " key:", key, " value:", value);
        return value;
    }
}
