package com.iqiyi.datastorage.disk.db;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Key-value storage scoped by module name. delete uses only the keys of the given changes, while
 * insetOrUpdate writes each key with its value.
 */
public interface LocalDataAccessor {

    /**
     * Get the value according to the key
     *
     * @param module default name
     * @param key    the key exists in db
     * @return null or value
     */
    String get(@NonNull String module, @NonNull String key);

    /**
     * Get all keys
     *
     * @param module default name
     * @return Set<String> keys
     */
    Set<String> getAllKeys(@NonNull String module);

    /**
     * Delete KVs according to the recorded keys
     *
     * @param module          default name
     * @param values recorded keys and values
     */
    void delete(@NonNull String module, PendingChanges values);

    /**
     * Insert new kvs into database
     *
     * @param module default name
     * @param values recorded keys and values
     */
    void insetOrUpdate(@NonNull String module, PendingChanges values);

    /**
     * close db connection
     */
    void close();
}
