/*
 * Adapts PendingChanges batches and single reads to one KvSqliteDatabase. The database is built
 * from DataStorageContext's context and shared through a lazily created process-wide instance.
 * Writes skip null or empty batches, send one change through insertRow and several through
 * insertChanges, while deletes pass only the keys. Reads close every cursor they open.
 */
package com.iqiyi.datastorage.disk.db;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.iqiyi.datastorage.DataStorageContext;
import com.iqiyi.datastorage.DataStorageUtils;

import java.util.HashSet;
import java.util.Set;

public class SqliteDataAccessor implements LocalDataAccessor {

    private static final String TAG = "KvDataBaseAccessor";

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile SqliteDataAccessor instance;

    private KvSqliteDatabase database;

    private SqliteDataAccessor() {
        database = new KvSqliteDatabase(DataStorageContext.getContext());
    }

    public static void closeInstance() {
        if (instance != null) {
            // Closes the database but keeps the instance, so getInstance afterwards returns this
            // same accessor.
            instance.close();
        }
    }

    public static SqliteDataAccessor getInstance() {
        if (instance == null) {
            synchronized (SqliteDataAccessor.class) {
                if (instance == null) {
                    instance = new SqliteDataAccessor();
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public void delete(@NonNull String module, PendingChanges values) {
        if (values == null || values.size() == 0) {
            return;
        }
        DataStorageUtils.logDebug(TAG, "delete");
        database.deleteKeys(module, values.keyList());
    }

    @Override
    public String get(@NonNull String module, @NonNull String key) {
        String value = null;
        Cursor cursor = database.queryByKey(module, key);
        if (cursor != null) {
            try {
                int valueIndex = cursor.getColumnIndexOrThrow(KvSqliteDatabase.COLUMN_VALUE);
                // The module and key primary key allows at most one row, and no row gives null.
                if (cursor.moveToFirst()) {
                    value = cursor.getString(valueIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return value;
    }

    @Override
    public Set<String> getAllKeys(@NonNull String module) {
        Set<String> keys = new HashSet<>();

        Cursor cursor = database.queryModule(module);
        if (cursor != null) {
            try {
                int keyIndex = cursor.getColumnIndexOrThrow(KvSqliteDatabase.COLUMN_KEY);
                while (cursor.moveToNext()) {
                    String key = cursor.getString(keyIndex);
                    keys.add(key);
                }
            } finally {
                cursor.close();
            }
        }
        return keys;
    }

    @Override
    public void insetOrUpdate(@NonNull String module, PendingChanges values) {
        if (values == null || values.isEmpty()) {
            return;
        }

        if (values.size() == 1) {
            DataStorageUtils.logDebug(TAG, "insert one row");
            // A single change uses the precompiled one-row statement instead of a union batch.
            database.insertRow(module, values.firstNode().getKey(), values.firstNode().getValue());
        } else {
            DataStorageUtils.logDebug(TAG, "insert multi row");
            database.insertChanges(module, values);
        }
    }
}
