/*
 * Caches a string under a visit name and permission, together with strings keyed by an input and a
 * default string used when no stored result applies. Writers call setValue or putExtra (setExtra
 * is the same call), and readers call getValue or getExtra (getExtrasValue(String) is the same
 * call); shouldRequestExtras reports whether a keyed result is still missing. getExtrasValue() and
 * getExtrasValues() both return the same live list of one-entry maps, so edits to it change what
 * getExtra finds.
 */
package com.velreren.baselib.privacy.model;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.util.ValueStrategyNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class StringCache extends BaseCacheEntry implements ICacheCommon {
    private volatile String value;
    private volatile List<Map<String, String>>  extrasValue = new ArrayList<>();
    private volatile String                  defaultValue;

    public StringCache(String visitName, String permission, boolean hasInputParams, int intervalLevel, String defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.visitName = visitName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    public List<Map<String, String>> getExtrasValue() {
        return extrasValue;
    }

    public List<Map<String, String>> getExtrasValues() {
        return extrasValue;
    }

    /** The value read for this input; see {@link #getExtra(String)}. */
    public String getExtrasValue(String key) {
        return getExtra(key);
    }

    public String getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.d("PrivacyApi", this);
        }
        // With valueStrategy 2 the default is returned as is, even when it is null or a value has
        // been set.
        if (valueStrategy == 2) {
            return defaultValue;
        }
        // A missing value becomes an empty string and stays stored, so after this read toString
        // shows value= rather than value=null.
        if (value == null) {
            value = "";
        }
        return value;
    }

    public String getExtra(String key) {
        if (DebugLog.isDebug()) {
            DebugLog.d("PrivacyApi", this);
        }
        if (valueStrategy == 2) {
            return defaultValue;
        }
        // Lookup runs in list order and returns on the first map with the key, including a key
        // whose stored string is null.
        for (Map<String, String> extrasValue : extrasValue) {
            if (extrasValue != null && extrasValue.containsKey(key)) {
                return extrasValue.get(key);
            }
        }
        return defaultValue;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 填入单个extra值
     * @param extra input参数
     * @param value 返回结果
     */
    public void putExtra(String extra, String value) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        // Example: putExtra("id", "1") then putExtra("id", "2") updates the same map to {id=2}
        // instead of adding another one.
        boolean hasAdd = false;
        for (Map<String, String> map : extrasValue) {
            if (map.keySet().contains(extra)) {
                map.put(extra, value);
                hasAdd = true;
                break;
            }
        }
        if (!hasAdd) {
            Map<String, String> map = new HashMap<>(1);
            map.put(extra, value);
            extrasValue.add(map);
        }
    }

    public void setExtra(String extra, String value) {
        putExtra(extra, value);
    }

    /** 检查Cache是否需要用extras参数请求 */
    @Override
    public boolean shouldRequestExtras(String extra) {
        // True only if inputs are expected, the key is non-empty and no map has it; a key stored
        // with a null string counts as present.
        if (hasInputParams && !TextUtils.isEmpty(extra)) {
            for (Map<String, String> extrasValue : extrasValue) {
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
        return "[visit: " + visitName + "], " +
                "valueStrategy=" + ValueStrategyNames.getName(valueStrategy) + ", " +
                "hasInputParams=" + hasInputParams + ", " +
                "value=" + value + ", " +
                "extrasValue=" + extrasValue + ", " +
                "defaultValue=" + defaultValue + ", " +
                "intervalLevel=" + intervalLevel + ", " +
                "timeStamp=" + timeStamp + ", " +
                "callNumber=" + callNumber + ", " +
                "readWithPermission=" + readWithPermission + ", " +
                "permission=" + permission;
    }
}
