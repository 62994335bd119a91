package org.velreren.basecore.storage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Download, data and file folders of the app; sdcardItems lists the storages it may write to. */
public class StorageHelper extends StorageUtils {

    public static final List<StorageItem> sdcardItems = new ArrayList<StorageItem>(StorageManager.storageItems);

    /** Downloads go to the app's storage root (external when mounted). */
    public static File getDownloadStorageDir(Context context, String relativePath) {
        return getStorageDir(context, relativePath);
    }

    public static File getFileStorageDir(Context context, String relativePath) {
        return getStorageDir(context, relativePath);
    }

    /** Data the app can't do without stays in its internal files folder. */
    public static File getDataStorageDir(Context context, String relativePath) {
        return getInternalStorageFilesDir(context, relativePath);
    }

    public static File getFallbackStorageDir(Context context, String relativePath) {
        return getInternalStorageFilesDir(context, relativePath);
    }
}
