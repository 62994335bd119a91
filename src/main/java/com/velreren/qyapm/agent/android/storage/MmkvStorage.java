/*
 * Wraps the MMKV calls shared by the storage singletons, which set mmkv in their constructors.
 * Each wrapper does nothing without a store and swallows UnsatisfiedLinkError, returning false, 0
 * or null instead.
 */
package com.velreren.qyapm.agent.android.storage;

import com.tencent.mmkv.MMKV;

public abstract class MmkvStorage {

    /**
     * Null when the native library failed to load; every wrapper checks it first.
     */
    public MMKV mmkv;

    public void clear() {
        if (mmkv != null) {
            try {
                mmkv.clearAll();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasKey(String key) {
        if (mmkv != null) {
            try {
                return mmkv.containsKey(key);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns 0 on failure, so the size checks in subclasses treat an unusable store as empty.
     */
    public long count() {
        if (mmkv != null) {
            try {
                return mmkv.count();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Callers must handle null, which comes back without a store or after a native link failure.
     */
    public String[] getAllKeys() {
        if (mmkv != null) {
            try {
                return mmkv.allKeys();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void removeKey(String key) {
        if (mmkv != null) {
            try {
                mmkv.removeValueForKey(key);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    public void removeKeys(String[] keys) {
        if (mmkv != null) {
            try {
                mmkv.removeValuesForKeys(keys);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

}
