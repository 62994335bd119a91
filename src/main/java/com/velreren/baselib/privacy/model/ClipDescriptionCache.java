/*
 * Caches ClipDescription results for one visit name. It keeps one plain value and a list of values
 * keyed by an extra argument string, plus the shared counters and flags of BaseCacheEntry.
 * setValue and putExtrasValue write. getValue and getExtrasValue read, and they fall back to the
 * constructor's default whenever valueStrategy is 2. shouldRequestExtras tells a caller whether a
 * keyed value is still absent.
 */
package com.velreren.baselib.privacy.model;

import android.content.ClipDescription;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.strategy.StrategyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 缓存ClipDescription
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ClipDescriptionCache extends BaseCacheEntry implements ICacheCommon {
    /**
     * Each map added by putExtrasValue has one key. Reads walk the list from the start, so their
     * time grows with the number of distinct keys.
     */
    private volatile List<Map<String, ClipDescription>> extrasValues = new ArrayList<>();
    /**
     * getValue can return null, because this stays null until setValue is called.
     */
    private volatile ClipDescription value;
    private volatile ClipDescription defaultValue;
    public ClipDescriptionCache(String visit, String permission,
                         boolean hasInputParams,
                         int intervalLevel, ClipDescription defaultValue) {
        this.intervalLevel = intervalLevel;
        this.defaultValue = defaultValue;
        this.visitName = visit;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes what getExtrasValue and
     * shouldRequestExtras see.
     */
    public List<Map<String, ClipDescription>> getExtrasValues() {
        return extrasValues;
    }

    public ClipDescription getValue() {
        // debug模式下输出当前缓存状态
        if (DebugLog.isDebug()) {
            DebugLog.log("PrivacyApi", this);
        }

        if (valueStrategy == 2) {
            return defaultValue;
        }

        return value;
    }

    public ClipDescription getExtrasValue(String extras) {
        // debug模式下输出当前缓存状态
        if (DebugLog.isDebug()) {
            DebugLog.log("PrivacyApi", this);
        }

        if (valueStrategy == 2) {
            return defaultValue;
        }
        Iterator<Map<String, ClipDescription>> it = extrasValues.iterator();

        while(it.hasNext()) {
            Map<String, ClipDescription> map = it.next();
            // A null map is skipped, and a key whose stored value is null yields null instead of
            // defaultValue.
            if (null != map && map.containsKey(extras)) {
                return map.get(extras);
            }
        }
        return defaultValue;
    }


    public void setValue(ClipDescription value) {
        this.value = value;
    }

    /**
     * Null or empty extras are ignored, so such a key never enters the list and getExtrasValue
     * gives the default for it.
     */
    public void putExtrasValue(String extras, ClipDescription value) {
        if (TextUtils.isEmpty(extras)) {
            return;
        }

        boolean foundEntry = false;
        Iterator<Map<String, ClipDescription>> it = extrasValues.iterator();

        while(it.hasNext()) {
            Map<String, ClipDescription> map = it.next();
            Set<String> keys = map.keySet();
            if (keys.contains(extras)) {
                map.put(extras, value);
                foundEntry = true;
                break;
            }
        }

        if (!foundEntry) {
            Map<String, ClipDescription> map = new HashMap<>(1);
            map.put(extras, value);
            extrasValues.add(map);
        }

    }

    @Override
    public boolean shouldRequestExtras(String extras) {
        // Returns false whenever the entry takes no input parameters or extras is empty,
        // regardless of what is cached.
        if(!hasInputParams || TextUtils.isEmpty(extras)) {
            return false;
        }

        Iterator<Map<String, ClipDescription>> it = extrasValues.iterator();

        Map<String, ClipDescription> map;
        // Ends with true when no map is left to check, or with false at the first non-null map
        // holding the key.
        do {
            if (!it.hasNext()) {
                return true;
            }

            map = it.next();
        } while(null == map || !map.containsKey(extras));

        return false;
    }

    public String toString() {
        return "[visit: " + this.visitName + "], valueStrategy=" + StrategyUtils.getStrategyName(this.valueStrategy) + ", " +
                "hasInputParams=" + this.hasInputParams + ", " +
                "value=" + this.value + ", " +
                "extrasValue=" + this.extrasValues + ", " +
                "defaultValue=" + this.defaultValue + ", " +
                "intervalLevel=" + this.intervalLevel + ", " +
                "timeStamp=" + this.timeStamp + ", " +
                "callNumber=" + this.callNumber + ", " +
                "readWithPermission=" + this.readWithPermission + ", " +
                "permission=" + this.permission;
    }
}
