/*
 * Caches a list of PackageInfo under a visit name and permission, along with lists keyed by an
 * input string and a default list returned when nothing applies. Results are written through
 * setValue and putExtra and read through getValue and getExtra, each read logging the whole entry
 * when debug logging is on. shouldRequestExtras tells the caller whether a keyed read has no
 * stored result yet. The keyed maps are handed out as the live list from getExtrasValue, so edits
 * there change what getExtra finds.
 */
package com.velreren.baselib.privacy.model;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.util.ValueStrategyNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PackageListCache extends BaseCacheEntry implements ICacheCommon{
    private volatile List<PackageInfo> value;
    private volatile List<Map<String, List<PackageInfo>>> extrasValue = new ArrayList<>();
    private volatile List<PackageInfo> defaultValue;

    public PackageListCache(String visitName, String permission, boolean hasInputParams, int intervalLevel, List<PackageInfo> defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.visitName = visitName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public List<Map<String, List<PackageInfo>>> getExtrasValue() {
        return extrasValue;
    }

    public List<PackageInfo> getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.d("PrivacyApi", this);
        }

        // A valueStrategy of 2 overrides any stored list and yields the default, which can itself
        // be null.
        if(valueStrategy == 2) {
            return defaultValue;
        }

        // A null value is replaced by a new empty list that is stored, so later calls return that
        // same list and anything a caller adds to it becomes the cached value.
        if (value == null) {
            value = new ArrayList<>();
        }
        return value;
    }

    public List<PackageInfo> getExtra(String key) {
        if (DebugLog.isDebug()) {
            DebugLog.d("PrivacyApi", this);
        }

        // Same override as getValue: with valueStrategy 2 no keyed result is consulted at all.
        if(valueStrategy == 2) {
            return defaultValue;
        }

        for (Map<String, List<PackageInfo>> extrasValue : extrasValue) {
            if (extrasValue != null && extrasValue.containsKey(key)) {
                return extrasValue.get(key);
            }
        }
        return defaultValue;
    }

    /**
     * 填入单个extra值
     * @param extra input参数
     * @param value 返回结果
     */
    public void putExtra(String extra, List<PackageInfo> value) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        boolean hasAdd = false;
        // Overwrites the key in the first map that holds it; only when none does is a one-entry
        // map appended, so putExtra keeps one entry per key.
        for (Map<String, List<PackageInfo>> map : extrasValue) {
            if (map.keySet().contains(extra)) {
                map.put(extra, value);
                hasAdd = true;
                break;
            }
        }
        if (!hasAdd) {
            Map<String, List<PackageInfo>> map = new HashMap<>(1);
            map.put(extra, value);
            extrasValue.add(map);
        }
    }

    public void setValue(List<PackageInfo> value) {
        this.value = value;
    }

    /**
     * 检查Cache是否需要用extras参数请求
     * @param extra extra请求参数，即输入参数
     */
    @Override
    public boolean shouldRequestExtras(String extra) {
        // Example: with hasInputParams true and no map for "x", shouldRequestExtras("x") is true;
        // after putExtra("x", list) it is false. With hasInputParams false it is false for every
        // key.
        if (hasInputParams && !TextUtils.isEmpty(extra)) {
            for (Map<String, List<PackageInfo>> extrasValue : extrasValue) {
                if (extrasValue != null && extrasValue.containsKey(extra)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "[visit: " + visitName + "], "
                + "valueStrategy=" + ValueStrategyNames.getName(valueStrategy) + ", "
                + "hasInputParams=" + hasInputParams + ", "
                + "value=" + value + ", "
                + "extrasValue=" + extrasValue + ", "
                + "defaultValue=" + defaultValue + ", "
                + "intervalLevel=" + intervalLevel + ", "
                + "timeStamp=" + timeStamp + ", "
                + "callNumber=" + callNumber + ", "
                + "readWithPermission=" + readWithPermission + ", "
                + "permission=" + permission;
    }
}
