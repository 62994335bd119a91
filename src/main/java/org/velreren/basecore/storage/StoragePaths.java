package org.velreren.basecore.storage;

import android.content.Context;

import java.io.File;

public class StoragePaths extends StorageUtils {
    public static File getInternalDir(Context context, String type) {
        return getInternalStorageFilesDir(context, type);
    }
}
