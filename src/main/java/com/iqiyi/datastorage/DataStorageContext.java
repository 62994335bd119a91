package com.iqiyi.datastorage;

import android.content.Context;

import com.iqiyi.datastorage.disk.DiskBackupStorage;
import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data storages' environment: the app context, whether MMKV (a native library) could be loaded, and the
 * disk backup store of each storage name, which takes the values while MMKV is not there.
 */
public class DataStorageContext {

    private static volatile Context sContext;
    private static volatile boolean sMmkvAvailable;
    private static final Map<String, DataStorage> sBackups = new ConcurrentHashMap<>();

    /** Keeps the context and loads MMKV; without its native library the storages use their backups. */
    static synchronized void init(Context context) {
        if (sContext != null || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        try {
            MMKV.initialize(sContext);
            sMmkvAvailable = true;
        } catch (Throwable t) {
            sMmkvAvailable = false;
            DataStorageUtils.logDebug("MMKV", "not available: ", t);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static boolean isMmkvAvailable() {
        return sMmkvAvailable;
    }

    /** MMKV is used at all. */
    public static boolean isMmkvEnabled() {
        return sMmkvAvailable;
    }

    /** MMKV can be read. */
    public static boolean isMmkvUsable() {
        return sMmkvAvailable;
    }

    /** MMKV can be written. */
    public static boolean isWriteEnabled() {
        return sMmkvAvailable;
    }

    /** The disk store behind the storage of this name. */
    public static DataStorage getBackupStorage(String name) {
        DataStorage backup = sBackups.get(name);
        if (backup == null) {
            synchronized (sBackups) {
                backup = sBackups.get(name);
                if (backup == null) {
                    backup = new DiskBackupStorage(name);
                    sBackups.put(name, backup);
                }
            }
        }
        return backup;
    }
}
