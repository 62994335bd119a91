package org.velreren.basecore.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's storage folders and the size of its storages. App folders live in the app's own external files
 * folder when one is mounted, else in its internal files folder.
 */
public class StorageUtils {

    /** The root of the app's storage: the external files folder, or the internal one when none is mounted. */
    public static File getAppRoot(Context context) {
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }

    private static File dir(File root, String relativePath) {
        File dir = relativePath == null || relativePath.isEmpty() ? root : new File(root, relativePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The folder relativePath below the app's storage root, made when missing. */
    public static File getStorageDir(Context context, String relativePath) {
        return dir(getAppRoot(context), relativePath);
    }

    public static File getDirectory(Context context, String relativePath) {
        return getStorageDir(context, relativePath);
    }

    public static File getAppStorageDir(Context context, String relativePath) {
        return getStorageDir(context, relativePath);
    }

    public static File createDirectory(Context context, String relativePath) {
        return getStorageDir(context, relativePath);
    }

    /** The folder relativePath below the app's internal files folder, made when missing. */
    public static File getInternalStorageFilesDir(Context context, String relativePath) {
        return dir(context.getFilesDir(), relativePath);
    }

    public static File getPrivateExternalDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        return dir != null ? dir : getInternalStorageFilesDir(context, type);
    }

    @SuppressWarnings("deprecation")
    public static File getPublicStorageDir(Context context, String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }

    /** The app's mounted external files folders, one a storage (the first is the primary one). */
    public static List<File> getExternalRoots(Context context) {
        List<File> roots = new ArrayList<>();
        if (context != null) {
            for (File dir : context.getExternalFilesDirs(null)) {
                if (dir != null) {
                    roots.add(dir);
                }
            }
        }
        return roots;
    }

    public static int getSdCardCount(Context context) {
        return getExternalRoots(context).size();
    }

    static long total(File path) {
        try {
            return new StatFs(path.getAbsolutePath()).getTotalBytes();
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    static long free(File path) {
        try {
            return new StatFs(path.getAbsolutePath()).getAvailableBytes();
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** Bytes of the internal data storage. */
    public static long getTotalStorage(Context context) {
        return total(Environment.getDataDirectory());
    }

    public static long getFreeStorage(Context context) {
        return free(Environment.getDataDirectory());
    }

    /** Bytes of all external storages together. */
    public static long getExternalTotalStorage(Context context) {
        long sum = 0;
        for (File root : getExternalRoots(context)) {
            sum += total(root);
        }
        return sum;
    }

    public static long getExternalFreeStorage(Context context) {
        long sum = 0;
        for (File root : getExternalRoots(context)) {
            sum += free(root);
        }
        return sum;
    }
}
