package org.velreren.basecore.storage;

public class StorageInfo extends StorageItem {
    public StorageInfo(String path) {
        super(path);
    }
}
