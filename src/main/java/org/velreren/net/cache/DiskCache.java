package org.velreren.net.cache;

import java.io.File;

/**
 * A cache in a directory of its own, one file per entry, up to maxSizeBytes.
 */
public class DiskCache implements Cache {
    private final File rootDirectory;
    private final int maxSizeBytes;

    public DiskCache(File rootDirectory, int maxSizeBytes) {
        this.rootDirectory = rootDirectory;
        this.maxSizeBytes = maxSizeBytes;
    }

    @Override
    public synchronized void clear() {
        File[] files = rootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public synchronized long getSize() {
        long size = 0;
        File[] files = rootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }
}
