/*
 * Holds a PackageInfo result for one visit name and permission, plus results keyed by an input
 * string, and a default returned by getExtra when no key matches and by getValue when
 * valueStrategy is 2. Callers store results with setValue or putExtra, read them with getValue or
 * getExtra, and ask shouldRequestExtras whether a keyed result is still missing. The keyed results
 * live in a list of small maps handed out as the live list by getExtrasValue, so changes made
 * there are seen by these methods.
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
public class PackageInfoCache extends BaseCacheEntry implements ICacheCommon {

    private volatile PackageInfo value;
    /**
     * Each map made by putExtra holds one key, and putExtra never adds a second map for a key that
     * some map already holds.
     */
    private volatile List<Map<String, PackageInfo>> extrasValue = new ArrayList<>();
    private volatile PackageInfo defaultValue;

    public PackageInfoCache(String visitName, String permission, boolean hasInputParams, int intervalLevel, PackageInfo defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.visitName = visitName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public List<Map<String, PackageInfo>> getExtrasValue() {
        return extrasValue;
    }

    public PackageInfo getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.d("PrivacyApi", this);
        }
        // When valueStrategy is 2 the stored value is ignored and the default returned; otherwise
        // the stored value is returned as is, which may be null.
        if (valueStrategy == 2) {
            return defaultValue;
        }
        return value;
    }

    public PackageInfo getExtra(String key) {
        if (DebugLog.isDebug()) {
            DebugLog.d("PrivacyApi", this);
        }
        // The first map holding the key wins, and a key stored with a null value returns null
        // rather than the default.
        for (Map<String, PackageInfo> extrasValue : extrasValue) {
            if (extrasValue != null && extrasValue.containsKey(key)) {
                return extrasValue.get(key);
            }
        }
        return defaultValue;
    }

    public void setValue(PackageInfo value) {
        this.value = value;
    }

    /**
     * 填入单个extra值
     */
    public void putExtra(String extra, PackageInfo value) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        // Example: putExtra("a", x) then putExtra("a", y) leaves one map {a=y}; a later
        // putExtra("b", z) appends a second map {b=z}.
        boolean hasAdd = false;
        for (Map<String, PackageInfo> map : extrasValue) {
            if (map.keySet().contains(extra)) {
                map.put(extra, value);
                hasAdd = true;
                break;
            }
        }
        if (!hasAdd) {
            Map<String, PackageInfo> map = new HashMap<>(1);
            map.put(extra, value);
            extrasValue.add(map);
        }
    }

    /**
     * 检查Cache是否需要用extras参数请求
     */
    @Override
    public boolean shouldRequestExtras(String extra) {
        // True only when this cache takes input, the key is non-empty and no map holds it yet;
        // after putExtra("k", null) the answer for "k" is false.
        if (hasInputParams && !TextUtils.isEmpty(extra)) {
            for (Map<String, PackageInfo> extrasValue : extrasValue) {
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
