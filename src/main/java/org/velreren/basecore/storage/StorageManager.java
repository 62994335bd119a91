package org.velreren.basecore.storage;

import org.velreren.context.QyContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The storages the app may write to, listed when the class is first used. */
public class StorageManager extends StorageUtils {

    public static final List<StorageInfo> storageItems = new ArrayList<>();

    static {
        if (QyContext.getAppContext() != null) {
            for (File root : getExternalRoots(QyContext.getAppContext())) {
                storageItems.add(new StorageInfo(root.getAbsolutePath()));
            }
        }
    }
}
