package com.velreren.youxi.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Files and folders: external storage folders, sizes, and the paths behind content URIs.
 */
public class FileUtils2 {
    /**
     * The absolute path of the given folder under external storage, ending in '/'.
     */
    public static String getSdcardSubDirPath(String subDir) {
        String path = new File(Environment.getExternalStorageDirectory(), subDir).getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * The file path behind a file or media URI, or null when there is none.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            UiUtils.handleException(e);
        }
        return null;
    }

    /**
     * The size in bytes, 0 for a missing file.
     */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }
}
