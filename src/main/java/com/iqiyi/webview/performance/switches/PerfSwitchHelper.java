/*
 * Reads the WebView performance switches from SwitchCenter under one module key. Pre-caching is
 * controlled by a string flag, and the cache size is parsed from a megabyte value. Every read goes
 * to the switch reader again, and nothing is cached here.
 */
package com.iqiyi.webview.performance.switches;

import android.text.TextUtils;

import com.velreren.switcher.SwitchCenter;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * WebView性能相关开关的读取
 */
public class PerfSwitchHelper {
    private static final String MODULE_NAME = "m_qiyi_webview";
    private static final String TAG = "PerfFusionSwitchHelper";

    /**
     * WEB预缓存开关
     * @return "0"代表关闭预缓存， “1”代表开启预缓存
     */
    public static String getMemoryPreCache() {
        return getSwitchValue("web_memory_pre_cache");
    }

    /**
     * 开关m_qiyi_webview里配置的值
     *
     * @return 缓存大小单位是MB
     */
    public static int getMemoryPreCacheSize() {
        // For example, "16" gives 16, while a null, empty or non-numeric value gives 0, which
        // StorageUtil maps to its default size.
        return parseIntOrDefault(getSwitchValue("web_memory_pre_cache_size"), 0);
    }

    private static String getSwitchValue(String key) {
        String value = SwitchCenter.getReader().getValueForSwitchKey(MODULE_NAME, key);
        DebugLog.d(TAG, "optValueForSwitchKey : subKey=" + key + " ,value=" + value);
        return value;
    }

    /**
     * Null, an empty string and unparseable text all return defaultVal.
     */
    public static int parseIntOrDefault(String value, int defaultVal) {
        if (null == value) {
            return defaultVal;
        }
        int valueInt = defaultVal;
        try {
            if (!TextUtils.isEmpty(value)) {
                valueInt = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            // ignore
        }
        return valueInt;
    }

    /**
     * isMemoryPreCacheDisabled and isMemoryPreCacheEnabled are both false when the value is
     * missing or is anything other than "0" or "1".
     */
    public static boolean isMemoryPreCacheDisabled() {
        return "0".equals(getMemoryPreCache());
    }

    public static boolean isMemoryPreCacheEnabled() {
        return "1".equals(getMemoryPreCache());
    }



}
