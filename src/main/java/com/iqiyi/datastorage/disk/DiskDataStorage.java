package com.iqiyi.datastorage.disk;

import com.iqiyi.datastorage.disk.db.ResultCallback;

/** Text values of one module on disk, written in the background. */
public interface DiskDataStorage {

    /** Waits until the pending writes are on disk. */
    void finishCommit();

    /** Reads a value; the callback gets it (null when absent) on the main thread. */
    void get(String key, ResultCallback callback);

    /** Writes a value; a null one removes the key. */
    void persist(String key, String json);

    void remove(String key);
}
