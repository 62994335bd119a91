package com.velreren.youxi.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * Folders on external storage.
 */
public class FileUtils2 {
    /**
     * The absolute path of the given folder under external storage, ending in '/'.
     */
    public static String getSdcardSubDirPath(String subDir) {
        String path = new File(Environment.getExternalStorageDirectory(), subDir).getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
