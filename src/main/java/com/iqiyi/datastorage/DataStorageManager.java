package com.iqiyi.datastorage;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's data storages by name; {@link #init(Context)} first. */
public class DataStorageManager {

    private static final Map<String, DataStorage> sStorages = new ConcurrentHashMap<>();

    public static void init(Context context) {
        DataStorageContext.init(context);
    }

    public static DataStorage getDataStorage(String name) {
        DataStorage storage = sStorages.get(name);
        if (storage == null) {
            synchronized (sStorages) {
                storage = sStorages.get(name);
                if (storage == null) {
                    if (DataStorageContext.getContext() == null) {
                        init(org.velreren.context.QyContext.getAppContext());
                    }
                    storage = new DataStorageImplV2(name);
                    sStorages.put(name, storage);
                }
            }
        }
        return storage;
    }
}
