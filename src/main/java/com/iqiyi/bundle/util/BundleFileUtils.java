package com.iqiyi.bundle.util;

import org.velreren.basecore.io.IoUtils;

import java.io.File;

/** The bundle folders (set by BundleManager at start) and the file moves between them. */
public class BundleFileUtils {

    public static String downloadDir;
    public static String useDir;
    public static String unzipDir;

    public static boolean deleteDir(File dir) {
        return IoUtils.deleteFile(dir);
    }

    /** Moves every file of one folder into another, replacing files of the same name. */
    public static void moveFiles(String fromDir, String toDir) {
        File[] files = fromDir == null ? null : new File(fromDir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            IoUtils.moveFile(file, new File(toDir, file.getName()), true);
        }
    }
}
