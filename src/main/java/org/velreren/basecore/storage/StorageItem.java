package org.velreren.basecore.storage;

import java.io.File;

/** A mounted storage, by the path of the app's folder on it. */
public class StorageItem {

    public final String path;
    private long availableSize = -1;

    public StorageItem(String path) {
        this.path = path;
    }

    /** Free bytes, measured once and then remembered. */
    public long getAvailableSize() {
        if (availableSize < 0) {
            availableSize = getAvailableSizeRealtime();
        }
        return availableSize;
    }

    /** Free bytes now. */
    public long getAvailableSizeRealtime() {
        availableSize = StorageUtils.free(new File(path));
        return availableSize;
    }

    public long getTotalSize() {
        return StorageUtils.total(new File(path));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{path=" + path + ", available=" + availableSize + "}";
    }
}
