package com.valrovia.addon.sdk.cloud.upload.util;

import java.io.File;

public class FileUtils {
    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
